/*
 * Wraps an AbstractPlugin so the core can run it as an analyzer. Only the enabled flag lives here.
 * It starts true and is set only through setEnabled, without touching the plugin. A disabled
 * analyzer makes startAnalysis return null, while stopAnalysis still reaches the plugin.
 */
package com.cyrilia.devicemanager.plugins;

import com.cyrilia.devicemanager.core.AnalyzerBase;
import com.cyrilia.devicemanager.core.Data;
import com.cyrilia.devicemanager.core.log.Logger;

/**
 * the pluginAnalyzer implementation class. 
 */
public final class PluginAnalyzer extends AnalyzerBase {

	/**
	 * Adapts an AbstractPlugin to AnalyzerBase. Every method forwards to the plugin; a disabled
	 * analyzer does not start an analysis.
	 */
	public PluginAnalyzer(AbstractPlugin plugin) {
		super();
		this.plugin = plugin;
	}

	@Override
	public final String getName() {
		return plugin.getName();
	}

	@Override
	public final void setEnabled(boolean flag) {
		enabled = flag;
	}

	@Override
	public final String getDescription() {
		return plugin.getDescription();
	}

	@Override
	public final Data startAnalysis() {
		// A null result here means the analyzer is disabled, and callers must treat it as "no
		// analysis run".
		if (!enabled) {
			return null;
		}
		Logger.debug("Analyzer-AbstractPlugin",
				"StartAnalysing in Plugin : " + plugin.getClass().getName());
		return plugin.analyze();
	}

	@Override
	public final void stopAnalysis() {
		plugin.stop();
	}

	@Override
	public final long getInterval() {
		return plugin.getInterval();
	}

	@Override
	public final String getPluginClassName() {
		return plugin.getPluginClassName();
	}

	@Override
	public final String getVersion() {
		return plugin.getVersion();
	}

	@Override
	public final String getAuthor() {
		return plugin.getAuthor();
	}

	@Override
	public final String getReport() {
		return plugin.getReport();
	}

	@Override
	public final boolean isAvailable() {
		return plugin.isAvailable();
	}

	final AbstractPlugin plugin;
	private boolean enabled = true;
}
