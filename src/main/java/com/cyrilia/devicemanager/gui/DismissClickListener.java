/*
 * Click handler that closes the popup held by the given activity, which must be set before any
 * click arrives.
 */
package com.cyrilia.devicemanager.gui;

import android.view.View;

/**
 * Dismisses the activity's popup on click.
 */
final class DismissClickListener implements View.OnClickListener {
    DismissClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    	activity.popup.dismiss();
    }

    final ReportActivity activity;

}
