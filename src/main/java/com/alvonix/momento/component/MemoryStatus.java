/*
 * Reports storage figures through StatFs: free blocks times block size, divided by 1024 * 1024,
 * gives whole megabytes rounded down.
 */
package com.alvonix.momento.component;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of the external and the internal storage, in MB.
 */
public class MemoryStatus {

	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// The cast to long comes first so the product cannot overflow int. For example, 1,000,000
		// blocks of 4096 bytes is 4,096,000,000 bytes, which is 3906 MB.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize() / (1024 * 1024);
	}

	public static long getAvailableExternalMemorySize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize() / (1024 * 1024);
	}

}
