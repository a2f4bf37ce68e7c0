package cn.evranex.adsdk;

import android.content.Context;
import android.widget.TextView;

/**
 * A TextView whose marquee runs without focus.
 */
final class MarqueeTextView extends TextView {

    MarqueeTextView(Context context) {
        super(context);
    }

    @Override
    public final boolean isFocused() {
        return true;
    }
}
