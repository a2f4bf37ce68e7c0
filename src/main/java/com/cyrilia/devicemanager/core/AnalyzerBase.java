package com.cyrilia.devicemanager.core;

/**
 * An analyzer registered with the core service; the report runs each one.
 */
public abstract class AnalyzerBase {

	public abstract String getName();

	public abstract void setEnabled(boolean flag);

	public abstract String getDescription();

	public abstract Data startAnalysis();

	public abstract void stopAnalysis();

	public abstract long getInterval();

	public abstract String getPluginClassName();

	public abstract String getVersion();

	public abstract String getAuthor();

	public abstract String getReport();

	public abstract boolean isAvailable();
}
