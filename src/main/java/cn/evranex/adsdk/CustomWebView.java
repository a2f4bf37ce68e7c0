/*
 * Web view used for type-10 ads. It has a transparent background, and every throw from destroy,
 * loadUrl and stopLoading is swallowed. It measures itself at the ad's configured size scaled by
 * screen density, and falls back to the parent's offered size when the scaled size does not fit.
 */
package cn.evranex.adsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

public final class CustomWebView extends WebView {
    private AdSize config;

    public CustomWebView(Context context, AdSize config) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        this.config = config;
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    @Override
    public final void destroy() {
        try {
            super.destroy();
        } catch (Throwable throwable1) {
        }
    }

    @Override
    public final void loadUrl(String url) {
        try {
            super.loadUrl(url);
        } catch (Throwable throwable1) {
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The configured size is in density-independent units and is multiplied by density below.
        int specWidth = config.getWidth();
        int specHeight = config.getHeight();

        //获取设置的详细值
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        float density = getContext().getResources().getDisplayMetrics().density;
        specWidth = (int)(specWidth * density);
        specHeight = (int)(specHeight * density);

        // the configured size is used only if it fits in both directions
        if ((specWidth - 6.0f * density) > ((widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) ? widthSize : Integer.MAX_VALUE)
                || specHeight > ((heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY) ? heightSize : Integer.MAX_VALUE)) {
            setMeasuredDimension(widthSize, heightSize);
        } else {
            setMeasuredDimension(specWidth, specHeight);
        }
    }

    @Override
    public final void stopLoading() {
        try {
            super.stopLoading();
        } catch (Throwable throwable) {
        }
    }
}
