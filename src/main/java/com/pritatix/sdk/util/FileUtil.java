/*
 * Reads and writes UTF-8 text files. By default they sit in a folder under the external storage
 * root, named by BaseConstantUtil.PRITATIX_FILE_PATH. Loading builds a File from the folder and
 * name, returns "" when the file is missing or unreadable, and otherwise passes the stream to
 * StringUtil.is2Str. Saving creates the folder first and then replaces the whole file; failures
 * are only printed, so callers never learn that a save failed. The short overloads and the
 * Pritatix-named methods resolve to the same folder, so they read and write the same files.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件读写。未指定目录时存放在 外部存储/pritatixSdk 下
 */
public class FileUtil {

    /**
     * The path is rebuilt on every call from the current external storage root.
     */
    private static String getPritatixDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/" + BaseConstantUtil.PRITATIX_FILE_PATH;
    }

    /**
     * 读取文件，不存在或失败返回""
     */
    public static String loadData(String dir, String fileName) {
        File file = new File(dir, fileName);
        // A missing file and an empty file both give "", so callers cannot tell them apart.
        if (!file.exists()) {
            return "";
        }
        // try-with-resources closes the stream on both success and failure.
        try (InputStream is = new FileInputStream(file)) {
            return StringUtil.is2Str(is);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String loadData(String fileName) {
        return loadData(getPritatixDir(), fileName);
    }

    public static String loadPritatixData(String fileName) {
        return loadData(getPritatixDir(), fileName);
    }

    /**
     * 覆盖写入文件，目录不存在时创建
     */
    public static void saveData(String content, String dir, String fileName) {
        File folder = new File(dir);
        // mkdirs creates any missing parent folders; if it fails, opening the stream below throws
        // and the catch swallows it.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The stream is not opened in append mode, so an existing file is truncated and each save
        // replaces the previous content.
        try (FileOutputStream fos = new FileOutputStream(new File(folder, fileName))) {
            fos.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveData(String content, String fileName) {
        saveData(content, getPritatixDir(), fileName);
    }

    public static void savePritatixData(String content, String fileName) {
        saveData(content, getPritatixDir(), fileName);
    }

    public static void deletePritatixFile(String fileName) {
        // The result of delete is ignored, so a missing file is not an error.
        new File(getPritatixDir(), fileName).delete();
    }

    /**
     * 读取assets下的json文件，失败返回null
     */
    public static String readJsonFile(String fileName, Context context) {
        // Reads from the APK assets, not from storage; unlike loadData, a failure gives null
        // rather than "".
        try (InputStream is = context.getAssets().open(fileName)) {
            return StringUtil.is2Str(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
