package com.cyrilia.devicemanager.gui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a tapped report row to the activity.
 */
final class ReportItemClickListener implements AdapterView.OnItemClickListener {
	final ReportActivity activity;

	ReportItemClickListener(final ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		activity.onItemClick(position);
	}
}
