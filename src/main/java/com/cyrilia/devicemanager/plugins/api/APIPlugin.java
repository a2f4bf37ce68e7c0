package com.cyrilia.devicemanager.plugins.api;

import android.os.Build;

import com.cyrilia.devicemanager.core.Data;
import com.cyrilia.devicemanager.core.log.Logger;
import com.cyrilia.devicemanager.plugins.AbstractPlugin;

import java.util.ArrayList;

/**
 * A data collection engine for the device's Android version, API level and build.
 */
public class APIPlugin extends AbstractPlugin {

	@Override
	protected final String getClassName() {
		return this.getClass().getName();
	}

	public static String pluginName = "API Plugin";
	private static String version = "1.0.0";
	private static String vendor = "Example Labs Inc.";
	private static String description = "Collects data on the Android version, API level and build";

	@Override
	public final String getPluginName() {
		return pluginName;
	}

	@Override
	public final long getInterval() {
		return 10 * 1000;
	}

	@Override
	public final String getVersion() {
		return version;
	}

	@Override
	public final String getVendor() {
		return vendor;
	}

	@Override
	public final String getDescription() {
		return description;
	}

	@Override
	public final boolean isOneShot() {
		return true;
	}

	private String status = "Passed";

	@Override
	protected final Data collectData() {
		status = "Passed";
		ArrayList<Data> firstLevelNodes = new ArrayList<Data>(3);
		Data rootNode = new Data();
		rootNode.setName("API");
		try {
			firstLevelNodes.add(node("Android version", Build.VERSION.RELEASE));
			firstLevelNodes.add(node("API level", String.valueOf(Build.VERSION.SDK_INT)));
			firstLevelNodes.add(node("Build", Build.DISPLAY));
		} catch (Exception e) {
			Logger.error("Analyzer-" + "APIPlugin", "Could not read the build!", e);
			status = "Could not read the build!";
		}
		addStatus(rootNode, firstLevelNodes);
		return rootNode;
	}

	@Override
	protected final void stopCollection() {
		stopSelf();
	}

	@Override
	protected final String getStatus() {
		return status;
	}
}
