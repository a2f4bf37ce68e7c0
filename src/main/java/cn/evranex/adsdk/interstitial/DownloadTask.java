/*
 * Runs on its own thread and downloads a URL with ApkDownloader, whose title and three label
 * strings are built from the file name.
 */
package cn.evranex.adsdk.interstitial;

import cn.evranex.update.ApkDownloader;

final class DownloadTask implements Runnable {

	final InterstitialActivity activity;
	private final String fileName;

	private final String url;

	DownloadTask(InterstitialActivity activity, String fileName, String url) {
		this.activity = activity;
		this.fileName = fileName;
		this.url = url;
	}

	@Override
	public final void run() {
		try {
			// Without mounted external storage getSdCardPath returns null, and nothing is
			// downloaded.
			if (activity.getSdCardPath() == null) {
				return;

			}
			final ApkDownloader downloader = new ApkDownloader(activity.appContext, this.fileName + "\t开始下载", fileName + "\t正在下载", "已经下载了" + "\t");
			downloader.setTitle(this.fileName);
			downloader.download(this.url);
			Thread.sleep(200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
