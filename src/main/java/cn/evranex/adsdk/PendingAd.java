package cn.evranex.adsdk;

/**
 * An ad the server holds for the launch monitor: an app to install ("apk") or a page ("web").
 */
final class PendingAd {
    String type;
    String packageName;
    String url;
    boolean launched = false;
}
