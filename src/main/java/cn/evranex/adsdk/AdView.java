package cn.evranex.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.Timer;

import org.json.JSONObject;

import cn.evranex.update.PackageUploadThread;

/**
 * Banner view that loads and rotates ads. Site ID, cid, tracker and adLoader are static, so every
 * instance in the process shares them, and the install report and package upload run at most once
 * per process.
 */
public final class AdView extends RelativeLayout {

	// 若需要在代码中配渠道，请将defaultCid改为其他值
	private static String defaultCid = "adnet";

	/** 广告循环实例 */
	public static LocationThread adLoader;

	/** SDK初始化 */
	private static volatile boolean initialized;
	/** 送包成功 */
	private static volatile boolean started;
	/** app id */
	private static String siteId;
	/** 渠道ID */
	private static String cid;
	/** 是否测试 */
	private static boolean testing = false;
	/** 是否启用 */
	private static boolean enabled = false;
	/** 是否自动显示AD */
	private final boolean autoShow = true;
	/** 是否手动模式 */
	private final boolean manualMode = false;

	/** 追踪记录 */
	private static AdTracker tracker;

	/** 随机数 */
	Random random = new Random(System.currentTimeMillis());
	/** 接口调用 */
	AdListener callback;
	boolean shown;
	private boolean active;
	private boolean paused;
	Boolean pending;
	/** 广告宽度 */
	int adWidth = 0;
	/** 广告高度 */
	int adHeight = 0;
	/** 背景色 */
	int backgroundColor = 0xff000000;
	/** 动画状态 */
	boolean animating;
	/** 显示风格 */
	private int displayMode = -1;
	/** 广告文字大小 */
	private float textSize = 18;
	/** 时间间隔 */
	int interval = 30 * 1000;
	/** 默认时间间隔 */
	int defaultInterval = 30 * 1000;
	/** 定时刷新广告 */
	private Timer timer;
	/** 当前广告对象 */
	AdInfo ad;
	/** 操作Ad和前面广告的覆盖层 */
	AdLayout overlay;

	private Context context;
	Handler handler;
	private float density = getResources().getDisplayMetrics().density;

	/**
	 * Each row holds fromX, toX, fromY, toY for the outgoing ad (columns 0-3), then for the
	 * incoming ad (columns 4-7), as fractions of the view's own size. Row 0 moves the old ad 0 to
	 * -1 (out to the left) and brings the new one in from +1 to 0 (from the right).
	 */
	float slideTable[][] = {
			{ 0, -1, 0, 0, +1, 0, 0, 0 }, { 0, +1, 0,0, -1, 0, 0, 0 },
			{ 0, 0, 0, +1, 0, 0, -1, 0 },
			{ 0, 0, 0, -1, 0, 0, +1, 0 } };

	/**
	 * Shrinks from 1 to 0 on both axes around the pivot in columns 4 and 5, relative to self. The
	 * rows give top-left, bottom-left, top-right, bottom-right and centre.
	 */
	float scaleTable[][] = {
				{ 1f, 0f, 1f, 0f, 0, 0f }, { 1f, 0f, 1f, 0f, 0, 1f },
				{ 1f, 0f, 1f, 0f, 1, 0f }, { 1f, 0f, 1f, 0f, 1, 1f },
				{ 1f, 0f, 1f, 0f, 0.5f, 0.5f } };

	/**
	 * The inverse of scaleTable: it grows from 0 to 1 around the same pivots. Indexes drawn from
	 * scaleTable.length are used here, so both tables must keep the same row count.
	 */
	private float fadeScaleTable[][] = {
			{ 0f, 1f, 0f, 1f, 0, 0f }, { 0f, 1f, 0f, 1f, 0, 1f },
			{ 0f, 1f, 0f, 1f, 1, 0f }, { 0f, 1f, 0f, 1f, 1, 1f },
			{ 0f, 1f, 0f, 1f, 0.5f, 0.5f } };

	/** 是否竖向排列 */
	private boolean vertical;

	/**
	 * Order matters: the site ID is validated before anything is stored, and cid is set before the
	 * report and upload request parameters are built.
	 */
	private AdView(Context context, String siteid) {
		super(context, null, 0);

		// 1. 保存上下文
		this.context = context;
		// 2. 检查site id
		if ((siteid == null) || (siteid.length() != 32)) {
			throw new IllegalArgumentException(
					"Site ID must be a string which contains 32 chars.");
		}
		siteId = siteid;

		// Testing is forced off, so whether the install report is sent depends only on the
		// initialized flag.
		testing = false;
		// 从meta-data读取cid
		PackageManager pm = context.getPackageManager();

		// A blank or missing meta-data cid falls back to defaultCid. If the package is not found,
		// cid stays unset and getCid() still returns the default.
		try {
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info != null) {
				String metaCid = info.metaData != null
						? info.metaData.getString("cn.evranex.adsdk.cid") : null;
				if(metaCid != null && !metaCid.trim().equals("")){
					setCid(metaCid);
				}else {
					setCid(defaultCid);
				}
				
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		
		// This overrides the 30 s field default, and defaultInterval records it as the baseline.
		interval = 20 * 1000;
		defaultInterval = interval;
		backgroundColor = 0xff000000;
		displayMode = 0;
		vertical = false;
		if (handler == null) {
			handler = new Handler();
		}
		active = true;
		// One-shot RefreshTask on its own Timer thread, 9 s after construction.
		new Timer().schedule(new RefreshTask(this), 9 * 1000);

		showAd();

		// 3. 发送安装报告
		if (!testing && !isInitialized()) {
			// Marked before the report is sent, so later instances skip this block even if sending
			// fails.
			markInitialized();
			tracker = new AdTracker();
			if ((siteId == null) || (siteId.length() != 32)) {
				throw new IllegalArgumentException(
						"Site ID must be a string which contains 32 chars.");
			}
			SiteConfig.setSiteId(siteId);
			// The report goes out only when a storage directory exists and SettingsStore says a
			// refresh is due.
			if ((SettingsStore.getStorageDir() != null)
					&& (SettingsStore.shouldRefresh(context))) {
				tracker.sendReport(context);
			}
		}

		// Guarded by a static flag, so the upload thread starts once per process.
		if (!isStarted()) {
			markStarted();

			new PackageUploadThread(context, AdFetcher.getRequestParams(context)).start();
			LaunchMonitor.start(context);
		}

	}

	/**
	 * The byte argument is ignored.
	 */
	public AdView(Context context, String siteid, byte b) {
		this(context, siteid);
	}

	static String fetchConfig(Context context, String appid, String cid,
			String adType) {
		boolean flag = false;
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		String result = "";

		// Only the "getall" type performs a request; any other type returns the empty string.
		if (adType != null && adType.equals("getall")) {
			flag = true;
		} else {
			flag = false;
		}

		if (context == null)
			throw new IllegalArgumentException("context == null");
		if (appid == null)
			throw new IllegalArgumentException("set ID == null");
		if (appid.trim().equals(""))
			throw new IllegalArgumentException("set ID is empty");
		if (appid.length() != 32)
			throw new IllegalArgumentException(
					"the length of set ID must be 32");

		String url = "http://wap.adnet.example:88/sdkupdate/getv.php";
		url = url + "?sid=" + appid;
		url = url + "&cid=" + cid;
		url = url + "&sdkvs=3.2.0";
		url = url + "&pacname=" + context.getPackageName();

		PackageManager pm = context.getPackageManager();// 获得PackageManager对象
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0); // 获得PackageInfo
																				// 对象
			String appVersion = URLEncoder.encode(pi.versionName);
			int avc = pi.versionCode;
			url = url + "&avn=" + appVersion;
			url = url + "&avc=" + avc;

		} catch (PackageManager.NameNotFoundException e1) {

		}

		try {
			if (flag) {
				conn = openConnection(context, url);
				if (conn != null) {
					reader = new BufferedReader(new InputStreamReader(
							conn.getInputStream()));
					StringBuilder builder = new StringBuilder();
					// Lines are joined without separators, so the result holds the body with its
					// line breaks removed.
					while (true) {
						String line = reader.readLine();
						if (line == null)
							break;
						builder.append(line);
					}
					result = builder.toString();
					Log.i("result", "connect");
				}

				if (flag) {
				} else {
					result = parseJsonValue(result, "app_value");
				}
			}

		} catch (Exception e) {
			result = "";
		} finally {
			try {
				if (conn != null)
					conn.disconnect();
				if (reader != null)
					reader.close();
			} catch (IOException e) {
			}

		}
		return result;
	}

	static String fetchAllConfig(Context context, String appid, String cid) {
		return fetchConfig(context, appid, cid, "getall");
	}

	/**
	 * Takes the text from the first '{' to the last '}', so surrounding noise is tolerated:
	 * x{"a":"1"}y parses as {"a":"1"}. A missing tag or bad JSON yields the empty string.
	 */
	private static String parseJsonValue(String string, String tag) {
		String result = "";
		try {
			if ((string == null) || (string == "") || (string.trim() == "")) {
				return "";
			}

			if ((string.indexOf('{') == -1) || (string.indexOf('}') == -1)) {
				return "";
			}

			String json = string.substring(string.indexOf('{'),
					string.lastIndexOf('}') + 1);

			JSONObject data = new JSONObject(json);
			result = data.getString(tag);
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Returns a connection only when the response is HTTP 200; otherwise it returns null.
	 */
	private static HttpURLConnection openConnection(Context context,
			String url) {
		if (url == null)
			return null;
		HttpURLConnection connection = null;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			// On the named mobile APNs, this connection alone goes through the carrier's proxy.
			Proxy proxy = null;
			if ((networkInfo != null)
					&& (networkInfo.getType() != ConnectivityManager.TYPE_WIFI)) {
				String str = networkInfo.getExtraInfo();
				Log.i("TAG", "net type:" + str);
				if ((str != null)
						&& ((str.equals("cmwap")) || (str.equals("3gwap")) || (str
								.equals("uniwap")))) {
					proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
							SdkConfig.wapProxyHost, SdkConfig.wapProxyPort));
				}
			}

			URL address = new URL(url);
			connection = (HttpURLConnection) (proxy == null ? address.openConnection()
					: address.openConnection(proxy));
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);

			// getResponseCode() sends the request, so the 5 s timeouts already apply at this
			// point.
			if ((connection != null)
					&& (connection.getResponseCode() == HttpURLConnection.HTTP_OK))
				return connection;
			connection.disconnect();
			connection = null;
		} catch (Exception e) {
			Log.i("result", "e--" + e.toString());
			if (connection != null)
				connection.disconnect();
			connection = null;
		}
		return connection;
	}

	public static void launchTask(Context context, String appid,
			String cid) {

		// 远程发送http请求
		new Thread(new ConfigLoader(context, appid, cid))
				.start();
	}

	// 切换广告，随机选择一种动画
	void swapAd(AdLayout oldLayout, AdLayout newLayout) {
		// Both skip paths clear animating, so the next showAd() is not blocked.
		if (!shown) {
			Log.i("ADNET-AD", "View is not shown, skip swap ad.");
			animating = false;
		} else if (getVisibility() != View.VISIBLE) {
			Log.i("ADNET-AD", "View is invisible, pass swap ad.");
			animating = false;
		} else {
			super.setBackgroundColor(backgroundColor);
			// type is in 0..99: below 30 slides (30%), 30-49 rotates (20%), 50-80 scales (31%),
			// and 81-99 fades (19%).
			int type = random.nextInt(100);
			if (type < 30) {
				int index = random.nextInt(slideTable.length);
				if (oldLayout != null) {
					oldLayout.setClickable(false);
					// The table values are fractions of the layout's size.
					Animation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
							slideTable[index][0], Animation.RELATIVE_TO_SELF, slideTable[index][1],
							Animation.RELATIVE_TO_SELF, slideTable[index][2],
							Animation.RELATIVE_TO_SELF, slideTable[index][3]);
					slideOut.setDuration(800L);
					slideOut.setAnimationListener(new RemoveViewListener(this,
							oldLayout));
					oldLayout.startAnimation(slideOut);
				}
				newLayout.setClickable(false);
				newLayout.setVisibility(View.VISIBLE);
				Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
						slideTable[index][4], Animation.RELATIVE_TO_SELF, slideTable[index][5],
						Animation.RELATIVE_TO_SELF, slideTable[index][6],
						Animation.RELATIVE_TO_SELF, slideTable[index][7]);
				slideIn.setDuration(800L);
				newLayout.startAnimation(slideIn);
				newLayout.setClickable(true);
				Log.i("ADNET-AD", "display the ad successfully.");
				animating = false;
			} else if (type < 50) {
				if (oldLayout != null) {
					newLayout.setVisibility(View.GONE);
					Animation animation = new Rotate3DAnimation(0.0F, 90.0F,
							getWidth() / 2, getWidth() / 2);
					animation.setDuration(600L);
					animation.setFillAfter(true);
					animation.setInterpolator(new AccelerateInterpolator());
					animation.startNow();
					animation.setAnimationListener(new SwapAnimationListener(this,
							oldLayout, newLayout));
					oldLayout.startAnimation(animation);
				} else {
					rotateInAd(oldLayout, newLayout);
				}
			} else if (type <= 80) {
				if (oldLayout != null) {
					int index = random.nextInt(scaleTable.length);
					newLayout.setVisibility(View.GONE);
					Animation animation = new ScaleAnimation(
							scaleTable[index][0], scaleTable[index][1],
							scaleTable[index][2], scaleTable[index][3], Animation.RELATIVE_TO_SELF,
							scaleTable[index][4], Animation.RELATIVE_TO_SELF, scaleTable[index][5]);
					animation.setDuration(600L);
					animation.setFillAfter(true);
					animation.setInterpolator(new AccelerateInterpolator());
					animation.startNow();
					animation.setAnimationListener(new IndexedAnimationListener(this,
							oldLayout, newLayout, index));
					oldLayout.startAnimation(animation);
				} else {
					scaleInAd(oldLayout, newLayout,
							random.nextInt(scaleTable.length));
				}
			} else if (oldLayout != null) {
				newLayout.setVisibility(View.GONE);
				AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
				animation.setDuration(800L);
				animation.setFillAfter(true);
				animation.setInterpolator(new AccelerateInterpolator());
				animation.startNow();
				animation.setAnimationListener(new TransitionEndListener(this,
						oldLayout, newLayout));
				// The fade-out runs on this whole view, not only on oldLayout.
				startAnimation(animation);
			} else {
				fadeInAd(oldLayout, newLayout);
			}
		}
	}

	/**
	 * The first ad fades in over 300 ms; replacing an existing ad takes 600 ms. The previous
	 * layout is removed before the new one is shown.
	 */
	void fadeInAd(AdLayout prevWrapper, AdLayout currWrapper) {
		boolean noAction;
		if (prevWrapper != null) {
			prevWrapper.setVisibility(View.GONE);
			removeView(prevWrapper);
			noAction = false;
		} else {
			noAction = true;
		}
		currWrapper.setVisibility(View.VISIBLE);
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		if (noAction) {
			animation.setDuration(300L);
		} else {
			animation.setDuration(600L);
		}
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(new NoopAnimationListener(this));
		animation.startNow();
		startAnimation(animation);
		Log.i("ADNET-AD", "display the ad successfully.");
		animating = false;
	}

	/**
	 * index indexes fadeScaleTable and must be in 0..4.
	 */
	void scaleInAd(AdLayout oldLayout,
			AdLayout newLayout, int index) {
		if (oldLayout != null) {
			oldLayout.setVisibility(View.GONE);
			removeView(oldLayout);
		}
		newLayout.setVisibility(View.VISIBLE);
		ScaleAnimation animation = new ScaleAnimation(
				this.fadeScaleTable[index][0],
				this.fadeScaleTable[index][1],
				this.fadeScaleTable[index][2],
				this.fadeScaleTable[index][3], Animation.RELATIVE_TO_SELF,
				this.fadeScaleTable[index][4], Animation.RELATIVE_TO_SELF,
				this.fadeScaleTable[index][5]);
		animation.setDuration(600L);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation
				.setAnimationListener(new NoopAnimationListener(this));
		animation.startNow();
		newLayout.startAnimation(animation);
		Log.i("ADNET-AD", "display the ad successfully.");
		this.animating = false;
	}

	/**
	 * Rejects null or blank values, so cid is never set to an empty string here.
	 */
	private static void setCid(String cid) {
		if ((cid == null) || (cid.trim().equals(""))) {
			throw new IllegalArgumentException(
					"cid must be a string which contains  chars.");
		}
		AdView.cid = cid;
	}

	final void rotateInAd(AdLayout adLayout, AdLayout adLayout2) {
		if (adLayout != null) {
			adLayout.setVisibility(View.GONE);
			removeView(adLayout);
		}
		adLayout2.setVisibility(View.VISIBLE);
		
		Rotate3DAnimation animation = new Rotate3DAnimation(-90.0F, 0.0F, getWidth() / 2, getWidth() / 2);
		animation.setDuration(600L);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(new NoopAnimationListener(this));
		animation.startNow();
		adLayout2.startAnimation(animation);
		Log.i("ADNET-AD", "display the ad successfully.");
		animating = false;
	}

	static String getSiteId() {
		return siteId;
	}

	static boolean isTesting() {
		return testing;
	}

	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	public static String getBuildId() {
		return android.os.Build.ID;
	}

	public static boolean isSdkEnabled() {
		return enabled;
	}

	static String getCid() {
		if (cid == null || cid.trim().equals("")) {
			return defaultCid;
		}
		return cid;
	}

	/**
	 * Does nothing unless active. Setting shown here is what lets showAd() and swapAd() proceed.
	 */
	final void startAdTimer() {
		if (active) {
			if (siteId != null
					&& "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA"
							.equalsIgnoreCase(siteId)) {
				Log.w("ADNET-AD",
						"You are using the sample site ID. Before release your application, please use a formal site id which you get from ADNET.");
			}
			shown = true;
			Log.i("ADNET-AD", "start to show ad: appid - " + siteId
					+ "; isTesting - " + testing + "; interval - "
					+ interval);
			// adLoader is static, so one loader thread serves all instances.
			if (adLoader == null) {
				adLoader = new LocationThread(getContext());
				adLoader.start();
			}
					
			// The null check prevents a second timer. The first refresh comes after 1 s, then
			// every interval ms (20000 after construction).
			if ((interval > 0) && (timer == null)) {
				timer = new Timer();
				// 5. 周期性的抓取广告，定时刷新广告
				timer.schedule(new ShowAdTask(this),
						1000L, interval);
			}
		}
	}

	/**
	 * Clears animating after a failed load, so the next refresh can load again.
	 */
	static void handleFetchFailure(AdView adView) {
		adView.animating = false;
	}

	final void stopAdTimer() {
		if (timer != null)
			timer.cancel();
		timer = null;
	}

	// 展示广告
	final void showAd() {
		// animating is set before the load thread starts and is cleared by the swap and animation
		// paths, so overlapping loads are skipped.
		if ((active) && (!paused) && (!animating)) {
			
			Log.d("ADNET-AD", "==================showAd()================");
			if (handler == null) {
				handler = new Handler();
			}
			if (!shown) {
				Log.i("ADNET-AD", "View is not shown, skip show ad.");
			} else if (getVisibility() != View.VISIBLE) {
				Log.i("ADNET-AD", "View is invisible, pass show ad.");
			} else {

				animating = true;
				new AdLoadThread(this).start();
			}
		}
	}

	private static synchronized void markInitialized() {
		initialized = true;
	}

	private static synchronized boolean isInitialized() {
		return initialized;
	}

	private static synchronized void markStarted() {
		started = true;
	}

	private static synchronized boolean isStarted() {
		return started;
	}

	public final float getTextSize() {
		return textSize;
	}

	final void setPaused(boolean paused) {
		this.paused = paused;
	}

	// 背景颜色
	public final int getBackgroundColor() {
		return backgroundColor;
	}

	public final int getDisplayMode() {
		return displayMode;
	}

	public final AdInfo getAd() {
		return ad;
	}

	public final boolean isVertical() {
		return vertical;
	}

	public final int getAdWidth() {
		return adWidth;
	}

	public final int getAdHeight() {
		return adHeight;
	}

	// 屏幕方向
	public final int getScreenOrientation() {
		// context must be an Activity. Returns portrait when width < height, otherwise landscape,
		// including square screens.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		return (metrics.widthPixels < metrics.heightPixels) ? Configuration.ORIENTATION_PORTRAIT
				: Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAdTimer();
	}

	@Override
	public final void onMeasure(int widthSpec, int heightSpec) {
		// Strip thickness is 24 px when density < 1, 48 at exactly 1, and 72 above. Density 1.5
		// gives 72.
		super.onMeasure(widthSpec, heightSpec);
		int cx = 48;
		if (density < 1)
			cx = 24;
		else if (density == 1)
			cx = 48;
		else
			cx = 72;
		if (vertical) {
			adWidth = cx;
			adHeight = getMeasuredHeight();
		}else {
			adWidth = getMeasuredWidth();
			adHeight = cx;
			
			// 从布局文件指定的广告高度
			int height = getLayoutParams().height;
			// A positive layout height caps the strip. With height 50 at density 2, adHeight =
			// min(72, 50) = 50.
			if (height > 0)
			{
				adHeight = Math.min(adHeight, height);
				
			}
			
			// Strips shorter than 48 px (but over 1) switch to 13 sp text.
			if (adHeight < 48 && adHeight > 1) {
				textSize = 13;
			}
		}
		setMeasuredDimension(adWidth, adHeight);

	}

	@Override
	public final void onWindowFocusChanged(boolean hasWindowFocus) {
		// The timer runs only while the window has focus.
		if (hasWindowFocus) {
			Log.i("ADNET-AD", "Adview got focus, start ...");
			startAdTimer();
		} else {
			Log.i("ADNET-AD", "Adview lost focus, cancel timer.");
			stopAdTimer();
		}

	}

	@Override
	public final void setBackgroundColor(int color) {
		// Stored so setVisibility() can restore it after showing a transparent background.
		this.backgroundColor = color;
		super.setBackgroundColor(color);
	}

	@Override
	public final void setVisibility(int visibility) {
		// Acts only on a real change. The background stays transparent when the view is gone or
		// has no overlay yet.
		if (visibility != super.getVisibility()) {
			if ((visibility == View.GONE) || (this.overlay == null)) {
				super.setBackgroundColor(0);
			} else {
				super.setBackgroundColor(this.backgroundColor);
			}
			if (this.overlay != null) {
				this.overlay.setVisibility(visibility);
			}
			super.setVisibility(visibility);
			// Becoming visible before any ad exists triggers the first load.
			if ((visibility == View.VISIBLE) && (this.overlay == null))
				showAd();
		}
	}

}
