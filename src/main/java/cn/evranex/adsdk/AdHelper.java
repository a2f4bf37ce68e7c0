package cn.evranex.adsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

/**
 * Server calls and checks of the launch monitor.
 */
final class AdHelper {
    private static final String PENDING_URL = "http://adsdk-api.example/pending.php";
    private static final String RESULT_URL = "http://adsdk-api.example/result.php";
    private static String requestUrl;

    static synchronized void init() {
        if (requestUrl == null) {
            requestUrl = PENDING_URL + "?sid=" + SiteConfig.siteId;
        }
    }

    /**
     * The server's pending ad, or null when there is none.
     */
    static PendingAd loadPendingAd(Context context) {
        try {
            JSONObject object = new JSONObject(AdFetcher.get(requestUrl));
            PendingAd ad = new PendingAd();
            ad.type = object.getString("type");
            ad.packageName = object.optString("pName");
            ad.url = object.optString("url");
            return ad;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The active network's type name ("WIFI" for Wi-Fi), or "" with none.
     */
    static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    /**
     * True when the ad can be pushed: it names a package and a download URL.
     */
    static boolean prepareAd(PendingAd ad) {
        return ad.packageName != null && !"".equals(ad.packageName) && ad.url != null && !"".equals(ad.url);
    }

    static void reportResult(Context context, PendingAd ad, boolean launched) {
        AdFetcher.post(context, RESULT_URL, "sid=" + SiteConfig.siteId + "&pName=" + ad.packageName
                + "&type=" + ad.type + "&launched=" + (launched ? 1 : 0));
    }
}
