/*
 * Keeps four JSON text caches on disk: the category list and three order lists (send, signIn,
 * history). Each has read, save and delete methods that work on one of two fixed paths. Every call
 * checks at that moment whether external storage is mounted and uses the external-storage path if
 * so, otherwise the download-cache path. A save and a later read therefore reach the same file
 * only if the mount state did not change between them. Reads go through getJson, which returns an
 * empty string on any I/O failure, and a timestamp pair lets callers judge whether a cache is at
 * most two hours old.
 */
package com.melnorex.huajindealers.utils;

import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public class JsonCacheUtils {
    /**
     * 华锦商城经销商产品分类列表缓存
     */
    private static String stStorageCategory
            = Environment.getExternalStorageDirectory().toString()
            + File.separator + "huajindealers" + File.separator + "category.json";
    /**
     * Fallback location under the system download cache directory, used whenever external storage
     * is not mounted; both paths are built once at class load.
     */
    private static String stDownloadCacheCategory =
            Environment.getDownloadCacheDirectory().toString()
                    + File.separator + "huajindealers" + File.separator + "category.json";


    /**
     * Returns the whole file text, or an empty string when the chosen file is missing or
     * unreadable, so callers cannot tell an absent cache from an empty one.
     */
    public static String readCategoryFile() {
        String resultJsonData;
        // The mount state is read on each call; a read-only mount is not MEDIA_MOUNTED and so
        // falls to the download-cache path.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //SD卡存在
            resultJsonData = JsonCacheUtils.getJson(stStorageCategory);
        } else {
            resultJsonData = JsonCacheUtils.getJson(stDownloadCacheCategory);
        }
        return resultJsonData;
    }

    /**
     * Replaces the cache with mJson in full; nothing is returned and failures are only printed, so
     * the caller cannot learn whether the write happened.
     */
    public static void saveCategoryFile(String mJson) {
        String stFilePath;
        boolean hasSDCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (hasSDCard) {
            stFilePath = stStorageCategory;
        } else {
            stFilePath = stDownloadCacheCategory;
        }
        try {
            File file = new File(stFilePath);
            // The path always contains separators, so getParent is non-null; mkdirs creates the
            // huajindealers folder on the first save.
            File parent = new File(file.getParent());
            // An existing file is reused as is and then truncated by the FileOutputStream below.
            if (!file.exists()) {
                parent.mkdirs();
                file.createNewFile();
            }
            PrintStream out = null;
            try {
                // Opening without append truncates, so the old JSON is fully replaced; PrintStream
                // keeps write errors internally instead of throwing, so these are not caught here.
                out = new PrintStream(new FileOutputStream(file));
                // A null mJson is written as the four characters null.
                out.print(mJson);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // out stays null only if opening failed, so close runs only on a stream that was
                // opened.
                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the cache at whichever path the current mount state selects; a copy at the other
     * location is left in place.
     */
    public static void deleteCategoryDir() {
        String stFilePath;
        boolean hasSDCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (hasSDCard) {
            stFilePath = stStorageCategory;
        } else {
            stFilePath = stDownloadCacheCategory;
        }
        File dir = new File(stFilePath);
        // In the usual case the path is a file: it is deleted here, and the exists check below
        // then returns at once.
        if (dir.isFile())
            dir.delete(); // 缓存是文件: 删除文件本身
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;

        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteCategoryDir(); // 递规的方式删除文件夹
        }
        // Reached only when the path is a directory, after its plain files are deleted.
        dir.delete();// 删除目录本身
    }

    /**
     * 华锦商城经销商待发货列表缓存
     */
    private static String stStorageSendOrder
            = Environment.getExternalStorageDirectory().toString()
            + File.separator + "huajindealers" + File.separator + "send.json";
    /**
     * Same two-location scheme for send.json; the read, save and delete methods below mirror the
     * category methods line for line.
     */
    private static String stDownloadCacheSendOrder =
            Environment.getDownloadCacheDirectory().toString()
                    + File.separator + "huajindealers" + File.separator + "send.json";


    public static String readSendFile() {
        String resultJsonData;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //SD卡存在
            resultJsonData = JsonCacheUtils.getJson(stStorageSendOrder);
        } else {
            resultJsonData = JsonCacheUtils.getJson(stDownloadCacheSendOrder);
        }
        return resultJsonData;
    }

    /**
     * Same create-or-overwrite behavior as saveCategoryFile; a change to one of the four save
     * methods has to be repeated in the others to keep them alike.
     */
    public static void saveSendFile(String mJson) {
        String stFilePath;
        boolean hasSDCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (hasSDCard) {
            stFilePath = stStorageSendOrder;
        } else {
            stFilePath = stDownloadCacheSendOrder;
        }
        try {
            File file = new File(stFilePath);
            File parent = new File(file.getParent());
            if (!file.exists()) {
                parent.mkdirs();
                file.createNewFile();
            }
            PrintStream out = null;
            try {
                out = new PrintStream(new FileOutputStream(file));
                out.print(mJson);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A file at the selected path is deleted, and the method then returns, as in
     * deleteCategoryDir.
     */
    public static void deleteSendDir() {
        String stFilePath;
        boolean hasSDCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (hasSDCard) {
            stFilePath = stStorageSendOrder;
        } else {
            stFilePath = stDownloadCacheSendOrder;
        }
        File dir = new File(stFilePath);
        if (dir.isFile())
            dir.delete(); // 缓存是文件: 删除文件本身
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;

        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteSendDir(); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    /**
     * 华锦商城经销商待签收列表缓存
     */
    private static String stStorageSignInOrder
            = Environment.getExternalStorageDirectory().toString()
            + File.separator + "huajindealers" + File.separator + "signIn.json";
    /**
     * signIn.json cache, with the same per-call choice of location.
     */
    private static String stDownloadCacheSignInOrder =
            Environment.getDownloadCacheDirectory().toString()
                    + File.separator + "huajindealers" + File.separator + "signIn.json";


    public static String readSignInFile() {
        String resultJsonData;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //SD卡存在
            resultJsonData = JsonCacheUtils.getJson(stStorageSignInOrder);
        } else {
            resultJsonData = JsonCacheUtils.getJson(stDownloadCacheSignInOrder);
        }
        return resultJsonData;
    }

    /**
     * Overwrites signIn.json in full; errors are only printed.
     */
    public static void saveSignInFile(String mJson) {
        String stFilePath;
        boolean hasSDCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (hasSDCard) {
            stFilePath = stStorageSignInOrder;
        } else {
            stFilePath = stDownloadCacheSignInOrder;
        }
        try {
            File file = new File(stFilePath);
            File parent = new File(file.getParent());
            if (!file.exists()) {
                parent.mkdirs();
                file.createNewFile();
            }
            PrintStream out = null;
            try {
                out = new PrintStream(new FileOutputStream(file));
                out.print(mJson);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteSignInDir() {
        String stFilePath;
        boolean hasSDCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (hasSDCard) {
            stFilePath = stStorageSignInOrder;
        } else {
            stFilePath = stDownloadCacheSignInOrder;
        }
        File dir = new File(stFilePath);
        if (dir.isFile())
            dir.delete(); // 缓存是文件: 删除文件本身
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;

        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteSignInDir(); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    /**
     * 华锦商城经销商历史订单列表缓存
     */
    private static String stStorageHistoryOrder
            = Environment.getExternalStorageDirectory().toString()
            + File.separator + "huajindealers" + File.separator + "history.json";
    /**
     * history.json cache; all four caches share the huajindealers folder at each location.
     */
    private static String stDownloadCacheHistoryOrder =
            Environment.getDownloadCacheDirectory().toString()
                    + File.separator + "huajindealers" + File.separator + "history.json";


    public static String readHistoryFile() {
        String resultJsonData;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //SD卡存在
            resultJsonData = JsonCacheUtils.getJson(stStorageHistoryOrder);
        } else {
            resultJsonData = JsonCacheUtils.getJson(stDownloadCacheHistoryOrder);
        }
        return resultJsonData;
    }

    public static void saveHistoryFile(String mJson) {
        String stFilePath;
        boolean hasSDCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (hasSDCard) {
            stFilePath = stStorageHistoryOrder;
        } else {
            stFilePath = stDownloadCacheHistoryOrder;
        }
        try {
            File file = new File(stFilePath);
            File parent = new File(file.getParent());
            if (!file.exists()) {
                parent.mkdirs();
                file.createNewFile();
            }
            PrintStream out = null;
            try {
                out = new PrintStream(new FileOutputStream(file));
                out.print(mJson);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only history.json at the selected location; the other three cache files are
     * untouched.
     */
    public static void deleteHistoryDir() {
        String stFilePath;
        boolean hasSDCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (hasSDCard) {
            stFilePath = stStorageHistoryOrder;
        } else {
            stFilePath = stDownloadCacheHistoryOrder;
        }
        File dir = new File(stFilePath);
        if (dir.isFile())
            dir.delete(); // 缓存是文件: 删除文件本身
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;

        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteHistoryDir(); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    /***
     * 读取本地json文件
     */
    public static String getJson(String filePath) {
        // Stays empty when the file is missing or reading fails, and that empty string is what the
        // read methods pass on.
        String content = "";
        try {
            File file = new File(filePath);
            InputStream in = new FileInputStream(file);
            if (in != null) {
                DataInputStream dIs = new DataInputStream(in);
                // For a local file, available() gives the bytes left, so the buffer is sized to
                // the whole file; an empty file gives a zero-length buffer and an empty string.
                int len = dIs.available();
                byte[] buffer = new byte[len];
                dIs.read(buffer);
                content = EncodingUtils.getString(buffer, "UTF-8");
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    public static boolean compareTimeIsUpToDate(String lastTime,
                                             String thisTime) throws Exception {
        // Must match the getSystemDate pattern; M and d accept one or two digits, and an
        // unparsable string throws ParseException out of the method.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        Date bef = sdf.parse(lastTime);
        Date aft = sdf.parse(thisTime);
        long dc = aft.getTime() - bef.getTime();
        // Milliseconds to hours as a double: 9000000 ms gives 2.5, so false; 7200000 ms gives 2.0,
        // so true; thisTime earlier than lastTime gives a negative value, also true.
        double times = (dc * 1.0 / (1000 * 60 * 60));
        return times <= 2;
    }

    /**
     * Formats the current time in the default time zone with the same pattern
     * compareTimeIsUpToDate parses, months and days unpadded, so the result can be passed back
     * later as lastTime.
     */
    public static String getSystemDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }
}
