package cn.evranex.adsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联网请求广告列表的后台任务。请求完成后解析 JSON 并通过 handler 通知 UI 线程刷新广告列表。
 */
final class AdListLoader implements Runnable {
    final AdViewGroup owner;

    AdListLoader(final AdViewGroup owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            final String url = "http://adserver.example/sdkapi.php";
            final String adlistJson = AdViewGroup.fetchUrlContent(url);
            if (AdLayout.loadedFlag && adlistJson != null) {
                final String jsonString = adlistJson.substring(
                        adlistJson.indexOf("{"),
                        adlistJson.lastIndexOf("}") + 1);
                final ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                final JSONObject allObject = new JSONObject(jsonString);
                JSONArray array = null;
                if (!allObject.isNull("list")) {
                    array = allObject.getJSONArray("list");
                }
                for (int i = 0; array != null && i < array.length(); i++) {
                    final HashMap<String, Object> map = new HashMap<String, Object>();
                    final JSONObject object = array.getJSONObject(i);
                    map.put("m", object.getString("m"));
                    map.put("cid", object.getString("cid"));
                    map.put("id", object.getString("id"));
                    map.put("title", object.getString("title"));

                    final String logoUrl = object.getString("logo");
                    map.put("logo", logoUrl);

                    Drawable logoDrawable = ImageCache.loadDrawable(owner.context,logoUrl);
                    Bitmap bitmap = null;
                    if (logoDrawable == null || (bitmap = ((BitmapDrawable) logoDrawable).getBitmap()) == null)
                    {
                        InputStream logoStream = AdLayout.class.getResourceAsStream("logo.png");
                        bitmap = BitmapFactory.decodeStream(logoStream);// 图标加载失败时使用默认 logo
                        logoStream.close();
                    }
                    map.put("bitmap", bitmap);

                    map.put("author", object.getString("author"));
                    map.put("size", object.getString("size"));
                    map.put("fee_type", object.getString("fee_type"));
                    map.put("content", object.getString("content"));
                    map.put("url", object.getString("url"));
                    list.add(map);
                    if (!AdLayout.loadedFlag)
                        return;
                }
                if (list.size() == 5) {
                    owner.adList = list;
                    owner.handler.sendEmptyMessageDelayed(2, 0);
                }
            }
        } catch (Exception e) {
            Log.e("ADNOVA-AD", e.getMessage(), e);
        }
    }
}
