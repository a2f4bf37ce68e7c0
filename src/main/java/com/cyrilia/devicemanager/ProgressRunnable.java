package com.cyrilia.devicemanager;

/**
 * 更新进度条，加载完成时关闭进度对话框
 */
final class ProgressRunnable implements Runnable {
	final MoreApp moreApp;
	private final int progress;

	ProgressRunnable(final MoreApp moreApp, final int progress) {
		this.moreApp = moreApp;
		this.progress = progress;
	}

	@Override
	public final void run() {
		moreApp.progressBar.setProgress(progress);
		if (progress == 100) {
			moreApp.dismissProgressDialog();
		}
	}
}
