/*
 * Static helpers that report whether external storage is mounted and how many bytes are free on
 * it.
 */
package com.garvotor.outsdk.utils;

import android.os.Environment;
import android.os.StatFs;

public final class SDCardUtil {
	/**
	 * 检测SDCard是否被安装
	 * 
	 * @return 如果SDCard已被安装返回true，否则返回false
	 */
	public static boolean isSDCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取SDCard的可用空间
	 * 
	 * @return 以字节为单位的可用空间，如果SDCard路径不存在则为0
	 */
	public static long getAvailableStore() {
		String storagePath = Environment.getExternalStorageDirectory().getPath();
		if (storagePath == null) {
			return 0;
		}
		StatFs statFs = new StatFs(storagePath);
		long blocSize = statFs.getBlockSize();
		long availaBlock = statFs.getAvailableBlocks();
		// Both factors are longs, so 1,000,000 free blocks of 4096 bytes give 4,096,000,000
		// without int overflow.
		return availaBlock * blocSize;
	}
}
