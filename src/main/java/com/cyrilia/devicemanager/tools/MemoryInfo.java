/*
 * Reports total RAM as text by reading /proc/meminfo. generateFileArray reads at most the first
 * 1024 bytes, parseMeminfo splits them into lines, readMemTotalKb parses the kB figure from the
 * first line, and getTotalMemory turns it into MB or whole GB. A failure along this path yields 0
 * kB, and the result then reads "0MB".
 */
package com.cyrilia.devicemanager.tools;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取内存信息和使用情况的工具类
 * 
 */
public final class MemoryInfo {

	/**
	 * 获得系统总内存
	 */
	public static String getTotalMemory() {
		String str = "";// 系统运行内存
		long total = 0L;
		try {
			// 运行内存以M为单位

			total = readMemTotalKb() / 1024;

			str = String.valueOf(total) + "MB";
			// Integer division throughout: 3903876 kB gives 3812 MB, which is above 1024, so 3812
			// / 1024 = 3 and "3GB". Anything up to 1024 MB stays in MB.
			if (total > 1024) {
				total = total / 1024;
				str = String.valueOf(total) + "GB";
			}
		} catch (Exception e) {
		}
		return str;
	}
	/**
	 * Splits raw bytes into lines at each '\n', decoding with the platform default charset. A
	 * final line without a newline is not added, and when the last byte is '\n' an empty string is
	 * appended.
	 */
	private static List parseMeminfo(byte[] buffer) {
		int fileSize = buffer.length;
	    List memList = new ArrayList(1);
	    int i = 0;
	    int fileStart = 0;

	    ByteArrayOutputStream out = new ByteArrayOutputStream(fileSize);  //容量为fileSize的字节数组输出流
	    try {
	        for (; i < fileSize; i++) {
	            // 跳过连续的0字节
	            if (i != fileStart && buffer[i - 1] == 0 && buffer[i] == 0) {
	                // The buffer's unread tail is zero, so after the first zero byte any further
	                // zeros are skipped instead of being copied into the line.
	                continue;
	            }
	            if (buffer[i] != '\n') {
	                out.write(buffer[i]);
	            } else {
	                memList.add(new String(out.toByteArray()));
	                out.reset();
	            }

	            if (buffer[i] == '\n' && i == fileSize - 1) {
	                memList.add(new String(out.toByteArray()));
	            }
	        }
	        out.close();
	    } catch (IOException e) {
	    	Log.e("TAG", "IOException",e);
	    }
	    return memList;
	}
	private static int readMemTotalKb() {
	    File pmem = new File("/proc/meminfo");
	    if (!pmem.isFile() || !pmem.canRead()) {
	        return 0;
	    }
	    List meminfoStrings = generateFileArray(pmem);
	    int meminfoKb = 0;
	    try {
	        String firstLine = (String) meminfoStrings.get(0);
			// Index 10 skips "MemTotal:" and one more character. The text up to " kB" is padding
			// plus the number, and what follows the last space is the number, so "MemTotal:
			// 3903876 kB" gives "3903876". A null list or an odd format leaves 0.
			String total = firstLine.substring(10,firstLine.indexOf(" kB"));
			String lastStr = total.substring(total.lastIndexOf(" ")+1);
			meminfoKb = Integer.parseInt(lastStr);
	    } catch (Exception e) {
	    }
	    return meminfoKb;
	}

	private static List generateFileArray(File f) {
	    List ret = null;
	    if (f.isFile() && f.canRead()) {
	        FileInputStream in = null;
	        try {
	            byte[] buffer = new byte[1024];    //每次存储用的单元
	            in = new FileInputStream(f);
	            // This is a single read, since only the first line is needed. If nothing is read,
	            // null is returned.
	            if (in.read(buffer) != -1) {
	                ret = parseMeminfo(buffer);
	            }
	            in.close();
	        } catch (FileNotFoundException e) {
	        	Log.e("TAG", "FileNotFoundException",e);
	        } catch (IOException e) {
	        	Log.e("TAG", "IOException",e);
	        }
	    }
	    return ret;
	}
}
