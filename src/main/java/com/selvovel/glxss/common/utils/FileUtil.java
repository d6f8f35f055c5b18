/*
 * Helpers over java.io.File that return false for a null path or file instead of throwing:
 * existence checks, creating folders and files, deleting recursively, and reading, writing or
 * copying whole files, making parent folders before writing.
 */
package com.selvovel.glxss.common.utils;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {

    private FileUtil() {
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isExist(File file) {
        return file != null && file.exists();
    }

    public static boolean createDirectory(String path) {
        return path != null && createDirectory(new File(path));
    }

    public static boolean createDirectory(File dir) {
        // True when the folder is already there or mkdirs made it along with its parents.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /** Creates the file, with its folders, when it is not there. */
    public static boolean createFile(String path) throws IOException {
        File file = new File(path);
        // A bare name such as a.txt has a null parent, so createDirectory returns false and the
        // file is not created.
        return createDirectory(file.getParentFile()) && (file.isFile() || file.createNewFile());
    }

    /**
     * Deletes a folder with everything in it, or a file.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // listFiles gives null for a plain file or a missing path, so only folders recurse.
        // Children go first because File.delete removes a folder only when it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        return deleteFile(file);
    }

    /**
     * Deletes the file it is handed; a folder only when it is empty.
     */
    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    public static byte[] readFileToByte(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            int read;
            // A single read may return fewer bytes than asked, so the loop goes on until the
            // buffer is full or the stream ends.
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) > 0) {
                offset += read;
            }
        }
        return data;
    }

    public static boolean writeFile(byte[] data, String path) {
        File file = new File(path);
        // The result is ignored: if the folder could not be made, opening the stream throws and
        // the method returns false.
        createDirectory(file.getParentFile());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFileFromAssets(AssetManager assets, String assetName, String targetPath) throws IOException {
        File target = new File(targetPath);
        createDirectory(target.getParentFile());
        try (InputStream in = assets.open(assetName); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        // Failures leave as IOException, so any normal return is true.
        return true;
    }
}
