/*
 * Drives the auto-scroll of a vertical banner's text. It scrolls 2 px every 100 ms until the
 * offset stops changing, then waits 2 s and jumps back to the top. After three passes from the top
 * it posts message 1, which has no case here, so the loop ends.
 */
package cn.evranex.adsdk;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {
    ScrollHandler(AdLayout owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                if (owner.scrollView != null) {
                    // scrollRepeatCount increases only in the jump-to-top branch. Counts 1, 2 and
                    // 3 each run a pass, and the next message, once the count is above 2, stops
                    // the loop.
                    if (owner.scrollRepeatCount > 2) {
                        owner.scrollHandler.sendEmptyMessageDelayed(1, 2000L);
                    } else if (owner.atTop) {
                        owner.scrollHandler.sendEmptyMessageDelayed(0, 2000L);
                        owner.scrollView.scrollTo(owner.scrollView.getScrollX(), 0);
                        owner.atTop = false;
                        owner.scrollRepeatCount++;
                    } else {
                        owner.scrollView.smoothScrollBy(0, 2);
                        // The bottom has been reached when the offset has not changed since the
                        // last step and is not zero. The zero check keeps the first step, taken at
                        // the top, from counting as the end.
                        if (owner.lastScrollY == owner.scrollView.getScrollY() && owner.lastScrollY != 0) {
                            owner.atTop = true;
                            owner.lastScrollY = owner.scrollView.getScrollY();
                            owner.scrollHandler.sendEmptyMessageDelayed(0, 2000L);
                        } else {
                            owner.lastScrollY = owner.scrollView.getScrollY();
                            owner.scrollHandler.sendEmptyMessageDelayed(0, 100L);
                        }
                    }
                }
                break;
            }
        }
    }

    final AdLayout owner;
}
