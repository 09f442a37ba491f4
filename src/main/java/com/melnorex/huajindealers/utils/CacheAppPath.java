/*
 * Builds one absolute path string, rooted at the external storage directory and ending in a
 * separator, so a file name can be appended directly.
 */
package com.melnorex.huajindealers.utils;

import android.os.Environment;

import java.io.File;

/**
 * Cache的文件目录
 */
public class CacheAppPath {
    public static final String
            CachePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Android/data/com.melnorex.huajindealers" + "/file/";
}
