/*
 * Reports whether external storage is currently mounted with read and write access.
 */
package com.beltador.carcarnet.util;

import android.os.Environment;

public class StorageUtils {
	public static boolean isStorageMounted(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

}
