package com.cyrilia.devicemanager.gui;

import com.cyrilia.devicemanager.core.AnalyzerBase;
import com.cyrilia.devicemanager.core.Data;

/**
 * Runs one analyzer off the UI thread, then hands its tree to the report on the UI thread.
 */
final class AnalysisThread extends Thread {
	final ReportActivity activity;
	private final AnalyzerBase analyzer;
	private Data data;
	private boolean analyzed = false;

	AnalysisThread(final ReportActivity activity, final AnalyzerBase analyzer) {
		this.activity = activity;
		this.analyzer = analyzer;
	}

	@Override
	public final void run() {
		if (!analyzed) {
			data = analyzer.startAnalysis();
			analyzed = true;
			activity.runOnUiThread(this);
		} else {
			activity.addReport(analyzer.getName(), data);
		}
	}
}
