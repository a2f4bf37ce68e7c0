/*
 * Dialog button handler that closes the dialog it belongs to, whichever button was pressed; the
 * stored activity is not used in the click.
 */
package com.cyrilia.devicemanager.gui;

import android.content.DialogInterface;

/**
 * dismiss the dialog.
 */

final class DialogDismissListener implements DialogInterface.OnClickListener {
    DialogDismissListener(ReportActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    final ReportActivity activity;
}
