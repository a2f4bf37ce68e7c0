package cn.evranex.adsdk;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;

import cn.evranex.update.DebugLog;

/**
 * Sends the click-report POST for an ad to the server, following up to
 * five redirects.
 */
final class ClickReportThread extends Thread {
    final AdViewGroup owner;
    private AdInfo ad;

    ClickReportThread(final AdViewGroup owner, final AdInfo ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public final void run() {
        Writer writer = null;
        // send a click report to the server
        DebugLog.log("AdViewGroup", "ResponseClickEvent", "ResponseClickEvent Thread run");
        if (!this.ad.isConsumed()) {
            this.ad.markConsumed();
            try {
                String url = ad.getUrl() + "&"
                        + AdFetcher.getPostString(owner.context, owner.container).replaceAll(" ", "%20");
                HttpURLConnection con = AdFetcher.openConnection(owner.context, url);
                try {
                    OutputStream out = con.getOutputStream();
                    writer = new BufferedWriter(
                            new OutputStreamWriter(out));
                    String str = AdFetcher.getPostString(owner.context, null);
                    writer.write(str);
                    DebugLog.log("AdViewGroup", "ResponseClickEvent", "===============url" + url);
                    DebugLog.log("AdViewGroup", "ResponseClickEvent",
                            "===============getPostString"
                            + AdFetcher.getPostString(owner.context, null));
                    DebugLog.log("AdViewGroup", "ResponseClickEvent", "a click event ocount but this ad has licked");
                    writer.flush();
                    int code = con.getResponseCode();
                    int redirectCount = 0;
                    while (code == HttpURLConnection.HTTP_MOVED_TEMP && redirectCount < 5) {
                        url = con.getHeaderField("Location");
                        con.disconnect();
                        con = AdFetcher.openConnection(owner.context,url);
                        code = con.getResponseCode();
                        redirectCount++;
                    }
                    DebugLog.log("AdViewGroup", "ResponseClickEvent", "===============ok");
                    DebugLog.log("AdViewGroup", "ResponseClickEvent", "a click event ocount but this ad has licked, and send success");
                } catch (Exception e) {
                    DebugLog.log("AdViewGroup", "ResponseClickEvent", "send failed: " + e);
                } finally {
                    if(writer!=null){
                        try {
                            writer.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (con != null) con.disconnect();
                }
            } catch (Exception e) {
                DebugLog.log("AdViewGroup", "ResponseClickEvent", "send failed: " + e);
            }
        } else {
            DebugLog.log("AdViewGroup", "ResponseClickEvent", "a click event ocount but this ad has licked");
        }
    }

}
