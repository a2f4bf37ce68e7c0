/*
 * Orders files oldest first by last-modified time, so trimCache deletes the oldest ones; the long
 * difference is reduced to -1, 0 or 1 rather than cast to int. Two nulls compare equal.
 */
package cn.evranex.adsdk;

import java.io.File;
import java.util.Comparator;

public final class FileModifiedComparator implements Comparator<Object> {

    @Override
    public final int compare(Object _file1, Object _file2) {
        if (null == _file1 && null == _file2) {
            return 0;
        }
        File file1 = (File) _file1;
        File file2 = (File) _file2;
        long diff = file1.lastModified() - file2.lastModified();
        return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
    }
}
