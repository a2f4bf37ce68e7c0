/*
 * Hands both layouts to the AdView's fadeInAd without hiding or detaching the old one itself,
 * unlike SwapRunnable.
 */
package cn.evranex.adsdk;

final class TransitionEndRunnable implements Runnable {
    private final AdLayout fromView;
    private final AdLayout toView;
    final TransitionEndListener listener;

    TransitionEndRunnable(final TransitionEndListener listener,
                          final AdLayout fromView, final AdLayout toView) {
        this.listener = listener;
        this.fromView = fromView;
        this.toView = toView;

    }

    public final void run() {
        listener.adView.fadeInAd(fromView, toView);
    }
}
