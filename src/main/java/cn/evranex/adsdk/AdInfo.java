/*
 * Turns one JSON ad record from the server into an AdInfo and serves its fields to the views.
 * fromJson is the only way to build one, since the constructor is private. It fills fields from
 * the JSON, rejects the whole record on a missing required key or a bad number, and normalises the
 * type fields. Getters add fallbacks for missing text and URLs. getIcon and loadGifDecoder fetch
 * the logo through ImageCache only when asked. The consumed flag is shared across threads through
 * synchronized methods.
 */
package cn.evranex.adsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import cn.evranex.adsdk.gif.AdContainer;
import cn.evranex.update.DebugLog;

/**
 * AdInfo: 广告信息对象
 */
public class AdInfo {

    /**
     * Always one of four values after fromJson; an absent or unknown adType falls back to pageurl.
     */
    private String adType;// 广告类型：pageurl、tel、market、download

    private Context context;
    /**
     * uLogo stays null when ulogo is empty, which makes getIcon use the default icon and
     * loadGifDecoder return null.
     */
    private String uLogo, adText, adUrl, url, adId, adChannel;// 广告图标、广告文本、广告URL、跳转URL、广告ID、广告频道
    private String richType;  //跳转类型
    private String asqParam, ssqParam;// asq、ssq 参数
    /**
     * Parsed from type with Integer.parseInt, so a non-numeric type rejects the whole ad; h5url is
     * applied afterwards and wins.
     */
    private int displayType = 0;  //展示类型，默认0，有h5url时为10

    private String h5Url;

    private String packageName;// 包名
    private String secondUrl;// 备用的广告地址 
    /**
     * Guarded by the synchronized markConsumed and isConsumed, so a mark made on one thread is
     * seen by another.
     */
    private boolean consumed;

    /**
     * Filled lazily by getIcon and reused on later calls; null until first asked.
     */
    private Drawable icon;

    private boolean isVideo;

    private String adName;


    /**
     * Stays -1 when it is missing or not a number; unlike type, a bad it does not reject the ad.
     */
    private int interval = -1; // 间隔
    private String extraInfo; // 附加信息
    /**
     * Holds exactly 1 or 0 after fromJson.
     */
    private String clickTwice;

    public String defaultLabel = "Adnova推荐";
    public String defaultStatus = "测试状态";

 
    /**
     * Picks the 240 badge resource when density is at least 1.5, else the 160 one; for example,
     * density 2.0 takes 240 and 1.0 takes 160. Any failure while opening, decoding or closing is
     * swallowed and yields null.
     */
    public static Bitmap decodeBadge(float density) {
        Bitmap ret = null;
        final InputStream badgeStream;
        try {
            if (density >= 1.5F) {
                badgeStream = AdInfo.class.getResourceAsStream("recommend240.png");
                ret = BitmapFactory.decodeStream(badgeStream);
            } else {
                badgeStream = AdInfo.class.getResourceAsStream("recommend160.png");
                ret = BitmapFactory.decodeStream(badgeStream);
            }
            badgeStream.close();
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 构造
     * @param adJson 广告JSON
     * @return 广告对象
     */
    public static AdInfo fromJson(Context context, String adJson) {
        // Rejects null, empty, and text without an opening brace before any parsing, returning
        // null.
        if (adJson == null || "".equals(adJson) || adJson.indexOf("{") == -1) {
            return null;

        }

        DebugLog.log("Ad","getAd","" + adJson);

        AdInfo ad = null;
        try {
            ad = new AdInfo(context);

            JSONObject adObject = new JSONObject(adJson);

            // getString throws JSONException when the key is absent, so ulogo, adtext1, adurl,
            // url, adid, asq and ssq are all required; the catch at the end turns that into a null
            // result.
            String ulogo = adObject.getString("ulogo");
            if (ulogo != null && !"".equals(ulogo)) {
                // Compares the text after the last dot, ignoring case: a logo ending in .GIF sets
                // isGif, and one ending in .mp4 or .3gp sets isVideo.
                if (ulogo.substring(ulogo.trim().lastIndexOf(".") + 1).equalsIgnoreCase("gif")) {
                    ad.isGif = true;
                }
                if (ulogo.substring(ulogo.trim().lastIndexOf(".") + 1).equalsIgnoreCase("mp4") ||
                        ulogo.substring(ulogo.trim().lastIndexOf(".") + 1).equalsIgnoreCase("3gp")) {
                    ad.isVideo = true;
                }
                ad.uLogo = ulogo;
            }

            //文本
            String adtext = adObject.getString("adtext1");
            if (adtext != null && !"".equals(adtext)) {
                ad.adText = adtext;
            }
            String adurl = adObject.getString("adurl");
            if (adurl != null && !"".equals(adurl)) {
                ad.adUrl = adurl;
            }
            String tempurl = adObject.getString("url");
            if (tempurl != null && !"".equals(tempurl)) {
                ad.url = tempurl;
            }
            String adid = adObject.getString("adid");
            if (adid != null && !"".equals(adid)) {
                ad.adId = adid;
            }
            	
			String asq = adObject.getString("asq");
            if(asq != null && !"".equals(asq) ) {
                ad.asqParam = asq;
            }
            String ssq = adObject.getString("ssq");
            if(ssq != null && !"".equals(ssq) ) {
                ad.ssqParam = ssq;
            }
            // Defaults to 0 when absent; a value such as abc throws NumberFormatException, which
            // the outer handler catches, and the whole ad is dropped.
            String type = adObject.optString("type","0");
            if(type != null && !"".equals(type)) {
            	ad.displayType = Integer.parseInt(type);
            }
            
            String pName = adObject.optString("pName");
            if (pName != null && !"".equals(pName)) {
                ad.packageName = pName;
            }
            String secondUrl = adObject.optString("secondUrl");
            if (secondUrl != null && !"".equals(secondUrl)) {
                ad.secondUrl = secondUrl;
            }

            
            String richType = adObject.optString("richtype");
            if (richType != null && !"".equals(richType)) {
                ad.richType = richType;
            }

                
            String adname = adObject.optString("adname");
            if (adname != null && !"".equals(adname)) {
                ad.adName = adname;
            }


           String it = adObject.optString("it");
            if (it != null && !"".equals(it)) {
                // Has its own catch, so a bad interval is only logged and the ad still builds with
                // interval -1.
                try {
                    ad.interval = Integer.parseInt(it);
                } catch (NumberFormatException e) {
                    Log.e("ADNOVA-AD", e.getMessage(), e);
                }
            }

            // Not read from the JSON: the channel is copied from AdView.getSiteId() at parse time.
            ad.adChannel = AdView.getSiteId();
            
            // Must run after the type parse so that a present h5url forces displayType to 10.
            String h5url = adObject.optString("h5url");
            if(h5url != null && !"".equals(h5url) ) {
            	ad.h5Url = h5url;
            	ad.displayType = 10;
            }
            
            String tempStr = adObject.optString("clickTwice");
            // Only the exact string 1 enables it; absent, empty or any other value gives 0.
            if (tempStr != null && !"".equals(tempStr) && tempStr.equals("1")) {
                DebugLog.log("Ad","getAd","get a new ad that setting click twice true!");
                ad.clickTwice = "1";
            } else {
                DebugLog.log("Ad","getAd","get a new ad that setting click twice false!");
                ad.clickTwice = "0";
            }

            //获取广告类型，默认是pageurl
            tempStr = adObject.optString("adType");
            if (tempStr != null && !"".equals(tempStr) ) {
                DebugLog.log("Ad","getAd","get a new ad that setting ad type =" +  tempStr);
                // Unrecognised values such as sms collapse to pageurl, the same as an absent key.
                if(tempStr.equals("pageurl")) {
                    ad.adType = "pageurl";
                } else if (tempStr.equals("tel")) {
                    ad.adType = "tel";
                } else if(tempStr.equals("market")) {
                    ad.adType = "market";
                } else if(tempStr.equals("download")) {
                    ad.adType = "download";
                } else {
                    ad.adType = "pageurl";
                }
                DebugLog.log("Ad","getAd","set a new ad that setting ad type =" + ad.adType);
            } else {
                ad.adType = "pageurl";
            }

        } catch (JSONException | NumberFormatException e) {
            DebugLog.log("Ad","getAd","je"+e);
            Log.e("ADNOVA-AD", e.getMessage(), e);
            return null;
        }

        return ad;
    }

    private AdInfo(Context context) {
        this.context = context;
    }

    public final int getInterval() {
        return interval;
    }

    public final int getDisplayType() {
    	return displayType;
    }
    
    public final String getExtraInfo() {
        return extraInfo;
    }

    public final String getAdText() {
        // Falls back to fixed label text when adtext1 was empty.
        return adText == null ? "Ads by adnova" : adText;
    }

    public final Drawable getIcon() {
        // Tries ImageCache first, which reads the cache or the network, then falls back to the
        // system default app icon. The result is kept in icon so later calls skip the lookup. It
        // can still return null if the default icon cannot be loaded.
        if (icon == null) {
            if (uLogo != null) {
                icon = ImageCache.loadDrawable(context, uLogo);
            }
            if (icon == null) {
                loadDefaultIcon();
            }
        }
        return icon;
    }

    /**
     * Overwrites icon with the platform default app icon; on failure the error is logged and icon
     * keeps its previous value.
     */
    public final Drawable loadDefaultIcon() {
        try {
            icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        } catch (Exception e) {
            Log.e("ADNOVA-AD", e.getMessage(), e);
        }
        return icon;
    }

    /**
     * Reads the logo stream, cached or downloaded by ImageCache.openStream, into a new
     * AdContainer. Returns null when there is no logo or no stream could be opened.
     */
    public final AdContainer loadGifDecoder() {
        AdContainer gd = null;
        if (uLogo != null) {
            gd = new AdContainer(context);
            InputStream is = ImageCache.openStream(context, uLogo);
            if (is != null) {
                gd.read(is);
            } else {
                gd = null;
            }
        }
        return gd;
    }

    public final String getAdUrl() {
        // Falls back to a fixed default address when adurl was empty.
        return adUrl == null ? "http://www.adnova.example" : adUrl;
    }

    public final String getUrl() {
        return url;
    }

    public final String getAdId() {
        return adId;
    }

    public final String getAdChannel() {
        return adChannel;
    }

    public final String getSsqParam() {
        return ssqParam;
    }

    public final String getAsqParam() {
        return asqParam;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getSecondUrl() {
        return secondUrl;
    }

    /**
     * Set only in fromJson, from the logo's file extension.
     */
    private boolean isGif = false;

    /**
     * 判断广告图标是否为gif
     * @return boolean
     */
    public final boolean isGif(){
    	return isGif;
    }

    public final String getAdName(){
        return adName;
    }

    public final String getH5Url(){
        return h5Url;
    }

    /**
     * Synchronized with isConsumed on this instance, so the flag is seen consistently across
     * threads.
     */
    public synchronized final void markConsumed(){
        consumed = true;
    }

    public synchronized final  boolean isConsumed(){
        return consumed;
    }

    public final String getAdType() {
        return adType;
    }

    public final String getClickTwice() {
        return clickTwice;
    }
}
