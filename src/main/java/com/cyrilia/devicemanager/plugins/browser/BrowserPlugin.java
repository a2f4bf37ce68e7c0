package com.cyrilia.devicemanager.plugins.browser;

import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyrilia.devicemanager.core.Data;
import com.cyrilia.devicemanager.core.log.Logger;
import com.cyrilia.devicemanager.plugins.AbstractPlugin;

import java.util.ArrayList;

/**
 * A data collection engine for Android browser information.
 */
public class BrowserPlugin extends AbstractPlugin {
	
	@Override
	protected final String getClassName() {
		return this.getClass().getName();
	}
	
	public static String pluginName = "Browser Plugin";
	/**
	 ** Plugin version.
	 **/
	private static String version = "1.0.0";
	/**
	 ** Plugin vendor/provider.
	 **/
	private static String vendor = "Example Labs Inc.";
	private static String browserNodeName = "Browser";
	private static String webKitNodeName = "WebKit";
	private static String userAgentNodeName = "User agent";
	private static String description = "Collects data on browser application and engine capabilities";

	@Override
	public final String getPluginName() {
		return pluginName;
	}

	@Override
	public final long getInterval() {
		// 10 * 1000 gives 10000, in the unit AbstractPlugin uses for intervals.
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
		return false;
	}

    /**
     * Reset to "Passed" at the start of each run and set on failure.
     */
    private String status = "Passed";
	@Override
	protected final Data collectData() {
		status = "Passed";
		// Initialize an empty List, used to collect first level nodes.
		ArrayList<Data> firstLevelNodes = new ArrayList<Data>(4);
		// Create a new data object, that will be used as root node.
		Data rootNode = new Data();
		// Declare the Browser element.
		try {
			rootNode.setName(browserNodeName);
		} catch (Exception e) {
			// Log the failure and record it as status.
			Logger.error("Analyzer-" + "BrowserPlugin", "Could not set Browser parent node!", e);
			status = "Could not set Browser parent node!";
			// Early failures return null with no tree, but a user-agent failure further down still
			// returns the tree.
			return null;
		}
		// Create a new data object, that will be used as a temporary root node.
		Data tempNode = new Data();
		// Declare the WebKit element.
		try {
			tempNode.setName(webKitNodeName);
			// Insert the tempNode at first level.
			firstLevelNodes.add(tempNode);
		} catch (Exception e) {
			// Log the failure and record it as status.
			Logger.error("Analyzer-" + "BrowserPlugin", "Could not set WebKit parent node!", e);
			status = "Could not set WebKit parent node!";
			return null;
		}
		// Declare the User agent element.
		try {
			Data userAgentTempNode = new Data();
			userAgentTempNode.setName(userAgentNodeName);
			// WebView needs a Looper on this thread; prepare() throws if one already exists, and
			// the Throwable catch absorbs that.
			Looper.prepare();
			WebView view = new WebView(this);
			WebSettings set = view.getSettings();
			// The looper is never run; it is quit right after the settings are obtained.
			Looper.myLooper().quit();
			String value = set.getUserAgentString();
			userAgentTempNode.setValue(value);
			// Insert the node at second level.
			tempNode.addChild(userAgentTempNode);
		} catch (Throwable t) {
			// Log the failure and record it as status.
			Logger.error("Analyzer-" + "BrowserPlugin", "Could not set User agent node!", t);
			status = "Could not set User agent node!";
		}
		// The WebKit node is already in the list here even when its user-agent child was not
		// added.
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
