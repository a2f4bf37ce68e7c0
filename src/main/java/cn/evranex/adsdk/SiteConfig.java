package cn.evranex.adsdk;

/**
 * The site id, kept for the SDK's background parts.
 */
final class SiteConfig {
    static String siteId;

    static void setSiteId(String id) {
        siteId = id;
    }
}
