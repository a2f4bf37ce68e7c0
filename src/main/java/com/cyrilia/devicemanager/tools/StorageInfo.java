/*
 * Returns external storage size in bytes as a two-slot array, with the total at index 0 and the
 * available space at index 1. Both stay 0 when storage isn't mounted or StatFs fails.
 */
package com.cyrilia.devicemanager.tools;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageInfo {

	/**	  
	 * 获取SDCARD空间
	 */
	public static long[] getSdcardSpace() {
		long[] size = new long[2];
		String sdcard = Environment.getExternalStorageState();
		String state = Environment.MEDIA_MOUNTED;
		StatFs statFs;
		try {
			if (state.equals(sdcard)) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				// The counts and the size are long, so the products don't overflow int: 1000000
				// blocks of 4096 bytes give 4096000000.
				statFs = new StatFs(sdcardDir.getPath());
				// 获取总块数
				long blockCount = statFs.getBlockCount();
				// 获取块大小
				long blockSize = statFs.getBlockSize();
				// 获取可用块数
				long availCount = statFs.getAvailableBlocks();
				// 获取总空间
				size[0] = blockCount * blockSize;
				// 获取可用空间
				size[1] = availCount * blockSize;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
}
