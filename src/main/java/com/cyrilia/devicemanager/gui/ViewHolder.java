/*
 * Holds the text and icon views of one report row, and is stored as the row's tag.
 */
package com.cyrilia.devicemanager.gui;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    ViewHolder(ReportListAdapter adapter) {
        this.adapter = adapter;
    }
    TextView text;
    ImageView icon;
    final ReportListAdapter adapter;
}
