/*
 * Downloads the app's remote configuration once and copies each key/value pair into ConfigStore.
 * It parses the text from the first "{" to the last "}" as JSON, so any text before or after the
 * object is ignored. Each entry of the "list" array supplies its "app_key" and "app_value"
 * strings. Any exception, including a null response or a malformed entry, ends the run silently;
 * pairs stored before the failure are kept.
 */
package cn.evranex.adsdk;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

final class ConfigLoader implements Runnable {
    private final Context context;
    private final String appid;
    private final String cid;

    ConfigLoader(Context context, String appid, String cid) {
        this.context = context;
        this.appid = appid;
        this.cid = cid;
    }

    @Override
    public final void run() {
        try {
            final String response = AdView.fetchAllConfig(context, appid, cid);
            // An empty response, or one without any "{", stores nothing.
            if (response.equals("") || response.indexOf("{") == -1) {
                return;
            }

            final JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
            if (!obj.isNull("list")) {
                final JSONArray keyValuePairs = obj.getJSONArray("list");
                for (int i = 0; keyValuePairs != null && i < keyValuePairs.length(); i++) {
                    final JSONObject pairObject = keyValuePairs.getJSONObject(i);
                    final String key = pairObject.getString("app_key");
                    final String value = pairObject.getString("app_value");
                    ConfigStore.getInstance(context).put(key, value);
                }
            }
        } catch (Exception e) {
        }
    }
}
