/*
 * Forwards WebView load progress to a WebProgressListener. Each change starts a new
 * ProgressUpdateThread, so the listener is called off the thread that reported it. The thread
 * reads the listener through this owner's field.
 */
package com.cyrilia.devicemanager.tools;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView load进度和ProgressUpdate回调封装成ProgressChromeClient类
 * 
 */
public final class ProgressChromeClient extends WebChromeClient {
	WebProgressListener listener;

	public ProgressChromeClient(WebProgressListener listener) {
		this.listener = listener;
	}

	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		System.out.println("=====newProgress:" + newProgress);
		Thread thread = new ProgressUpdateThread(this, newProgress);
		thread.start();
	}
}
