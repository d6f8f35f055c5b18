/*
 * Locks a named file in a cache directory so that one process at a time holds it, and records the
 * holder's application label in the file. tryLock opens the file on first use, takes a
 * non-blocking FileChannel lock and, on the first success, writes the label. getLockAppName reads
 * that label back, unLock releases the lock, and destroy releases, closes and deletes the file so
 * the next tryLock starts over. tryLock, unLock and getLockAppName synchronize on the instance;
 * isLock and destroy do not.
 */
package com.selvovel.glxss.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;

public class ProcessMutexLock {
    private static final String TAG = "ProcessMutexLock";
    /**
     * Set by the first tryLock before the directory check; if the directory can't be created, the
     * channel stays null and later tryLock calls return false until destroy clears this field.
     */
    private File lockFile;
    /**
     * Limits the label write to the first successful lock per open file; destroy resets it.
     */
    private boolean labelWritten;
    private Context context;
    private RandomAccessFile randomAccessFile;
    private String cacheDir;
    private String lockName;
    private FileLock fileLock;
    private FileChannel fileChannel;

    /**
     * 未指定存储锁文件的缓存目录
     * @param context Context
     * @param lockName 锁名称
     * @throws IllegalArgumentException Context和LockName不能为空
     */
    public ProcessMutexLock(Context context, String lockName) throws IllegalArgumentException {
        if (context == null || TextUtils.isEmpty(lockName))
            throw new IllegalArgumentException("argument is null");
        this.context = context;
        cacheDir = context.getCacheDir().getPath();
        this.lockName = lockName;
    }

    /**
     * 指定存储锁文件的缓存目录
     * @param context Context
     * @param cacheDir 缓存目录
     * @param lockName 锁名称
     * @throws IllegalArgumentException Context和LockName不能为空
     */
    public ProcessMutexLock(Context context, String cacheDir, String lockName) throws IllegalArgumentException {
        if (context == null || TextUtils.isEmpty(cacheDir) ||TextUtils.isEmpty(lockName))
            throw new IllegalArgumentException("argument is null");
        this.context = context;
        this.cacheDir = cacheDir;
        this.lockName = lockName;
    }

    /**
     * 解析当前进程所属的应用名称
     * @param context Context
     * @return 应用名称
     */
    private String resolveAppName(Context context) {
        String appName;
        try {
            PackageManager pm = context.getPackageManager();
            CharSequence label = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA));
            // Falls back to the package name when the label is empty; if lookup fails, the empty
            // string makes tryLock skip the write.
            appName = TextUtils.isEmpty(label) ? context.getPackageName() : label.toString();
        } catch (Exception e) {
            // This resolves to LogUtil.e(String, Throwable), which treats TAG as the message under
            // the GLXSS_SDK tag.
            LogUtil.e(TAG, e);
            appName = "";
        }
        return appName;
    }

    /**
     * 删除锁文件，但并不保证能删除成功。此方法只做删除其之用，不保证能删除成功
     */
    public void destroy(){
        // Releases first, because closing the file also closes its channel and invalidates the
        // lock, after which unLock would find nothing valid to release.
        unLock();
        if(randomAccessFile != null){
            try {
                randomAccessFile.close();
            } catch (IOException e) {
                LogUtil.e(TAG, e);
            }
            randomAccessFile = null;
        }

        if(lockFile != null){
            FileUtil.deleteFile(lockFile);
            lockFile = null;
        }
        labelWritten = false;
    }

    /**
     * 获取当前获取锁的进程所属应用名称
     * @return 获取锁的进程所属应用名称
     */
    public synchronized String getLockAppName() {
        if (lockFile != null) {
            String lockAppName = null;
            try {
                // Reads from offset 0 to the current length, so it returns whatever label the
                // current or last holder wrote, even when this instance holds no lock. The bytes
                // are decoded with the default charset, UTF-8 on Android, which matches tryLock's
                // encoding.
                randomAccessFile.seek(0);
                byte[] labelBytes = new byte[(int) randomAccessFile.length()];
                randomAccessFile.read(labelBytes);
                lockAppName = new String(labelBytes);
            } catch (Exception ex) {
                LogUtil.e(TAG, ex);
            }
            return lockAppName;
        } else {
            return null;
        }
    }

    /**
     * 判断当前进程是否加锁
     * @return 当前进程是否加锁
     */
    public boolean isLock(){
        // Reflects only this instance's lock: false before tryLock succeeds, after release, or
        // once the channel is closed.
        return fileLock != null && fileLock.isValid();
    }

    /**
     * 尝试进行加锁，但并不会阻塞当前线程
     * @return 如果加锁成功返回true,否则返回false
     */
    public synchronized boolean tryLock(){
        try {
            if (lockFile == null) {
                lockFile = new File(cacheDir + File.separator + lockName);
                if (FileUtil.createDirectory(lockFile.getParentFile())) {
                    randomAccessFile = new RandomAccessFile(lockFile, "rw");
                    fileChannel = randomAccessFile.getChannel();
                }
            }
            if (fileChannel != null) {
                // Returns null when another process holds the file. If this JVM already holds an
                // overlapping lock, including this instance, it throws
                // OverlappingFileLockException; that is caught below, so the result falls back to
                // isLock().
                fileLock = fileChannel.tryLock();
            }

            if (!labelWritten && isLock() ){
                labelWritten = true;
                String appName = resolveAppName(context);
                if(!TextUtils.isEmpty(appName)){
                    byte[] labelBytes = appName.getBytes(Charset.forName("UTF-8"));
                    // Truncates before writing so a shorter label doesn't keep the tail of a
                    // longer one: "App" written over "LongerApp" would otherwise read "AppgerApp".
                    randomAccessFile.setLength(0);
                    randomAccessFile.write(labelBytes);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return isLock();
    }

    /**
     * 如果当前进程已加锁，则尝试进程解锁
     */
    public synchronized void unLock(){
        if (isLock()){
            try {
                fileLock.release();
                // Cleared only when release succeeds; if release throws, the field keeps the old
                // lock.
                fileLock = null;
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
    }
}
