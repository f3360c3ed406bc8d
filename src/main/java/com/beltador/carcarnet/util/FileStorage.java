/*
 * Lays out the app's folders under a vv directory on external storage. Static helpers save bitmaps
 * as JPEG, create, measure and delete those folders, and check that the card is mounted with at
 * least 2 MB free. Only saveBitmap checks the card first; the other helpers touch the file system
 * directly.
 */
package com.beltador.carcarnet.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用于存储文件
 *
 */
public class FileStorage {

    /**
     * Each directory path ends with '/', so callers append a bare file name, e.g. headPicDir +
     * "a.jpg".
     */
    public static final String rootDir = Environment.getExternalStorageDirectory() + "/vv/";
    public static final String headPicDir = rootDir + "headpic/";
    public static final String logDir = rootDir + "log/";
    public static final String crashLogDir = rootDir + "crashlog/";
    public static final String formatsDir = rootDir + "formats/";
    public static final String saveDir = rootDir + "save/";
    public static final String tempDir = rootDir + "temp/";

    
    /**
     * 保存bitmap到SD卡中（适用于activity或者直接使用此类保存到SD卡中）
     * SD卡不可用时返回空字符串
     * A failed write also returns an empty string.
     */
    public static String saveBitmap(Bitmap bitmap, String filePath) {

        File f = null;
        FileOutputStream fOut = null;
        try {
            if (isSdCardAvailable()) {
                // The parent directory must already exist, or createNewFile throws and the empty
                // string is returned.
                f = new File(filePath);
                // createNewFile leaves an existing file in place; the stream below then truncates
                // and rewrites it.
                f.createNewFile();
                fOut = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            } else {
                filePath = "";
            }
        } catch (Exception e) {
            // A failed write returns an empty string, as when no card is available.
            e.printStackTrace();
            filePath = "";
        } finally {
            // Flush and close run in finally so the stream is released on both the success and the
            // failure path.
            if (fOut != null) {
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }

    
    /**
     * 递归删除文件夹、文件
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // listFiles returns null when the directory can't be read; such a directory is
                // then handled as if empty.
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                	// 文件夹是空的也删除
                    file.delete();
                } else {
                    // Children go first because a directory can only be removed once it is empty.
                    for (File f : files)
                        deleteRecursively(f);
                    file.delete();
                }
            }
        }
    }

    
    /**
     * 如果文件夹不存在则创建文件夹
     */
    public static void createDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates missing parents, e.g. both vv/ and vv/headpic/ for headPicDir.
            file.mkdirs();
        }
    }
    
    /**
     * sd卡的内存检查，剩余空间不少于2M时可用
     */
    public static boolean isSdCardAvailable() {
        boolean available = false;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            // 获取SD卡所在文件系统的状态
            StatFs sf = new StatFs(sdcardDir.getPath());
            // 获得一个扇区的大小
            long blockSize = sf.getBlockSize();
            // 获得可用的扇区的数量
            long availCount = sf.getAvailableBlocks();
            // 剩余空间
            Long availableKilobytes = Long.valueOf(blockSize * availCount / 1024);
            // The value is in KB, so 2*1024 means 2 MB, e.g. 4096-byte blocks × 512 available = 2048
            // KB, which passes.
            if (availableKilobytes >= 2*1024) {
                available = true;
            }
        }
        return available;
    }
    
    /**
     * 获取文件夹的大小
     */
    public static long getFolderSize(File file){
        long size = 0;
        if(file.exists()){
            if(file.isFile()){
                size = file.length();
            }else if(file.isDirectory()){
                // Only direct children are summed: a subfolder adds its own length(), not the size
                // of what it contains.
                File[] fileList = file.listFiles();    
                if(fileList != null)
                {
                    int count = fileList.length;    //读文件夹中文件的个数
                    for(int i = 0; i < count; i++)
                    {
                        size = size + fileList[i].length();
                    }
                }
            }
        }
        
        return size;
    }
    
    /**
     * 删除应用程序的文件夹（头像、日志、崩溃日志、formats、save）
     */
    public static void deleteAppDirectories() {
    	// tempDir is not in this list, so its contents survive.
    	deleteRecursively(new File(headPicDir));
		deleteRecursively(new File(logDir));
		deleteRecursively(new File(crashLogDir));
		deleteRecursively(new File(formatsDir));	
		deleteRecursively(new File(saveDir));
    }

    /**
     * Returns true for directories as well as files.
     */
    public static boolean fileExists(String imgPath) {
        File file = new File(imgPath);
        return file.exists();
    }

}
