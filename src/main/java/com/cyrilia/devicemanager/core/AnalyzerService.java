package com.cyrilia.devicemanager.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyrilia.devicemanager.plugins.AbstractPlugin;
import com.cyrilia.devicemanager.plugins.PluginAnalyzer;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * The core service the plugins bind to; it records one analyzer for each registered plugin class.
 */
public final class AnalyzerService extends Service {
	private static final LinkedHashMap<String, AnalyzerBase> analyzers = new LinkedHashMap<String, AnalyzerBase>();

	@Override
	public final IBinder onBind(final Intent intent) {
		return new RemoteServiceStub();
	}

	static synchronized void register(final String pluginClassName) {
		AbstractPlugin plugin = AbstractPlugin.getRunning(pluginClassName);
		if (plugin != null && !analyzers.containsKey(pluginClassName)) {
			analyzers.put(pluginClassName, new PluginAnalyzer(plugin));
		}
	}

	public static synchronized Collection<AnalyzerBase> getAnalyzers() {
		return analyzers.values();
	}
}
