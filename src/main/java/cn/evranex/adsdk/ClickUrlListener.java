package cn.evranex.adsdk;

import android.view.View;

/**
 * The second click of a click-twice ad: hides the masks and handles the ad as a single click.
 */
final class ClickUrlListener implements View.OnClickListener {
    final AdViewGroup group;
    private final String adUrl;

    ClickUrlListener(final AdViewGroup group, final String adUrl) {
        this.group = group;
        this.adUrl = adUrl;
    }

    @Override
    public final void onClick(final View v) {
        AdViewGroup.hideMasks(group);
        group.handleSingleClick(adUrl);
    }
}
