package cn.evranex.adsdk.interstitial;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import cn.evranex.adsdk.AdFetcher;
import cn.evranex.update.DebugLog;

/**
 * Fetches the interstitial's settings, sets the screen's statics and starts it.
 */
final class InterstitialLoader implements Runnable {

	private static final String SETTINGS_URL = "http://adsdk-api.example/interstitial.php";

	private final Context context;
	private final String siteId;
	private final AdState state;

	InterstitialLoader(Context context, String siteId, AdState state) {
		this.context = context;
		this.siteId = siteId;
		this.state = state;
	}

	@Override
	public final void run() {
		try {
			final JSONObject object = new JSONObject(AdFetcher.get(SETTINGS_URL + "?sid=" + siteId));
			InterstitialActivity.config = new AdConfig(object.getString("url"), object.optInt("duration"));
			InterstitialActivity.displayConfig = new DisplayConfig(object.optBoolean("portrait", true),
					object.optBoolean("fullscreen"), object.optString("title"));
			InterstitialActivity.adState = state;
			final Intent intent = new Intent(context, InterstitialActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			DebugLog.log("InterstitialLoader", "run", "no interstitial: " + e);
		}
	}

}
