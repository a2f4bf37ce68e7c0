/*
 * Translates plugin type names into Chinese display names and remembers the reverse mapping in a
 * static map. registerPlugin must be called for a type before getPluginName can resolve its
 * display name back to the type name; unregistered or unknown names yield "nokey".
 */
package com.cyrilia.devicemanager;

import com.cyrilia.devicemanager.plugins.browser.BrowserPlugin;

import java.util.HashMap;

public final class PluginNames {

	/**
	 * Keyed by display name, valued by type name; shared by all callers, and registering the same
	 * type again only overwrites the same entry.
	 */
	private static HashMap<String, String> pluginNames = new HashMap<String, String>();

	public static String getPluginName(final String pluginTypeName) {
		// The argument is looked up as a map key, so it must be a display name: after
		// registerPlugin("CPU Plugin"), getPluginName("CPU处理器") returns "CPU Plugin".
		return pluginNames.containsKey(pluginTypeName) ? pluginNames
				.get(pluginTypeName) : "nokey";
	}

	public static String registerPlugin(final String pluginTypeName) {
		String pluginName = "nokey";

		// A null argument throws here; unmatched names return "nokey" and store nothing.
		if (pluginTypeName.equals("API Plugin")) {
			pluginName = "安卓系统";
			pluginNames.put(pluginName, "API Plugin");
		} else if (pluginTypeName.equals(BrowserPlugin.pluginName)) {
			pluginName = "浏览器";
			pluginNames.put(pluginName, BrowserPlugin.pluginName);
		} else if (pluginTypeName.equals("Camera Plugin")) {
			pluginName = "照相机";
			pluginNames.put(pluginName, "Camera Plugin");
		} else if (pluginTypeName.equals("CPU Plugin")) {
			pluginName = "CPU处理器";
			pluginNames.put(pluginName, "CPU Plugin");
		} else if (pluginTypeName.equals("Device Info Plugin")) {
			pluginName = "设备信息";
			pluginNames.put(pluginName, "Device Info Plugin");
		} else if (pluginTypeName.equals("Display Plugin")) {
			pluginName = "屏幕显示";
			pluginNames.put(pluginName, "Display Plugin");
		} else if (pluginTypeName.equals("Dummy GUI Plugin")) {
			pluginName = "Dummy GUI Plugin";
			pluginNames.put(pluginName, "Dummy GUI Plugin");
		} else if (pluginTypeName.equals("Keyboard Plugin")) {
			pluginName = "键盘信息";
			pluginNames.put(pluginName, "Keyboard Plugin");
		} else if (pluginTypeName.equals("Location Plugin")) {
			pluginName = "地理位置";
			pluginNames.put(pluginName, "Location Plugin");
		} else if (pluginTypeName.equals("Memory Plugin")) {
			pluginName = "存储信息";
			pluginNames.put(pluginName, "Memory Plugin");
		} else if (pluginTypeName.equals("Radio Interfaces Plugin")) {
			pluginName = "无线设备";
			pluginNames.put(pluginName, "Radio Interfaces Plugin");
		} else if (pluginTypeName.equals("Sensors Plugin")) {
			pluginName = "传感器";
			pluginNames.put(pluginName, "Sensors Plugin");
		}

		return pluginName;
	}
}
