/*
 * Keeps downloaded ad images in the app's cache directory, keyed by the last path segment of their
 * URL. loadDrawable and openStream both look for a matching file first. On a miss they download
 * the URL with 10-second timeouts, trim the cache, write the bytes to disk through saveToFile and
 * read them back from the saved file. trimCache keeps the directory near 40 files by deleting the
 * oldest, as ordered by FileModifiedComparator.
 */
package cn.evranex.adsdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ImageCache {
    private static final String LOG = "IMAGECACHE";

    /**
     * Returns a decoded Drawable, or null for an empty URL or any failure during download or
     * decoding.
     */
    public static Drawable loadDrawable(Context _context, String strUrl) {
        Drawable d = null;
        if (strUrl != null && !"".equals(strUrl)) {
            File file_path = _context.getCacheDir();
            File[] file_list = file_path.listFiles();
            String strFilename = getFileName(strUrl);
            for (int i = 0; file_list != null && i < file_list.length; i++) {
                File _file = file_list[i];
                // Matching ignores case, so a.PNG and a.png are the same entry. A file that fails
                // to decode falls through to the remaining files and then to a fresh download.
                if (_file.getName().equalsIgnoreCase(strFilename)) {
                    FileInputStream fileIs = null;
                    try {
                        Log.i(LOG, "read img from cache");
                        fileIs = new FileInputStream(_file);
                        d = Drawable.createFromStream(fileIs, null);
                        if (d != null) {
                            return d;
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();

                    } finally {
                        if (fileIs != null) {
                            try {
                                fileIs.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            try {
                URL url = new URL(strUrl);
                URLConnection urlconnect = url.openConnection();
                urlconnect.setConnectTimeout(10000);
                urlconnect.setReadTimeout(10000);
                urlconnect.setUseCaches(true);
                urlconnect.connect();
                InputStream _is = urlconnect.getInputStream();
                try {
                    // Uses the listing taken before the download, so the new file is not counted
                    // and trimming happens before it is written.
                    if (file_list != null && file_list.length >= 40) {
                        trimCache(file_list);
                    }
                    if (_is != null) {
                        // The image is decoded from the saved file rather than the network stream,
                        // which saveToFile has already consumed.
                        saveToFile(_is, file_path.getPath() + "/" + strFilename);
                        File f = new File(file_path.getPath() + "/" + strFilename);
                        FileInputStream savedIs = new FileInputStream(f);
                        d = Drawable.createFromStream(savedIs, null);
                        savedIs.close();
                    }
                } catch (FileNotFoundException e) {
                    Log.i(LOG, "the logo was not upload so lost the file name");
                    e.printStackTrace();
                } finally {
                    if (_is != null) {
                        _is.close();
                    }
                }
            } catch (Exception e) {
                Log.e(LOG, e.getMessage(), e);
                d = null;
            }
        }
        return d;
    }

    private static String getFileName(String path) {
        String strFilename = null;
        if (path != null && !"".equals(path)) {
            try {
                strFilename = path.substring(path.lastIndexOf("/") + 1);
                if ("".equals(strFilename)) {
                    strFilename = null;
                }
            } catch (Exception e) {
            }
        }
        return strFilename;
    }

    /**
     * Copies the stream in 1 KB chunks and leaves _in open for the caller to close. On any failure
     * the partial file is deleted, so a later cache lookup does not find truncated data.
     */
    private static void saveToFile(InputStream _in, String _filename) {
        FileOutputStream _fos = null;
        try {
            try {
                _fos = new FileOutputStream(new File(_filename));
                byte[] _data = new byte[1024];
                int _len;
                while ((_len = _in.read(_data)) != -1) {
                    _fos.write(_data, 0, _len);
                }
                _fos.flush();
            } catch (Exception e) {
                new File(_filename).delete();
            }
        } finally {
            if (_fos != null) {
                try {
                    _fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes length minus 40 plus 1 of the oldest files: with 45 files it removes 6, leaving 39,
     * so the new download brings the count to 40.
     */
    private static void trimCache(File[] file_list) {
        final int CACHE_SIZE = 40;
        List<File> fileList = new ArrayList<File>();
        for (File file : file_list)
            fileList.add(file);
        Collections.sort(fileList, new FileModifiedComparator());
        for (int i = 0, len = file_list.length - CACHE_SIZE + 1; i < len; i++) {
            fileList.get(i).delete();
        }
    }

    /**
     * Returns an open stream that the caller must close: the cached file if a name matches,
     * otherwise the freshly saved copy. Returns null for an empty URL.
     */
    public static InputStream openStream(Context _context, String strUrl) {
        if (strUrl != null && !"".equals(strUrl)) {
            FileInputStream gifFis = null;
            File file_path = _context.getCacheDir();
            File[] file_list = file_path.listFiles();
            String strFilename = getFileName(strUrl);
            for (int i = 0; file_list != null && i < file_list.length; i++) {
                File _file = file_list[i];
                if (_file.getName().equalsIgnoreCase(strFilename)) {
                    try {
                        Log.i(LOG, "read gif " + strFilename + " from cache");
                        gifFis = new FileInputStream(_file);
                        return gifFis;
                    } catch (IOException e) {
                        Log.e(LOG, e.getMessage(), e);
                    }
                }
            }
            InputStream _is = null;
            try {
                URL url = new URL(strUrl);
                URLConnection urlconnect = url.openConnection();
                urlconnect.setConnectTimeout(10000);
                urlconnect.setReadTimeout(10000);
                urlconnect.setUseCaches(true);
                urlconnect.connect();
                _is = urlconnect.getInputStream();
                if (file_list != null && file_list.length >= 40) {
                    trimCache(file_list);
                }
                if (_is != null) {
                    Log.i(LOG, "read gif from server");
                    saveToFile(_is, file_path.getPath() + "/" + strFilename);
                    // The network stream is closed and replaced by a stream on the saved file. If
                    // saveToFile deleted that file after a failure, the open throws and null is
                    // returned, because _is was already cleared.
                    _is.close();
                    _is = null;
                    _is = new FileInputStream(file_path.getPath() + "/" + strFilename);
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return _is;
        }
        return null;
    }

}
