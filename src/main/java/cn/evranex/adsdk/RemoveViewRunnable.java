/*
 * Hides, then detaches, one layout from the AdView; there is no null check, so view must be
 * non-null.
 */
package cn.evranex.adsdk;

import android.view.View;

final class RemoveViewRunnable implements Runnable {
    final RemoveViewListener listener;
    private final AdLayout view;

    RemoveViewRunnable(final RemoveViewListener listener, final AdLayout view) {
        this.listener = listener;
        this.view = view;
    }

    public final void run() {
        view.setVisibility(View.GONE);
        listener.adView.removeView(view);
    }
}
