package cn.evranex.adsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;

final class BrowserDialog extends Dialog {
	final AdViewGroup owner;
	boolean resumed = false;

	/**
	 * Translucent full-screen browser dialog. Handles swipe paging of the
	 * side panel and a bottom bar with back/forward/refresh/search/exit
	 * controls.
	 */

	public BrowserDialog(AdViewGroup group,Context context) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		owner = group;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setOwnerActivity((Activity) context);
		this.context= (Activity) context;
	}

	private int nextPage;
	private Point downPoint; // 记录第一个按下点
	private boolean moved; // 标记是否移动过
	private boolean swiping = false; // 防止拖拽事件连续发送
	int page =0;
	private int maxPage = 4;
	private Activity context;

	private void updatePageIndicator() {
			if(page == 0){
				owner.rightShade.setVisibility(View.GONE);
				owner.leftShade.setVisibility(View.VISIBLE);
				}
			else if(page == maxPage){
				owner.rightShade.setVisibility(View.VISIBLE);
				owner.leftShade.setVisibility(View.GONE);
				}
			else{
				owner.rightShade.setVisibility(View.VISIBLE);
				owner.leftShade.setVisibility(View.VISIBLE);
				}
	}

	private void slideTo(int previous, int current) {
		int w = AdViewGroup.getScreenWidth((Activity) owner.context);
		TranslateAnimation animation = new TranslateAnimation(-previous
				* w, -current * w, 0, 0);
		animation.setDuration(500);
		animation.setInterpolator(new AccelerateInterpolator(9.8f));
		animation.setFillAfter(true);
		owner.sidePanel.startAnimation(animation);
	}

	private void toggleOverlay() {
		if (owner.sidePanel.getVisibility() != View.VISIBLE) {

			owner.sidePanel.setVisibility(View.VISIBLE);
			AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
			animation.setDuration(300L);
			animation.setFillAfter(true);
			animation.setInterpolator(new AccelerateInterpolator(9.8f));
			animation.setAnimationListener(new OverlayShowListener(this));
			owner.sidePanel.startAnimation(animation);
		} else {
			owner.sidePanel.clearAnimation();
			owner.handHint.clearAnimation();
			owner.handHint.setVisibility(View.GONE);
			owner.rightShade.setVisibility(View.GONE);
			owner.leftShade.setVisibility(View.GONE);
			AlphaAnimation animation1 = new AlphaAnimation(0.9f, 0.0f);
			animation1.setDuration(300L);
			animation1.setFillAfter(true);
			animation1.setInterpolator(new AccelerateInterpolator(9.8f));
			animation1.setAnimationListener(new OverlayHideListener(this));
			owner.sidePanel.startAnimation(animation1);
		}
	}

	/**
	 * Handles key events, mainly the Back key (navigate web history or close
	 * ad).
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (owner.webView == null || owner.isPanelHidden || keyCode != KeyEvent.KEYCODE_BACK) {
			ret = super.onKeyDown(keyCode, event);
		} else if (owner.webView.canGoBack()) {
			owner.webView.goBack();
		} else {
			owner.closeAd(context);
		}
		return ret;
	}

	/**
	 * Dismisses the ad dialog, releases the owner's resources and resets the
	 * loaded flag.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		WebView.disablePlatformNotifications();
		if (owner.adDialog != null) {
			owner.adDialog.dismiss();
			if (owner.adDialog != null)owner.adDialog.cancel();
			AdViewGroup.clearDialog(owner);
		}
		owner.releaseResources();
		AdLayout.loadedFlag = false;
		resumed = false;
	}

	/**
	 * Intercepts touch events for swipe navigation, bottom-bar clicks (back,
	 * forward, refresh, search, exit, ad list), and the slide-out side panel.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		int currentX = (int) event.getX();
		int currentY = (int) event.getY();
		Point p = new Point(currentX, currentY);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			swiping = false;
			downPoint = p;

			if (owner.bottomSlot1.contains(p)) {
				if (owner.webView.canGoBack()) {
					owner.webView.goBack();
					AdViewGroup.updateNavButtons(owner);
				}
				handled = true;
			} else if (owner.bottomSlot2.contains(p)) {
				if (owner.webView.canGoForward()) {
					owner.webView.goForward();
					AdViewGroup.updateNavButtons(owner);
				}
				handled = true;
			} else if (owner.bottomSlot3.contains(p)) {
				owner.webView.reload();
				handled = true;
			} else if (owner.bottomSlot4.contains(p)) {
				try {
					Intent it = new Intent(
							Intent.ACTION_SEARCH, Uri
									.parse(owner.clickedUrl));
					it.putExtra("query", owner.clickedUrl);
					owner.context.startActivity(it);
					handled = true;
				} catch (ActivityNotFoundException e1) {
					try {
						Intent it = new Intent(
								Intent.ACTION_VIEW, Uri
										.parse(owner.clickedUrl));
						owner.context.startActivity(it);
						handled = true;
					} catch (ActivityNotFoundException e2) {
						handled = true;
					}
				}
			} else if (owner.bottomSlot5.contains(p)) {
				owner.closeAd(context);
				owner.handler.sendEmptyMessageDelayed(1,owner.closeDelay);
				handled = true;
			} else if (owner.bottomSlot0.contains(p)){
				if (resumed && owner.introLogo != null) {
					owner.introLogo.clearAnimation();
					if (owner.sidePanel == null) {
						if (owner.adList == null
								|| owner.adList.size() <= 0) {
							owner.adList = null;
							AdViewGroup.loadAdListAsync(owner);
							handled = true;
						} else {
							AdViewGroup.showSidePanel(owner);
							handled = true;
						}
					} else {
						toggleOverlay();
						handled = true;
					}
				}
			} else if (!owner.webArea.contains(p)/* outside the WebView */) {
				if (owner.sidePanel != null
						&& owner.sidePanel.getVisibility() == View.VISIBLE) {
					if (owner.overlayArea.contains(p)/* tap on the overlay area hides the side panel */) {
						toggleOverlay();
						handled = true;
					}
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// 滑动的时候，加入一些阀值
			if (downPoint != null) {
				if (Math.abs(downPoint.x - p.x) > 8
				|| Math.abs(downPoint.y - p.y) > 8) {
					moved = true;
				}
			}

			if (owner.sidePanel != null
					&& owner.sidePanel.getVisibility() == View.VISIBLE) {// side panel is visible
				if (owner.webArea.contains(p) /* web area*/ && !swiping) {// not swiping
					if ((downPoint.x - p.x) > 20) {// at the left side of downPoint
						if (page >= maxPage)
							break;
						nextPage = page + 1;
						slideTo(page, nextPage);// slide to next page
						page += 1;
						updatePageIndicator();
						swiping = true;
						handled = true;
					}
					if ((p.x - downPoint.x) > 20) {// at the right side of downPoint
						if (page > 0) {
							nextPage = page - 1;
							slideTo(page, nextPage);// slide to previous page
							page -= 1;
							updatePageIndicator();
							swiping = true;
							handled = true;
						}
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (!moved && owner.sidePanel != null
					&& owner.sidePanel.getVisibility() == View.VISIBLE && owner.webArea.contains(p)) {
				owner.startDownloadFromList();
			}
			break;

		default:
			break;
		}
		return  !handled ? super.onTouchEvent(event) : true;
	}
}
