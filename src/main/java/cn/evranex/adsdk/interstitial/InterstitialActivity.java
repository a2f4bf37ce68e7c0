/*
 * Full-screen interstitial that shows a web page in a WebView, with a close image that appears
 * only after the configured delay. show starts InterstitialLoader on a background thread. The
 * static adState, config and displayConfig must already be set when onCreate runs, because it
 * reads all three. onCreate builds the layout, then posts LoadUrlTask, which loads the page and
 * records shownAt, and ShowCloseButtonTask. The Back key and close taps check shownAt and
 * closeBounds through the listener classes, and onStop finishes the screen.
 */
package cn.evranex.adsdk.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import cn.evranex.update.DebugLog;

public final class InterstitialActivity extends Activity {

	/**
	 * Fetches the interstitial's settings from the ad server off the UI thread, then opens the
	 * screen.
	 */
	public static void show(Context context, String siteId, AdState state) {
		// Each call starts a fresh thread and returns at once.
		new Thread(new InterstitialLoader(context, siteId, state)).start();
	}

	/**
	 * Returns the external storage root path, or null when storage is not mounted.
	 */
	public static String getSdCardPath() { 
        String SDCardPath = null; 
        boolean exist = Environment.getExternalStorageState() 
                .equals(Environment.MEDIA_MOUNTED); 
        if (exist) { 
        	SDCardPath=Environment.getExternalStorageDirectory().toString(); 
        } 
        return SDCardPath; 
        
	}
	static String fileNameFromUrl(String url) {
	        try {
		if (url.indexOf("?") != -1) {
			String name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("?"));
			return name + "";
		} else {
			String name = url.substring(url.lastIndexOf("/") + 1);
			return name + "";
		}
	        } catch (Exception e) {
	        return url + "";

        }
	}
	protected final void startDownload(final String uri, final String fileName) {
		// Null or blank URLs are ignored; otherwise each call runs one DownloadTask on a new
		// thread.
		if (uri == null || "".equals(uri.trim())) {
			return;
		}
		final Thread thread = new Thread(new DownloadTask(this, fileName, uri));
		thread.start();
	}
	WebView webView;
	ImageView closeButton;
	/**
	 * Stays 0 until LoadUrlTask runs, so the Back delay checks pass during the first 100 ms.
	 */
	protected long shownAt;

	/**
	 * These statics are shared with the helper tasks and listeners, and are read throughout
	 * onCreate.
	 */
	static AdState adState;
	static AdConfig config;
	static DisplayConfig displayConfig;
	RelativeLayout root;


	Context appContext;
 	private Button testButton;
	/**
	 * Touch area of the close image in the top right corner, in pixels.
	 */
	RectF closeBounds;
	private Activity activity;

	@Override
	protected final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is ignored until the delay has passed since shownAt; with a 5 s delay, a press
			// 3000 ms after load is swallowed.
			if (System.currentTimeMillis() - shownAt < config.getDelay()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected final void onPause() {
		super.onPause();
	}

	@Override
	protected final void onResume() {
		super.onResume();
	}

	@Override
	protected final void onStart() {
		super.onStart();
		WebView.enablePlatformNotifications();
	}

	@Override
	protected final void onStop() {
		super.onStop();
		// Any path that stops the activity swaps the close image and finishes the activity, so the
		// ad is never resumed later.
		WebView.disablePlatformNotifications();
		// 改变图片
		Bitmap bitmap = BitmapFactory.decodeStream(this.getClass().getResourceAsStream("bg_translucent.png"));
		closeButton.setImageBitmap(bitmap);
		this.finish();
	}

	@Override
	protected final void onCreate(Bundle b) {
		super.onCreate(b);
		adState.reset();

		config.isReady();

		if (displayConfig.isPortrait()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// init full screen
		if (displayConfig.isFullscreen()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		String title = displayConfig.getTitle();
		if (title != null && !"".equals(title)) {
			this.setTitle(title);
		} else {
			// requestWindowFeature must come before setContentView, which is called later in this
			// method.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		this.activity = this;
		final Activity activity = this.activity;

		appContext = activity.getApplicationContext();

		root = new RelativeLayout(activity);
		webView = new WebView(activity);
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		
		setting.setBuiltInZoomControls(false);
		setting.setUseWideViewPort(false);

		// 0x333333 has a zero alpha byte, so this background is fully transparent.
		webView.setBackgroundColor(0x333333);

		// Drops favicons and the WebView cache, so each ad load fetches fresh content.
		WebIconDatabase.getInstance().removeAllIcons();
		if (webView != null)
			webView.clearCache(true);

		webView.setOnKeyListener(new BackKeyListener(this));
		webView.setWebViewClient(new InterstitialWebClient(this));
		webView.setDownloadListener(new DownloadStartListener(this));

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		root.addView(webView, layoutParams);
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Close taps are detected on the WebView, because the image itself has no listener.
		webView.setOnTouchListener(new CloseTouchListener(this));
		closeButton = new ImageView(activity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		final Bitmap bitmap = BitmapFactory.decodeStream(this.getClass().getResourceAsStream("close_interstitial.png"));
		closeButton.setImageBitmap(bitmap);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Hidden until ShowCloseButtonTask makes it visible.
		closeButton.setVisibility(View.GONE);
		root.addView(closeButton, params);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// touch area of the close image in the top right corner
		int screenWidth = displayMetrics.widthPixels;
		// The image size plus a 20 px margin: on a 1080 px wide screen with a 40x40 image, the
		// area runs from x 1020 to 1080 and y 0 to 60.
		closeBounds = new RectF(screenWidth - (bitmap.getWidth() + 20), 0, screenWidth, bitmap.getHeight() + 20);

		final Handler handler = new Handler();
		// The page load is posted after 100 ms, but the close image is timed from creation, not
		// from the load.
		handler.postDelayed(new LoadUrlTask(this), 100);
		handler.postDelayed(new ShowCloseButtonTask(this), config.getDelay());

		// In test mode a centred button labelled as test mode is laid over the page.
		if (TestMode.isTestMode()) {
			testButton = new Button(activity);
			final RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
			testButton.setText("测试模式");
			root.addView(testButton, rl);
		}

		DebugLog.log("--", "--", "oncreate insterstitial");

	}



}
