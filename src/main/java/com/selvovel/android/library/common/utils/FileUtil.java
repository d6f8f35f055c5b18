/*
 * Static file helpers. Existence, folder creation and deletion pass straight to another FileUtil
 * class, while copying, hashing and unzipping stream data through private 8 KB buffers in copy and
 * getMd5ByFile.
 */
package com.selvovel.android.library.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** File helpers: existence, folders, delete, copy, MD5 and unzip. */
public class FileUtil {
    public static boolean isExist(String path) {
        return com.selvovel.glxss.common.utils.FileUtil.isExist(path);
    }

    public static boolean isExist(File file) {
        return com.selvovel.glxss.common.utils.FileUtil.isExist(file);
    }

    public static boolean createDirectory(String path) {
        return createDirectory(new File(path));
    }

    public static boolean createDirectory(File dir) {
        return com.selvovel.glxss.common.utils.FileUtil.createDirectory(dir);
    }

    public static boolean createFile(String path) throws IOException {
        return createFile(new File(path));
    }

    public static boolean createFile(File file) throws IOException {
        // Parent folders are made first, because createNewFile fails when the folder is missing;
        // the result of createDirectory is not checked.
        File parent = file.getParentFile();
        if (parent != null) {
            createDirectory(parent);
        }
        // Returns true both when the file already exists and when it was just created.
        return file.exists() || file.createNewFile();
    }

    /** Deletes the file it is handed; a folder only when it is empty. */
    public static boolean deleteFile(File file) {
        return com.selvovel.glxss.common.utils.FileUtil.deleteFile(file);
    }

    /** Copies the file into the folder under its own name. */
    public static boolean copyFile(File src, String dir) {
        // The folder is made first; a file of the same name in it is overwritten, since
        // FileOutputStream truncates.
        createDirectory(dir);
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(new File(dir, src.getName()))) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String getMd5ByFile(File file) throws FileNotFoundException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // Reads until the stream reports -1 and feeds the digest only the bytes actually read.
            for (int n; (n = in.read(buf)) > 0; ) {
                md5.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // Each digest byte becomes two lower-case hex digits, with negative bytes shown
                // unsigned: -1 gives "ff". The 16 bytes give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (FileNotFoundException e) {
            // A missing file is rethrown to the caller; any other failure, such as a read error,
            // returns null.
            throw e;
        } catch (Exception e) {
            return null;
        }
    }

    /** Unzips the archive into the folder. */
    public static boolean decompressZip(File zip, String dir) throws IOException {
        File root = new File(dir);
        createDirectory(root);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(root, entry.getName());
                String rootPath = root.getCanonicalPath();
                String outPath = out.getCanonicalPath();
                // The canonical path must be the folder itself or lie under it. An entry such as
                // ../x resolves outside, throws, and stops the unzip, leaving files already
                // written in place.
                if (!outPath.equals(rootPath) && !outPath.startsWith(rootPath + File.separator)) {
                    throw new IOException("Zip entry is outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    createDirectory(out);
                } else {
                    // createFile makes any parent folders the archive lists no separate entry for.
                    createFile(out);
                    try (OutputStream os = new FileOutputStream(out)) {
                        // copy reads only up to the end of the current entry, because
                        // ZipInputStream reports end of stream there.
                        copy(in, os);
                    }
                }
            }
            // Returns true on completion; every failure surfaces as an exception rather than
            // false.
            return true;
        }
    }

    /**
     * Neither stream is closed here; the callers' try-with-resources blocks close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
