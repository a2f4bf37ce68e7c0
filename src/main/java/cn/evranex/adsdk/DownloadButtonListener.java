package cn.evranex.adsdk;

import android.view.View;

/**
 * Downloads the recommended app shown in the side panel.
 */
final class DownloadButtonListener implements View.OnClickListener {
    final AdViewGroup group;

    DownloadButtonListener(final AdViewGroup group) {
        this.group = group;
    }

    @Override
    public final void onClick(final View v) {
        group.startDownloadFromList();
    }
}
