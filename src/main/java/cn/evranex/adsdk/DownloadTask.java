package cn.evranex.adsdk;

import java.io.File;

import cn.evranex.update.ApkDownloader;
import cn.evranex.update.DebugLog;

/**
 * Background worker that downloads a single APK via ApkDownloader
 * and then opens it for installation.
 */
final class DownloadTask implements Runnable {
    final AdViewGroup owner;
    private final String httpUrl;
    private final String adName;

    DownloadTask(final AdViewGroup owner, final String url, final String name) {
        this.owner = owner;
        this.adName = name;
        this.httpUrl = url;
    }

    @Override
    public final void run() {
        try {
            String root = AdViewGroup.getSdcardPath();
            if (root == null) {
                owner.showToast("SD卡不存在....");
                AdViewGroup.downloadedUrls.remove(httpUrl);
                return;
            }

            final ApkDownloader downloader = new ApkDownloader(
            		owner.context,
                    adName + "\t开始下载",
                    adName + "\t正在下载",
                    "已经下载了\t");
            downloader.setTitle(adName);
            
          final File f = downloader.download(httpUrl);
          Thread.sleep(200L);
            
            if (f != null) {
            	AdViewGroup.installApk(owner, f);
                DebugLog.log("AdViewGroup.java", "downLoadFile(final String httpUrl, final String adname)", "download success");
            } else{
            	AdViewGroup.downloadedUrls.remove(httpUrl);// download fail then remove the httpurl
            }

        } catch (final Exception e) {
            AdViewGroup.downloadedUrls.remove(httpUrl);// download fail then remove the httpurl
            e.printStackTrace();
            DebugLog.log("AdViewGroup.java", "downLoadFile(final String httpUrl, final String adname)", " e.printStackTrace()" + e.toString());
        }
    }
}
