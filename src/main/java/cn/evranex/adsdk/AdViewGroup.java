/*
 * Opens ad clicks inside a full-screen dialog browser and runs the actions around it: phone, SMS,
 * mail and map intents, ad-list pages, APK downloads and install watching. A click flows from
 * onClick to handleClick, which either arms the two masks or goes straight to handleSingleClick.
 * handleSingleClick sends the URL by ad type to handleAdUrl, which picks an intent by URL scheme
 * or calls showAdWebView, or sends it to downloadFile. showAdWebView builds the dialog, the
 * WebView and the bottom button bar, slides the layout up and loads the page on a worker thread.
 * The static AdLayout flags, the static downloadedUrls list and the handler's message codes are
 * shared with the helper classes. closeAd or slideOut hide the browser, and releaseResources frees
 * it.
 */
package cn.evranex.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evranex.update.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

final class AdViewGroup implements View.OnClickListener {

	/**
	 * Receiver created by installApk and unregistered in releaseResources; it is only meaningful
	 * while receiverRegistered is true.
	 */
	protected PackageAddedReceiver installReceiver;

	/**
	 * Guards installApk so the package-added receiver is registered at most once until
	 * releaseResources clears it.
	 */
	boolean receiverRegistered;

	/**
	 * URLs already passed to a download, shared by every instance for the life of the class, so
	 * the same URL is refused by downloadFile even from a new ad.
	 */
	static ArrayList downloadedUrls;
	
	// shared preference name.
	private final String prefsName;

	/**
	 * Message codes posted to handler: close dialog, show intro, toast, unregister receiver and
	 * hide masks, numbered 1 to 5 in the constructor.
	 */
	private final int msgCloseDialog;

	private final int msgShowIntro;

	private final int msgToast;

	private final int msgUnregister;

	private final int msgHideMasks;

	private final String apiUrl;

	private ImageView barBackground;

	/**
	 * Six click areas tiling the bottom bar in sixths of the screen width, one per bottom button
	 * placed by showAdWebView.
	 */
	ClickArea bottomSlot0;

	ClickArea bottomSlot1;

	ClickArea bottomSlot2;

	ClickArea bottomSlot3;

	ClickArea bottomSlot4;

	ClickArea bottomSlot5;
	
	ImageButton firstDownloadButton;

	/**
	 * Click areas for the band the side panel occupies and for the part of the screen above it,
	 * built with the same dpUnit offsets as showSidePanel.
	 */
	ClickArea webArea;

	ClickArea overlayArea;

	private ImageView exitButton;

	ImageView nextButton;

	ImageView lastButton;

	private ImageView openWebButton;

	private ImageView refreshButton;

	ImageView loadingIcon;

	private SharedPreferences prefs;

	/**
	 * Base size in pixels, 30 density-independent units; every layout size in this class is a
	 * fraction of it, e.g. at density 2.0 it is 60 px.
	 */
	int dpUnit;

	int closeDelay = 700;

	WebView webView = null;

	/**
	 * use to control the fullscreen web view
	 */
	RelativeLayout contentLayout = null;

	/**
	 * control whether the fullscreen webview is showing.
	 */
	boolean isShowing = true;

	/**
	 * set once the fullscreen web view starts sliding out.
	 */
	boolean isPanelHidden = false;

	// protocol of telephone.
	private final String wtaiPrefix;

	/**
	 * Longer form of the telephone prefix; only URLs with this prefix are turned into a tel: dial
	 * by showAdWebView.
	 */
	private final String wtaiMcPrefix;

	/**
	 * Ad-list panel built by showSidePanel; set to null by clearSidePanel and when the dialog
	 * cannot get a window.
	 */
	RelativeLayout sidePanel;

	/**
	 * Masks supplied from outside through setTopMask and setBottomMask; handleClick and hideMasks
	 * assume both are set.
	 */
	RelativeLayout topMask;

	RelativeLayout bottomMask;

	RelativeLayout leftShade;

	RelativeLayout rightShade;

	RelativeLayout handHint;

	ImageView introLogo;

	BrowserDialog adDialog;

	/**
	 * Last non-empty URL passed into showAdWebView after the permission check.
	 */
	String clickedUrl;

	// context of the hosting activity.
	Context context;

	AdInfo config;

	AdView container;

	static {
		// Filled once when the class loads, so entries survive across all instances.
		downloadedUrls = new ArrayList();
	}

	/**
	 * Needs an Activity as context, since screen size and the window frame are read through casts
	 * to Activity.
	 */
	AdViewGroup(Context context, AdInfo config, AdView container) {
		this.prefsName = "AdClickListenerShaPreF";
		this.msgCloseDialog = 1;
		this.msgShowIntro = 2;
		this.msgToast = 3;
		this.msgUnregister = 4;
		this.msgHideMasks = 5;
		this.apiUrl = "http://adsdk-api.example/sdkapi.php";
		this.receiverRegistered = false;
		this.isShowing = true;
		this.isPanelHidden = false;
		this.wtaiPrefix = "wtai://wp/";
		this.wtaiMcPrefix = "wtai://wp/mc;";
		this.installReceiver = null;
		this.handler = new MessageHandler(this);
		this.context = context;
		this.config = config;
		this.container = container;
		// E.g. density 1.5 gives 45 px, so the bar height dpUnit * 6 / 4 is 67 px.
		this.dpUnit = (int) (container.getResources().getDisplayMetrics().density * 30f);
		int height = getScreenHeight((Activity) context);
		int width = getScreenWidth((Activity) context);

		// Each slot's x value is a multiple of width / 6, with width / 6 and the bar height dpUnit
		// * 6 / 4 as its sizes. E.g. width 720, height 1280, dpUnit 60 gives x values 0, 120 ...
		// 600 and a y value of 1280 - 90 = 1190.
		this.bottomSlot0 = new ClickArea(this, 0, height - this.dpUnit * 6 / 4, width / 6, this.dpUnit * 6 / 4);
		this.bottomSlot1 = new ClickArea(this, width / 6, height - this.dpUnit * 6 / 4, width / 6, this.dpUnit * 6 / 4);
		this.bottomSlot2 = new ClickArea(this, width * 2 / 6, height - this.dpUnit * 6 / 4, width / 6,
				this.dpUnit * 6 / 4);
		this.bottomSlot3 = new ClickArea(this, width * 3 / 6, height - this.dpUnit * 6 / 4, width / 6,
				this.dpUnit * 6 / 4);
		this.bottomSlot4 = new ClickArea(this, width * 4 / 6, height - this.dpUnit * 6 / 4, width / 6,
				this.dpUnit * 6 / 4);
		this.bottomSlot5 = new ClickArea(this, width * 5 / 6, height - this.dpUnit * 6 / 4, width / 6,
				this.dpUnit * 6 / 4);

		Rect outRect1 = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
		// Taken as the top of the visible display frame, which can be smaller before the window is
		// laid out.
		int statusBarHeight = outRect1.top;

		// With height 1280, dpUnit 60 and status bar 50: webArea gets 1280 - 375 - 50 = 855 and a
		// size of 288, and overlayArea starts at 50 with a size of 905.
		this.webArea = new ClickArea(this, 0, height - this.dpUnit * 625 / 100 - statusBarHeight, width, this.dpUnit
				* 480 / 100);
		this.overlayArea = new ClickArea(this, 0, statusBarHeight, width, height - this.dpUnit * 625 / 100);
	}

	static void startLoadingAnimation(AdViewGroup group) {
		// 3600 degrees over 6000 ms is ten turns per cycle around the icon centre, repeated
		// forever until the view's animation is cleared.
		RotateAnimation animation = new RotateAnimation(0.0F, 3600.0F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setDuration(6000L);
		animation.setRepeatCount(Animation.INFINITE);
		group.loadingIcon.startAnimation(animation);
	}

	static void markHidden(AdViewGroup group) {
		group.isShowing = false;
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * Returns null unless external storage is in the mounted state, so callers must handle a
	 * missing card.
	 */
	public static String getSdcardPath() {
		boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdcardExist) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return null;
		}
	}

	/**
	 * Adds a dpUnit-square view anchored to the bottom of contentLayout; it must only be called
	 * after showAdWebView has created contentLayout.
	 */
	private void addBottomView(View view, int left, int bottom) {

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.dpUnit, this.dpUnit);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.setMargins(left, 0, 0, bottom);
		contentLayout.addView(view, lp);
	}

	// slides the fullscreen web view out of the screen.
	static void slideOut(AdViewGroup group, Activity activity) {
		// Set before the animation starts so a second closeAd during the 500 ms slide does not
		// start another one.
		group.isPanelHidden = true;
		Animation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, getScreenHeight(activity));
		animation.setDuration(500L);
		// fillAfter keeps the layout at its end position off screen instead of snapping back when
		// the animation ends.
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator(0.1F));
		animation.setAnimationListener(new SlideDownListener(group));
		group.contentLayout.startAnimation(animation);
		// Clears the shared loaded and paused flags so handleAdUrl can open a new page at once.
		AdLayout.loadedFlag = false;
		AdLayout.pausedFlag = false;
	}

	// opens the package installer and watches for the installed package.
	static void installApk(AdViewGroup group, File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		group.context.startActivity(intent);
		// The receiver is registered once and an unregister message is scheduled 600000 ms (ten
		// minutes) later; further installs in that window reuse it.
		if (!group.receiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addDataScheme("package");
			group.installReceiver = new PackageAddedReceiver(group);
			group.context.registerReceiver(group.installReceiver, filter);
			group.receiverRegistered = true;
			group.handler.sendEmptyMessageDelayed(group.msgUnregister, 600000L);
		}
	}

	/**
	 * Returns true for a null or empty package name, so handleAdUrl then keeps the primary URL
	 * instead of switching to the second one.
	 */
	private static boolean isPackageInstalled(Context context, String packageName) {

		boolean result = false;
		if (packageName == null || "".equals(packageName))
			return true;
		List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(
				PackageManager.GET_META_DATA);
		// Linear scan over every installed application, comparing package names exactly.
		for (int i = 0; i < packages.size(); i++) {
			ApplicationInfo info = packages.get(i);
			if (info != null && info.packageName.equals(packageName)) {
				return true;
			}
		}
		return result;
	}

	private static int getScreenHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	/**
	 * Returns null for a blank URL, missing permissions, a dialog without a window or any
	 * exception, and returns an empty RelativeLayout after dialing a wtai URL. On success it
	 * returns the new contentLayout while the page loads on a UrlLoader thread.
	 */
	private RelativeLayout showAdWebView(Context context, String url) {

		try {

			if (url == null || url.trim().equals("")) {
				return null;
			}

			int checkResult = this.context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE",
					this.context.getPackageName());
			int fCheckResult = this.context.getPackageManager().checkPermission(
					"android.permission.WRITE_EXTERNAL_STORAGE", this.context.getPackageName());
			// Both permissions must be granted; otherwise a toast is posted through handler and no
			// browser opens.
			if (checkResult != PackageManager.PERMISSION_GRANTED
					|| fCheckResult != PackageManager.PERMISSION_GRANTED) {
				showToast("adkit sdk 提醒您：请您查看最新的文档添加完整的权限!");
				return null;
			}

			this.clickedUrl = url;

			if (config.getAdType().equals("tel") || url.startsWith(wtaiPrefix)) {

				if (url.startsWith(wtaiMcPrefix)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + url.substring(wtaiMcPrefix.length())));
					this.context.startActivity(intent);
					// A zero delay still defers the close code until the handler's next turn,
					// after this method returns.
					this.handler.sendEmptyMessageDelayed(msgCloseDialog, 0);
					return new RelativeLayout(context);
				}
			}
			// Any previous dialog is dismissed and dropped before a new one is built, so at most
			// one browser dialog belongs to this instance.
			if (adDialog != null) {
				adDialog.dismiss();
				if (adDialog != null) {
					adDialog.cancel();
				}
				adDialog = null;
			}

			adDialog = new BrowserDialog(this, context);
			adDialog.setOwnerActivity((Activity) context);

			Activity activity = (Activity) context;

			this.contentLayout = new RelativeLayout(activity);
			contentLayout.setVisibility(View.VISIBLE);

			adDialog.addContentView(this.contentLayout, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

			this.webView = new WebView(context);
			this.prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			long current = System.currentTimeMillis();

			// clear the web cache at most once a week.
			if (current - this.prefs.getLong("lastcleartime", 0L) > 604800000L) {
				WebIconDatabase.getInstance().removeAllIcons();
				if (this.webView != null) {
					this.webView.clearCache(true);
				}
				this.prefs.edit().putLong("lastcleartime", current).commit();
			}

			WebView.enablePlatformNotifications();

			WebSettings settings = this.webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setBuiltInZoomControls(true);
			settings.setAllowFileAccess(true);
			this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			this.webView.setWebViewClient(new AdWebViewClient(this));
			this.webView.setDownloadListener(new AdDownloadListener(this));

			this.barBackground = new ImageView(activity);

			Bitmap bitmap = BitmapFactory.decodeStream(AdLayout.class
					.getResourceAsStream("webview_background.png"));
			this.barBackground.setBackgroundDrawable(new BitmapDrawable(bitmap));
			Rect outRect1 = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);

			int statusBarHeight = outRect1.top;

			// The web view fills the screen height plus the status bar inset, minus the bottom bar
			// of dpUnit * 6 / 4.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, statusBarHeight
					+ getScreenHeight(activity) - this.dpUnit * 6 / 4);
			lp.setMargins(0, 0, 0, 0);
			this.contentLayout.addView(this.webView, lp);

			int height = getScreenHeight((Activity) (this.context));
			int width = getScreenWidth((Activity) (this.context));

			int left;
			// Landscape indents the bottom buttons by 9/12 of dpUnit and portrait by 5/12; with
			// dpUnit 60 that is 45 or 25 px.
			if (height < width) {
				left = this.dpUnit * 9 / 12;
			} else {
				left = this.dpUnit * 5 / 12;
			}

			this.introLogo = loadImageView("webview_introduce_logo.png");
			this.lastButton = loadImageView("webview_last_off.png");
			this.nextButton = loadImageView("webview_next_off.png");
			this.refreshButton = loadImageView("webview_web_refresh.png");
			this.openWebButton = loadImageView("webview_open_web.png");
			this.exitButton = loadImageView("webview_exit.png");
			this.loadingIcon = loadImageView("webview_loading.png");
			// The loading icon is added before the bar so it sits centred over the web view.
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.contentLayout.addView(this.loadingIcon, lp2);

			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, this.dpUnit * 6 / 4);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			this.contentLayout.addView(this.barBackground, lp1);

			// Buttons start at left + width * k / 6, lining up with the bottomSlot sixths built in
			// the constructor. The logo sits slightly lower (28/100 dpUnit) than the others (1/4
			// dpUnit).
			addBottomView(this.introLogo, left, this.dpUnit * 28 / 100);
			// Reset so showIntroLogo can fade the logo in once for this dialog after the ad list
			// arrives.
			adDialog.resumed = false;
			addBottomView(this.lastButton, left + width / 6, this.dpUnit / 4);
			addBottomView(this.nextButton, left + width * 2 / 6, this.dpUnit / 4);
			addBottomView(this.refreshButton, left + width * 3 / 6, this.dpUnit / 4);
			addBottomView(this.openWebButton, left + width * 4 / 6, this.dpUnit / 4);
			addBottomView(this.exitButton, left + width * 5 / 6, this.dpUnit / 4);

			adDialog.getOwnerActivity().getWindow().isActive();

			// A dialog without a window cannot be shown, so everything built here is dropped and
			// null is returned.
			if (adDialog.getWindow() == null) {

				if (adDialog != null) {
					adDialog.dismiss();
					if (adDialog != null) {
						adDialog.cancel();
					}
					adDialog = null;
				}
				this.sidePanel = null;
				AdLayout.loadedFlag = false;
				return null;
			}

			adDialog.show();

			// Cleared so showIntroLogo and showSidePanel wait for the list loaded for this page.
			this.adList = null;
			this.isShowing = true;
			AdLayout.loadedFlag = false;

			// Slides the layout up from one screen height below to its place over 500 ms;
			// SlideUpListener gets the animation events.
			TranslateAnimation animation = new TranslateAnimation(0, 0, getScreenHeight(activity), 0);
			animation.setDuration(500);
			animation.setFillAfter(true);
			animation.setInterpolator(new AccelerateInterpolator(9.8F));
			animation.setAnimationListener(new SlideUpListener(this));
			contentLayout.startAnimation(animation);
			this.isShowing = true;

			Thread thread = new Thread(new UrlLoader(this, url));
			thread.start();

		} catch (Exception e) {
			return null;
		}
		return contentLayout;
	}

	/**
	 * Returns the response body with line breaks removed ("a\nb" becomes "ab"), or null on any
	 * failure. A null connection from openPostConnection throws inside the try and so also yields
	 * null.
	 */
	public static String fetchUrlContent(String urlString) {

		String result = null;
		HttpURLConnection connection = null;
		try {

			connection = openPostConnection(urlString);
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			try {

				StringBuilder sb = new StringBuilder();
				String line = reader.readLine();
				while (line != null) {
					sb.append(line);
					line = reader.readLine();
				}

				result = sb.toString();
			} finally {
				reader.close();
			}

		} catch (Exception e) {
			result = null;
		} finally {
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {
					result = null;
				}
			}
		}

		return result;
	}

	// slides the browser out unless it already is.
	final void closeAd(Activity activity) {
		if (!this.isPanelHidden) {
			slideOut(this, activity);
		}
	}

	// stops and drops the web view, clears the side panel and unregisters the install receiver.
	final void releaseResources() {
		if (this.webView != null) {
			// Loading is stopped before destroy, and the field is nulled so later calls skip this
			// block.
			this.webView.stopLoading();
			this.webView.destroy();
			this.webView = null;
		}
		clearSidePanel(this);
		if (this.receiverRegistered) {
			// Unregister failures are ignored and the flag is cleared either way, so a later
			// installApk registers afresh.
			try {
				this.context.unregisterReceiver(this.installReceiver);
			} catch (Exception e) {
			}
			this.receiverRegistered = false;
		}
	}

	static void clearDialog(AdViewGroup group) {
		group.adDialog = null;
	}

	// splits the query part of a url into its parameters.
	static HashMap parseQuery(String url) {
		String[] pairs = url.substring(url.indexOf("?") + 1).split("&");
		HashMap params = new HashMap(20);
		for (String pair : pairs) {
			String[] keyValue = pair.split("=");
			if (keyValue.length == 1) {
				params.put(keyValue[0], "");
			} else {
				params.put(keyValue[0], keyValue[1]);
			}
		}
		return params;
	}

	static void showIntroLogo(AdViewGroup group) {
		// Runs at most once per dialog (resumed is reset in showAdWebView) and only after adList
		// is set; it uses the first entry's bitmap.
		if (group.adDialog != null && !group.adDialog.resumed && group.adList != null) {
			Bitmap bitmap = (Bitmap) ((HashMap) group.adList.get(0)).get("bitmap");
			group.adDialog.resumed = true;
			if (bitmap != null) {
				group.introLogo.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
			AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
			animation.setDuration(200L);
			animation.setFillAfter(true);
			animation.setInterpolator(new AccelerateInterpolator(0.5F));
			group.introLogo.startAnimation(animation);
		}
	}

	/**
	 * Returns true once an intent is started or a browser opens. It returns false for an empty
	 * URL, a browser open blocked by the pause flag, or any exception.
	 */
	final boolean handleAdUrl(String url) {
		boolean flag = true;
		try {
			Intent intent = null;
			if (url == null || "".equals(url)) {

				flag = false;
				return flag;

			} else if (url.startsWith("tel")) {
				// Calls directly when CALL_PHONE is granted; otherwise it only opens the dialer
				// with the number filled in.
				int checkResult = this.context.getPackageManager().checkPermission(
						"android.permission.CALL_PHONE", this.context.getPackageName());
				if (checkResult == PackageManager.PERMISSION_GRANTED) {
					intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
				} else {
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				}
			} else if (url.startsWith("smsto")) {
				intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
				// The configured extra info becomes the SMS body.
				intent.putExtra("sms_body", this.config.getExtraInfo());
			} else if (url.startsWith("mailto")) {
				intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			} else if (url.startsWith("geo")) {

				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			} else {
				String urlShouldBeOpened = url;
				// If the configured package is not installed the second URL is used instead. Then
				// placeholders such as "$(aid)" are replaced from config, e.g. "x?id=$(aid)" with
				// ad id 7 becomes "x?id=7".
				if (!AdViewGroup.isPackageInstalled(this.context, this.config.getPackageName())) {
					urlShouldBeOpened = this.config.getSecondUrl();
				}
				if (urlShouldBeOpened != null && !"".equals(urlShouldBeOpened)) {
					urlShouldBeOpened = urlShouldBeOpened.replace("$(ssq)", this.config.getSsqParam()).replace(
							"$(sid)", this.config.getAdChannel()).replace("$(asq)", this.config.getAsqParam())
							.replace("$(aid)", this.config.getAdId());
				}
				// Debounce: the first open sets the shared flag and schedules ClearFlagTask after
				// 3000 ms; clicks while the flag is set return false without opening anything.
				if (!AdLayout.pausedFlag) {
					AdLayout.pausedFlag = true;
					new Timer().schedule(new ClearFlagTask(this), 3000L);
					return showAdWebView(this.context, urlShouldBeOpened) != null;
				}
				return false;
			}
			if (intent == null) {
				flag = false;
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(intent);
			}

		} catch (Exception e) {
			flag = false;
		}

		return flag;
	}

	static void hideMasks(AdViewGroup group) {
		// Undoes the click-twice state from handleClick: both masks hidden and the container
		// unpaused.
		group.bottomMask.setVisibility(View.INVISIBLE);
		group.topMask.setVisibility(View.INVISIBLE);
		group.container.setPaused(false);
	}

	/**
	 * Posting the message lets any thread hand the text to handler under the "toast" key.
	 */
	final void showToast(String message) {
		Bundle bundle = new Bundle();
		bundle.putString("toast", message);
		Message toastMessage = new Message();
		toastMessage.setData(bundle);
		toastMessage.what = msgToast;
		this.handler.sendMessageDelayed(toastMessage, 0);
	}

	/**
	 * Ad entries loaded by AdListLoader, each a HashMap read here by the keys bitmap, title, size,
	 * author, fee_type, content and url; null until loaded.
	 */
	ArrayList adList;

	/**
	 * Decodes an image bundled as a class resource next to AdLayout and sets it as the view's
	 * background.
	 */
	private ImageView loadImageView(String path) {

		ImageView imageView = new ImageView(this.context);
		Bitmap bmap = BitmapFactory.decodeStream(AdLayout.class.getResourceAsStream(path));
		imageView.setBackgroundDrawable(new BitmapDrawable(bmap));
		return imageView;
	}

	/**
	 * Returns null for a null URL. An exception during setup is ignored, and whatever connection
	 * object exists at that point is returned.
	 */
	private static HttpURLConnection openPostConnection(String url) {

		HttpURLConnection connection = null;
		if (url == null)
			return null;

		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are 5000 ms, so a stalled server fails the fetch within about five
			// seconds per phase.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
		} catch (Exception e) {
		}

		return connection;
	}

	static void clearSidePanel(AdViewGroup group) {
		group.sidePanel = null;
	}

	// switches the back/forward buttons between their enabled and disabled images.
	static void updateNavButtons(AdViewGroup group) {
		if (group.webView.canGoBack()) {
			Bitmap bitmap = BitmapFactory.decodeStream(AdLayout.class.getResourceAsStream("webview_last_on.png"));
			group.lastButton.setImageBitmap(bitmap);
			group.lastButton.invalidate();
		} else {
			Bitmap bitmap = BitmapFactory.decodeStream(AdLayout.class.getResourceAsStream("webview_last_off.png"));
			group.lastButton.setImageBitmap(bitmap);
			group.lastButton.invalidate();
		}
		if (group.webView.canGoForward()) {
			Bitmap bitmap = BitmapFactory.decodeStream(AdLayout.class.getResourceAsStream("webview_next_on.png"));
			group.nextButton.setImageBitmap(bitmap);
			group.nextButton.invalidate();
		} else {
			Bitmap bitmap = BitmapFactory.decodeStream(AdLayout.class.getResourceAsStream("webview_next_off.png"));
			group.nextButton.setImageBitmap(bitmap);
			group.nextButton.invalidate();
		}
	}

	// builds the side panel listing the loaded ads, one page per ad.
	static void showSidePanel(AdViewGroup group) {
		int height = getScreenHeight((Activity) group.context);
		int width = getScreenWidth((Activity) group.context);
		group.sidePanel = new RelativeLayout(group.context);
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(width * 5, group.dpUnit * 625 / 100);
		panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		panelParams.setMargins(0, 0, -width * 4, group.dpUnit * 145 / 100);
		group.sidePanel.setBackgroundColor(Color.argb(250, 77, 118, 189));
		group.contentLayout.addView(group.sidePanel, panelParams);
		Bitmap shadeBitmap = BitmapFactory.decodeStream(AdLayout.class.getResourceAsStream("webview_side_page.png"));
		Matrix matrix = new Matrix();
		matrix.postRotate(180.0F);
		Bitmap flippedBitmap = Bitmap.createBitmap(shadeBitmap, 0, 0, shadeBitmap.getWidth(), shadeBitmap.getHeight(),
				matrix, true);
		int shadeWidth = shadeBitmap.getWidth();
		int shadeHeight = shadeBitmap.getHeight();
		for (int i = 0; i < group.adList.size(); i++) {
			ImageView iconView = new ImageView(group.context);
			Bitmap iconBitmap = (Bitmap) ((HashMap) group.adList.get(i)).get("bitmap");
			iconView.setBackgroundDrawable(new BitmapDrawable(iconBitmap));
			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(group.dpUnit * 150 / 100,
					group.dpUnit * 150 / 100);
			iconParams.setMargins(width * i + group.dpUnit / 3, group.dpUnit * 40 / 100, 0, 0);
			group.sidePanel.addView(iconView, iconParams);

			TextView titleView = new TextView(group.context);
			String title = (String) ((HashMap) group.adList.get(i)).get("title");
			// Titles over 8 characters keep the first 7, then are cut at the first space, e.g.
			// "Super Game Pro" becomes "Super G" and then "Super".
			if (title.length() > 8) {
				title = title.substring(0, 7);
			}
			if (title.indexOf(" ") != -1) {
				title = title.substring(0, title.indexOf(" "));
			}
			titleView.setText(title);
			titleView.setTextSize(18.0F);
			titleView.setTextColor(Color.BLACK);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParams.setMargins(width * i + group.dpUnit * 2, group.dpUnit / 4, 0, 0);
			group.sidePanel.addView(titleView, titleParams);

			TextView sizeView = new TextView(group.context);
			String size = (String) ((HashMap) group.adList.get(i)).get("size");
			// Size, author and fee type over 10 characters keep their first 9.
			if (size.length() > 10) {
				size = size.substring(0, 9);
			}
			sizeView.setText(size);
			sizeView.setTextSize(15.0F);
			sizeView.setTextColor(Color.BLACK);
			RelativeLayout.LayoutParams sizeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			sizeParams.setMargins((i + 1) * width - group.dpUnit * 4, group.dpUnit / 4, 0, 0);
			group.sidePanel.addView(sizeView, sizeParams);

			ImageButton downloadButton = new ImageButton(group.context);
			if (i == 0) {
				group.firstDownloadButton = downloadButton;
			}
			Bitmap buttonBitmap = BitmapFactory.decodeStream(AdLayout.class
					.getResourceAsStream("webview_download_icon_up.png"));
			downloadButton.setBackgroundDrawable(new BitmapDrawable(buttonBitmap));
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(group.dpUnit, group.dpUnit);
			buttonParams.setMargins((i + 1) * width - buttonBitmap.getWidth() - group.dpUnit / 2, group.dpUnit / 2, 0,
					0);
			group.sidePanel.addView(downloadButton, buttonParams);
			// Every page's button gets the same listener kind; startDownloadFromList picks the
			// entry by the dialog's current page.
			downloadButton.setOnClickListener(new DownloadButtonListener(group));

			TextView authorView = new TextView(group.context);
			String author = (String) ((HashMap) group.adList.get(i)).get("author");
			if (author.length() > 10) {
				author = author.substring(0, 9);
			}
			authorView.setText(author);
			authorView.setTextSize(15.0F);
			authorView.setTextColor(Color.BLACK);
			RelativeLayout.LayoutParams authorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			authorParams.setMargins(width * i + group.dpUnit * 2, group.dpUnit * 120 / 100, 0, 0);
			group.sidePanel.addView(authorView, authorParams);

			TextView feeView = new TextView(group.context);
			String feeType = (String) ((HashMap) group.adList.get(i)).get("fee_type");
			if (feeType.length() > 10) {
				feeType = feeType.substring(0, 9);
			}
			feeView.setText(feeType);
			feeView.setTextSize(15.0F);
			feeView.setTextColor(Color.BLACK);
			RelativeLayout.LayoutParams feeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			feeParams.setMargins((i + 1) * width - group.dpUnit * 4, group.dpUnit * 120 / 100, 0, 0);
			group.sidePanel.addView(feeView, feeParams);

			int maxLength;
			if (width > height) {
				maxLength = 120;
			} else {
				maxLength = 70;
			}
			TextView contentView = new TextView(group.context);
			// HTML tags are stripped first. Text longer than 120 characters in landscape or 70 in
			// portrait is cut to 119 or 69 before the download link is appended.
			String content = ((String) ((HashMap) group.adList.get(i)).get("content")).replaceAll("<[^>]*>", "");
			if (content.length() > maxLength) {
				maxLength--;
				content = content.substring(0, maxLength);
			}
			contentView.setText(Html.fromHtml("    " + content + "....<font color='red' ><u>点击下载</u></font> !"));
			contentView.setTextSize(15.0F);
			contentView.setTextColor(Color.BLACK);
			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(width,
					group.dpUnit * 325 / 100);
			// The right margin of (4 - i) widths matches the five-page panel width, so each text
			// block stays within its own page.
			contentParams.setMargins(width * i + shadeWidth, group.dpUnit * 2, (4 - i) * width + shadeWidth, 0);
			group.sidePanel.addView(contentView, contentParams);
		}
		group.rightShade = new RelativeLayout(group.context);
		group.rightShade.setBackgroundDrawable(new BitmapDrawable(shadeBitmap));
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(shadeWidth, shadeHeight);
		rightParams.setMargins(width - shadeBitmap.getWidth(), height - group.dpUnit * 465 / 100, 0, 0);
		group.rightShade.setVisibility(View.VISIBLE);
		group.rightShade.setFocusable(false);
		group.rightShade.setClickable(false);
		// Alpha 100 of 255 makes both edge shades translucent; the left one starts hidden and the
		// right one visible.
		group.rightShade.getBackground().setAlpha(100);
		group.contentLayout.addView(group.rightShade, rightParams);

		group.leftShade = new RelativeLayout(group.context);
		group.leftShade.setBackgroundDrawable(new BitmapDrawable(flippedBitmap));
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(shadeWidth, shadeHeight);
		leftParams.setMargins(0, height - group.dpUnit * 465 / 100, 0, 0);
		group.leftShade.setVisibility(View.GONE);
		group.leftShade.getBackground().setAlpha(100);
		group.leftShade.setFocusable(false);
		group.leftShade.setClickable(false);
		group.contentLayout.addView(group.leftShade, leftParams);

		Bitmap handBitmap = BitmapFactory.decodeStream(AdLayout.class.getResourceAsStream("webview_hand.png"));
		group.handHint = new RelativeLayout(group.context);
		group.handHint.setBackgroundDrawable(new BitmapDrawable(handBitmap));
		RelativeLayout.LayoutParams handParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		handParams.setMargins(width * 3 / 4, height - group.dpUnit * 465 / 100, 0, 0);
		group.handHint.setVisibility(View.VISIBLE);
		group.handHint.setFocusable(false);
		group.handHint.setClickable(false);
		group.contentLayout.addView(group.handHint, handParams);

		group.sidePanel.setVisibility(View.VISIBLE);
		// The web view is made unclickable while the panel is up.
		group.webView.setClickable(false);

		// Repeat count 3 plays the bounce four times on page 0's download button.
		Animation bounce = new TranslateAnimation(0.0F, 0.0F, 0.0F, group.dpUnit / 4);
		bounce.setDuration(500L);
		bounce.setRepeatCount(3);
		bounce.setInterpolator(new AccelerateInterpolator(0.8F));
		group.firstDownloadButton.startAnimation(bounce);

		// The hand hint slides left by half the screen width in one second; HandSlideListener
		// receives the animation events.
		Animation handSlide = new TranslateAnimation(0.0F, -width * 2 / 4, 0.0F, 0.0F);
		handSlide.setDuration(1000L);
		handSlide.setInterpolator(new AccelerateInterpolator(9.8F));
		handSlide.setAnimationListener(new HandSlideListener(group));
		group.handHint.startAnimation(handSlide);
	}

	static void loadAdListAsync(AdViewGroup group) {
		new Thread(new AdListLoader(group)).start();
	}

	Handler handler;

	/**
	 * Must be called, along with setBottomMask, before handleClick runs with click-twice enabled.
	 */
	final void setTopMask(RelativeLayout topMask) {
		this.topMask = topMask;
	}

	final void handleClick(final String adUrl) {

		// With click-twice set to "1", the ad pauses and shows both masks. The top mask opens the
		// URL, the bottom one closes, and msgHideMasks is posted to arrive after 10000 ms.
		if (this.config.getClickTwice().equals("1")) {

			this.container.setPaused(true);

			bottomMask.setVisibility(View.VISIBLE);
			topMask.setVisibility(View.VISIBLE);
			topMask.setOnClickListener(new ClickUrlListener(this, adUrl));
			bottomMask.setOnClickListener(new CloseClickListener(this));
			this.handler.sendEmptyMessageDelayed(msgHideMasks, 10000L);

		} else {
			handleSingleClick(adUrl);
		}
	}

	// a single click: handles the ad by its type and reports the click.
	final void handleSingleClick(final String adUrl) {
		DebugLog.log("AdViewGroup", "availableCpc", " ad had not set 2 clicked ");
		DebugLog.log("AdViewGroup", "availableCpc", "ad type " + this.config.getAdType());
		boolean clickSuccessed = false;

		// pageurl, tel and market all go through handleAdUrl, which chooses by URL scheme.
		// download counts as a success as soon as it starts, and any other type fails.
		if (this.config.getAdType().equals("pageurl")) {
			clickSuccessed = handleAdUrl(adUrl);
		} else if (this.config.getAdType().equals("tel")) {
			clickSuccessed = handleAdUrl(adUrl);
		} else if (this.config.getAdType().equals("market")) {
			clickSuccessed = handleAdUrl(adUrl);
		} else if (this.config.getAdType().equals("download")) {
			DebugLog.log("AdViewGroup", "availableCpc", "download start ");
			clickSuccessed = true;
			// Concatenating "" turns a null ad name into the text "null".
			downloadFile(adUrl, this.config.getAdName() + "");
		} else {
			clickSuccessed = false;
		}

		// The click is reported on a separate ClickReportThread only when handling succeeded.
		if (clickSuccessed) {
			new ClickReportThread(this, this.config).start();
		}

	}

	protected final void downloadFile(String httpUrl, String adname) {

		DebugLog.log("AdViewGroup.java", "downLoadFile(final String httpUrl, final String adname)",
				" httpUrl " + httpUrl + " adname " + adname);
		// The URL is recorded before its thread starts, so a second request for it shows a toast
		// even if the first download failed.
		if (downloadedUrls.contains(httpUrl)) {
			DebugLog.log(getClass().getName(), "downLoadFile", "您已经下载过了" + httpUrl);
			showToast("您已经下载过了。");
		} else {
			downloadedUrls.add(httpUrl);
			DebugLog.log(getClass().getName(), "downLoadFile", httpUrl);
			new Thread(new DownloadTask(this, httpUrl, adname)).start();
		}
	}

	protected final void startDownloadFromList() {

		// Reads the entry at the dialog's current page; adList and adDialog must both be set. A
		// blank URL is ignored.
		String httpUrl = (String) ((HashMap) this.adList.get(this.adDialog.page)).get("url");

		String adname = (String) ((HashMap) this.adList.get(this.adDialog.page)).get("title");

		if (httpUrl == null || httpUrl.trim().equals("")) {
			return;
		}
		downloadFile(httpUrl, adname);
	}

	final void setBottomMask(RelativeLayout bottomMask) {
		this.bottomMask = bottomMask;
	}

	@Override
	public final void onClick(View v) {
		// Every click on this listener uses the configured ad URL, not anything from the clicked
		// view.
		handleClick(this.config.getAdUrl());

	}
}
