/*
 * Stand-in for the device's WebView provider, which Robolectric lacks: its icon database is
 * empty, so WebIconDatabase.getInstance() answers instead of throwing. Named in
 * src/test/resources/robolectric.properties.
 */
package webview;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {

    @Implementation
    protected static WebIconDatabase getInstance() {
        return new EmptyIconDatabase();
    }

    static final class EmptyIconDatabase extends WebIconDatabase {
        public void open(String path) {
        }

        public void close() {
        }

        public void removeAllIcons() {
        }

        public void requestIconForPageUrl(String url, IconListener listener) {
        }

        public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
        }

        public void retainIconForPageUrl(String url) {
        }

        public void releaseIconForPageUrl(String url) {
        }
    }
}
