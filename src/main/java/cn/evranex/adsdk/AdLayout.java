/*
 * Builds the banner view for one ad and picks its content from the ad's display type: type 10 gets
 * a web view, type 0 gets a small icon with scrolling text, a decodable GIF gets a centred GIF
 * container, and any other type gets one full-size image. Every banner then gets a corner badge,
 * an optional status line, and two hidden layers (a background and a randomly placed button) that
 * are handed to the click listener. The banner has a fixed height, and its gradient background is
 * redrawn on each size change. Its scroll fields are driven by ScrollHandler, and its click
 * listener is shared with UrlInterceptClient.
 */
package cn.evranex.adsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import cn.evranex.adsdk.gif.AdContainer;

/**
 * <code>adData</code> 广告展示数据
 * <code>scrollView</code> 文字的滚动条
 * <code>webView</code> 普通HTML的WebView
 */
class AdLayout extends RelativeLayout {

    private final int defaultMode = 0;
    private final int altMode = 1;

    /**
     * Holds the GIF container only when the ad is a GIF that decoded; it is detached when the
     * layout leaves the window.
     */
    private AdContainer adContainer;

    /**
     * Copies orientation, test mode, colour and text size from the AdView, and creates the click
     * listener before the null check. Views are then added in a fixed order (content, badge,
     * status text, background layer, button layer), so later views draw above earlier ones.
     */
    public AdLayout(Context context, AdInfo adData, AdView mAdView) {
        super(context, null, 0);

        this.adData = adData;
        this.context = context;
        vertical = mAdView.isVertical();
        showText = AdView.isTesting();
        backgroundColor = mAdView.getBackgroundColor();
        textSize = mAdView.getTextSize();
        clickListener = new AdViewGroup(context, adData, mAdView);

        // A null ad leaves an empty layout with no click handling.
        if (this.adData == null) {
            return;
        }

        setClickable(true);
        setFocusable(true);
        setOnClickListener(clickListener);

        // Type 10 shows only the web view, with no text. Type 0 pairs the icon with the ad text.
        if (this.adData.getDisplayType() == 10) {
            setupContent(this.adData.getDisplayType(), this.adData.getIcon());
        } else if (this.adData.getDisplayType() == 0) {
            setupContent(this.adData.getDisplayType(), this.adData.getIcon());
            setupText();
        } else if (this.adData.isGif()) {
            // set up an empty layout to show a gif
            adContainer = this.adData.loadGifDecoder();
            // When the GIF cannot be decoded, the banner falls back to the default icon plus text,
            // laid out like type 0.
            if (adContainer == null) {
                setupContent(0, this.adData.loadDefaultIcon());
                setupText();
            } else {
                // Uses id 1, the same id the icon and web view use, so rules that refer to view 1
                // still find the content view.
                adContainer.setId(1);
                LayoutParams lp = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                addView(adContainer, lp);
            }
        } else {
            setupContent(this.adData.getDisplayType(), this.adData.getIcon());
        }

        int displayType = this.adData.getDisplayType();

        ImageView arrow = new ImageView(this.context);
        // The badge bitmap is decoded for the screen density and pinned to the bottom-right
        // corner.
        Bitmap bm = AdInfo.decodeBadge(density);
        arrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        arrow.setImageBitmap(bm);
        LayoutParams lp1 = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        arrow.setLayoutParams(lp1);
        arrowView = arrow;
        addView(arrowView);
        // For type 1 the badge fades out over 7 seconds. Because fillAfter is set, it stays
        // invisible when the fade ends.
        if (displayType == 1) {
            AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
            aa.setDuration(7000);
            aa.setFillAfter(true);
            aa.setInterpolator(new AccelerateInterpolator());
            aa.startNow();
            arrowView.startAnimation(aa);
        }

        // The status line is added in testing mode or when the site id equals this one fixed
        // value.
        if (showText || "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA".equals(AdView.getSiteId())) {
            textView = new TextView(this.context);
            textView.setGravity(Gravity.CENTER);
            textView.setText(this.adData.defaultStatus);
            textView.setId(4);
            // Type 0 keeps the banner background behind the status text; every other type gets a
            // solid black strip so the text stays readable over the image.
            if (this.adData.getDisplayType() != 0) {
                textView.setBackgroundColor(Color.argb(255, 0, 0, 0));
            }
            LayoutParams lp2 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // In a horizontal banner the status text sits along the bottom edge; in a vertical
            // banner it is centred.
            if (!vertical) {
                lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            textView.setLayoutParams(lp2);
            textView.setTextSize(10);
            textView.setTextColor(textColor);
            addView(textView);
        }

        bgLayout = new RelativeLayout(this.context);
        // The image is read from the classpath beside this class. The stream is closed right after
        // decoding, and a failure to close is ignored.
        InputStream bgStream = AdLayout.class.getResourceAsStream("download_button_bg_90.png");
        Bitmap bgBm = BitmapFactory.decodeStream(bgStream);
        try {
            bgStream.close();
        } catch (IOException e) {
        }
        Drawable bgBmp = new BitmapDrawable(bgBm);
        bgLayout.setBackgroundDrawable(bgBmp);
        LayoutParams lp5 = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        bgLayout.setId(5);
        bgLayout.setLayoutParams(lp5);

        buttonLayout = new RelativeLayout(this.context);
        InputStream btnStream = AdLayout.class.getResourceAsStream("download_button_white.png");
        Bitmap btnBm = BitmapFactory.decodeStream(btnStream);
        try {
            btnStream.close();
        } catch (IOException e) {
        }
        LayoutParams lp6;
        // A horizontal banner uses the button image as is, at 120×36 dp. A vertical banner rotates
        // the image 270° and swaps the box to 36×120 dp.
        if (!vertical) {
            Drawable btnBmp = new BitmapDrawable(btnBm);
            buttonLayout.setBackgroundDrawable(btnBmp);
            lp6 = new LayoutParams((int) (120 * density), (int) (36 * density));

        } else {
            int w = btnBm.getWidth();
            int h = btnBm.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(270);
            Bitmap ret = Bitmap.createBitmap(btnBm, 0, 0, w, h, matrix, true);
            Drawable btnBmp = new BitmapDrawable(ret);
            buttonLayout.setBackgroundDrawable(btnBmp);
            lp6 = new LayoutParams((int) (36 * density), (int) (120 * density));
        }
        // The button position comes from the current time modulo 3. For example, 1000 ms gives 1,
        // which places the button right in a horizontal banner or at the bottom in a vertical one;
        // 0 places it left or top; 2 centres it.
        switch ((int) (System.currentTimeMillis() % 3)) {
            case 0:
                //LEFT
                if (!vertical) {
                    lp6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp6.addRule(RelativeLayout.CENTER_VERTICAL);
                } else {
                    lp6.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp6.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                break;
            case 1:
                //RIGHT
                if (!vertical) {
                    lp6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp6.addRule(RelativeLayout.CENTER_VERTICAL);
                } else {
                    lp6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp6.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                break;
            case 2:
                lp6.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            default:
                lp6.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
        }
        buttonLayout.setId(6);
        buttonLayout.setLayoutParams(lp6);
        // Both layers start invisible and are passed to the click listener, which receives the
        // button layer as the top mask and the background as the bottom mask.
        buttonLayout.setVisibility(View.INVISIBLE);
        bgLayout.setVisibility(View.INVISIBLE);
        addView(bgLayout);
        addView(buttonLayout);

        clickListener.setTopMask(buttonLayout);
        clickListener.setBottomMask(bgLayout);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the GIF decoder when the view leaves the window, so decoding does not continue
        // for a banner that is no longer shown.
        if (adContainer != null) {
            adContainer.detach();
        }
    }


    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // Picks the height in raw pixels by density bucket: below 1 gives 24, exactly 1 gives 48,
        // and anything higher (for example 1.5 or 2) gives 72.
        int standardHeight;
        if (density < 1) {
            standardHeight = 24;
        } else if (density == 1) {
            standardHeight = 48;
        } else {
            standardHeight = 72;
        }

        // A vertical banner takes standardHeight as its width and keeps the parent's height. A
        // horizontal banner keeps its measured width, and stores both values in width and height.
        if (vertical) {
            setMeasuredDimension(standardHeight, this.getMeasuredHeight());
        } else {
            this.width = this.getMeasuredWidth();
            this.height = standardHeight;

            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Zero sizes are skipped because a bitmap cannot be created with a zero dimension.
        if (w != 0 && h != 0) {
            background = createGradientBackground(new Rect(0, 0, w, h), backgroundColor);
            setBackgroundDrawable(background);
        }

    }


    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Paints a white base, then fills the top half with a vertical gradient from the colour at
     * alpha 127 to the full colour, and fills the bottom half solid. Any Throwable, such as
     * running out of memory for the bitmap, returns null, and the caller then sets a null
     * background.
     */
    private static BitmapDrawable createGradientBackground(Rect rect, int color) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            Paint whiteBG = new Paint();
            whiteBG.setColor(Color.WHITE);
            whiteBG.setAntiAlias(true);
            canvas.drawRect(rect, whiteBG);

            int[] colors = new int[]{
                    Color.argb(127, Color.red(color), Color.green(color), Color.blue(color)),
                    color};
            GradientDrawable gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    colors);

            // For a 0..72 rect, fadeHeight is 36, so rows 0–35 hold the gradient and rows 36–71
            // are solid.
            int fadeHeight = (int)(rect.height() * 0.50) + rect.top;

            gradientDrawable.setBounds(rect.left, rect.top, rect.right, fadeHeight);
            gradientDrawable.draw(canvas);

            Rect solidRect = new Rect(rect.left, fadeHeight, rect.right, rect.bottom);
            Paint solidBG = new Paint();
            solidBG.setColor(color);
            canvas.drawRect(solidRect, solidBG);

            return new BitmapDrawable(bitmap);
        } catch (Throwable t){
            return null;
        }
    }

    private void setupText() {
        if (vertical) {
            // A vertical banner stacks one character per line inside a scroll view, with a
            // trailing space appended. A horizontal banner shows a single-line marquee placed
            // right of view 1.
            buildVerticalText(adData.getAdText() + " ");
            scrollView.setSmoothScrollingEnabled(true);
            scrollView.setClickable(true);
            scrollView.setFocusable(true);
            scrollView.addStatesFromChildren();
            scrollView.setOnClickListener(clickListener);
            addView(scrollView);
            // Starts the ScrollHandler loop after 100 ms. That loop reads and updates scrollView,
            // atTop, lastScrollY and scrollRepeatCount.
            scrollHandler.sendEmptyMessageDelayed(0, 100);
        } else {
            titleView = new MarqueeTextView(context);
            titleView.setText(adData.getAdText());
            titleView.setId(2);
            titleView.setTextSize(textSize);
            titleView.setTextColor(textColor);
            titleView.setTypeface(boldTypeface);
            titleView.setSingleLine(true);
            LayoutParams lp3 = new LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            // A text size below 16 gets no top margin; larger text is pushed down 4 px.
            if (textSize < 16) {
                lp3.setMargins(5, 0, 5, 5);
            } else {
                lp3.setMargins(5, 4, 5, 5);
            }
            lp3.addRule(RelativeLayout.RIGHT_OF, 1);
            titleView.setLayoutParams(lp3);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 makes the marquee loop indefinitely.
            titleView.setMarqueeRepeatLimit(-1);
            titleView.setClickable(true);
            titleView.setFocusable(true);
            titleView.setOnClickListener(clickListener);
            addView(titleView);
        }
    }

    private void setupContent(int displayMode, Drawable drawable) {
        if (displayMode == 10) {
            // The web view's intended size comes from the width and height fields. During the
            // constructor onMeasure has not run yet, so these still hold their defaults of 480 and
            // 72.
            webView = new CustomWebView(context, new AdSize(this.width, this.height));

            WebView.enablePlatformNotifications();

            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportMultipleWindows(false);
            webSettings.setJavaScriptEnabled(true);

            LayoutParams lp4 = new LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            webView.setId(1);
            webView.setLayoutParams(lp4);
            webView.setOnClickListener(clickListener);
            try {
                webView.loadUrl(adData.getH5Url());
            } catch (Throwable throwable) {
            }
            // The URL client is attached after the first loadUrl. Later navigations in the page
            // are then sent to the click listener instead of loading in place.
            webView.setWebViewClient(new UrlInterceptClient(this));
            addView(webView);
        } else {
            iconView = new ImageView(context);
            iconView.setImageDrawable(drawable);
            LayoutParams lp4;
            // Any non-zero mode stretches the image to fill the banner. Mode 0 uses a 38 dp square
            // icon, centred horizontally in a vertical banner or left and centred vertically in a
            // horizontal one.
            if (displayMode != 0) {
                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                lp4 = new LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT);
            } else {
                lp4 = new LayoutParams(
                        (int) (38 * density),
                        (int) (38 * density));
                if (vertical) {
                    lp4.setMargins((int) (5 * density), 5, 0, (int) (5 * density));
                    lp4.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else {
                    lp4.setMargins(1, 1, 0, 1);
                    lp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp4.addRule(RelativeLayout.CENTER_VERTICAL);
                }
            }
            iconView.setId(1);
            iconView.setLayoutParams(lp4);
            addView(iconView);
        }
    }

    /**
     * Builds a vertical scroll view that holds one bold TextView per character, all stacked in a
     * vertical LinearLayout. Every character view, the inner layout and the scroll view share the
     * same click listener, so a tap anywhere opens the ad.
     */
    private void buildVerticalText(String text) {
        scrollView = new ScrollView(context);
        scrollView.setId(2);
        scrollView.setVerticalScrollBarEnabled(false);

        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        if (density < 1f) {
            lp.setMargins(2, 0, 5, 5);
        } else {
            // The left margin centres the text under the 38 dp icon. For example, text size 13
            // gives (38 − 13) / 2 = 12.5, which truncates to 12, and adding 5 makes 17.
            lp.setMargins((int) ((38 - textSize) / 2) + 5, 0, 5, 5);
        }
        // Places the scroll view below view 1 (the icon) and above any sibling with id 3.
        lp.addRule(RelativeLayout.BELOW, 1);
        lp.addRule(RelativeLayout.ABOVE, 3);
        scrollView.setLayoutParams(lp);

        LinearLayout inner = new LinearLayout(context);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        inner.setLayoutParams(lp2);
        inner.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < text.length(); i++) {
            TextView textView = new TextView(context);
            textView.setTextSize(textSize);
            textView.setTextColor(textColor);
            String tmp = String.valueOf(text.charAt(i));
            textView.setTypeface(boldTypeface);

            LayoutParams lp3 = new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp3.setMargins(0, 0, 0, 0);

            textView.setText(tmp);
            textView.setClickable(true);
            textView.setFocusable(true);
            textView.setOnClickListener(clickListener);
            textView.setLayoutParams(lp3);
            inner.addView(textView, i);
        }

        inner.setClickable(true);
        inner.setFocusable(true);
        inner.setOnClickListener(clickListener);

        scrollView.addView(inner);
    }

    /**
     * Field initializers run after the superclass constructor, so density is already set when the
     * constructor body uses it.
     */
    private float density = getResources().getDisplayMetrics().density;
    private Context context;

    /**
     * Defaults used until onMeasure stores the horizontal banner's real size; setupContent reads
     * them for the web view size.
     */
    int width = 480;
    int height = 72;

    CustomWebView webView;

    private TextView titleView;
    private TextView textView;

    private int backgroundColor;
    ScrollView scrollView;
    private ImageView iconView;
    private View arrowView;
    private RelativeLayout bgLayout;
    private RelativeLayout buttonLayout;

    //data
    private AdInfo adData;
    private float textSize = 13;
    private int textColor = Color.WHITE;
    private boolean vertical = false;
    private boolean showText = true;

    //listeners
    AdViewGroup clickListener;

    static final Typeface boldTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    static final Typeface normalTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    private BitmapDrawable background;

    static boolean loadedFlag = false;
    static boolean pausedFlag = false;


    /**
     * ScrollHandler is created with no Looper argument, so it binds to the thread that constructs
     * the layout.
     */
    Handler scrollHandler = new ScrollHandler(AdLayout.this);

    /**
     * Scroll state kept for ScrollHandler: whether the next step restarts from the top, the last
     * observed scroll offset, and how many passes from the top have run.
     */
    boolean atTop = true;
    int lastScrollY = 0;
    int scrollRepeatCount = 0;
}
