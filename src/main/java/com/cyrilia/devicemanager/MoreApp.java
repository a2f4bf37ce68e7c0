package com.cyrilia.devicemanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.cyrilia.devicemanager.tools.CyriliaProgressBar;
import com.cyrilia.devicemanager.tools.CyriliaWebViewClient;
import com.cyrilia.devicemanager.tools.ProgressChromeClient;
import com.cyrilia.devicemanager.tools.WebProgressListener;

import java.util.Vector;

/**
 * 更多应用：在WebView中浏览自家应用列表
 */
public class MoreApp extends Activity implements WebProgressListener {
	static final String SELF_LIST_URL = "http://www.vendor.example/mobileapp/self_list/";
	/** The same list as WebProgressListener.urlHistory. */
	static final Vector<String> history = urlHistory;

	final String logTag = "[Cyrilia_AppDaren]MoreApp";
	WebView webView;
	CyriliaProgressBar progressBar;
	View historyBg;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_app);
		webView = (WebView) findViewById(R.id.web_view);
		progressBar = (CyriliaProgressBar) findViewById(R.id.progress);
		historyBg = findViewById(R.id.history_bg);
		webView.setWebViewClient(new CyriliaWebViewClient(this));
		webView.setWebChromeClient(new ProgressChromeClient(this));
		findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
		findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));

		history.clear();
		history.add(SELF_LIST_URL);
		new SelfListLoadTask(this).execute();
	}

	final void showProgressDialog() {
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loading));
	}

	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onPageFinished() {
		dismissProgressDialog();
	}

	@Override
	public void onDetailPageFound() {
		historyBg.setVisibility(View.VISIBLE);
	}

	/**
	 * Called off the UI thread; the progress is shown on it.
	 */
	@Override
	public void onProgressUpdate(final int progress) {
		runOnUiThread(new ProgressRunnable(this, progress));
	}
}
