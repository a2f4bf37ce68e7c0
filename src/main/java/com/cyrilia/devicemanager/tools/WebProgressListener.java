/*
 * Callbacks that a WebView host implements to hear of finished pages, detail pages and load
 * progress.
 */
package com.cyrilia.devicemanager.tools;

import java.util.Vector;

/**
 * WebView进度反馈回调接口
 * 
 */
public interface WebProgressListener {

	/**
	 * Interface fields are implicitly static, so every implementation shares this one synchronized
	 * list.
	 */
	public final Vector<String> urlHistory = new Vector<String>();

	//页面加载完成回调
	public void onPageFinished();
	
	//发现详细页面回调
	public void onDetailPageFound();

	//页面加载进度反馈
	public void onProgressUpdate(int progress);

}
