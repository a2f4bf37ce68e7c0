package cn.evranex.adsdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the ad server: the ad itself, and the form parameters every request carries.
 */
public final class AdFetcher {
    private static final String AD_URL = "http://adsdk-api.example/sdkapi.php";

    /**
     * Posts the request parameters and parses the answer; null when there is no ad.
     */
    static AdInfo fetchAd(Context context, AdView view) {
        return AdInfo.fromJson(context, post(context, AD_URL, getPostString(context, view)));
    }

    /**
     * Site id, cid and the device facts; the location when the loader has one, and the screen
     * orientation when a view is given.
     */
    static String getPostString(Context context, AdView view) {
        StringBuilder sb = new StringBuilder();
        sb.append("sid=").append(AdView.getSiteId());
        sb.append("&cid=").append(AdView.getCid());
        sb.append("&os=").append(AdView.getOsVersion());
        sb.append("&model=").append(AdView.getDeviceModel());
        sb.append("&bid=").append(AdView.getBuildId());
        sb.append("&pacname=").append(context.getPackageName());
        if (AdView.adLoader != null) {
            sb.append("&loc=").append(AdView.adLoader.getLocationString());
        }
        if (view != null) {
            sb.append("&so=").append(view.getScreenOrientation());
        }
        return sb.toString();
    }

    public static String getRequestParams(Context context) {
        return getPostString(context, null);
    }

    public static HttpURLConnection openConnection(Context context, String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection;
    }

    /**
     * Posts body to url and returns the answer, or null on failure.
     */
    public static String post(Context context, String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(context, url);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            return read(connection);
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Gets url and returns the answer, or null on failure.
     */
    public static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            return read(connection);
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String read(HttpURLConnection connection) throws Exception {
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }
}
