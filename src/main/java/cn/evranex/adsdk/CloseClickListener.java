package cn.evranex.adsdk;

import android.view.View;

/**
 * A click on the background of a click-twice ad hides the masks.
 */
final class CloseClickListener implements View.OnClickListener {
    final AdViewGroup group;

    CloseClickListener(final AdViewGroup group) {
        this.group = group;
    }

    @Override
    public final void onClick(final View v) {
        AdViewGroup.hideMasks(group);
    }
}
