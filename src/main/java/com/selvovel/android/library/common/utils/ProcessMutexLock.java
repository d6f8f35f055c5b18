/*
 * Takes a named file lock with FileChannel.tryLock so only one process at a time holds it, and
 * records the holder's application name in that file. The constructors only store context,
 * directory and name. The file, its RandomAccessFile and its channel are opened by the first
 * tryLock and kept for later calls. unLock releases only the FileLock, while destroy also closes
 * and deletes the file. tryLock, unLock and getLockAppName are synchronized on the instance;
 * isLock and destroy are not.
 */
package com.selvovel.android.library.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * 实现Android 多进程之间的互斥锁
 */
public class ProcessMutexLock {
    /**存放互斥锁的目录*/
    public String mPath;

    /**互斥锁名字*/
    public String mName;

    /**互斥锁的文件*/
    public File mFile;

    /**用来获取文件访问通道的类*/
    public RandomAccessFile mAccessFile;

    /**文件加锁的通道*/
    public FileChannel mFileChannel;

    /**如果加锁，会返回一个可用的锁，其它返回null*/
    public FileLock mFileLock;

    /**上下文对象*/
    public Context mContext;

    /**应用程序信息是否已存放到文件锁对象*/
    public boolean isSaveProcessInfo;

    /**
     * 构造函数
     * @param context 上下文对象
     * @param mutexName 互斥锁名字
     * @throws IllegalArgumentException 参数为空
     */
    public ProcessMutexLock(Context context, String mutexName) throws IllegalArgumentException {
        if(context == null || TextUtils.isEmpty(mutexName)){
            throw new IllegalArgumentException("argument is null");
        }

        mContext = context;

        // The default directory is the app's cache directory, and the lock file becomes
        // mPath/mName.
        mPath = context.getCacheDir().getPath();

        mName = mutexName;
    }

    public ProcessMutexLock(Context context, String path, String mutexName) throws IllegalArgumentException {
        if(context == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(mutexName)){
            throw new IllegalArgumentException("argument is null");
        }

        mContext = context;

        mPath = path;

        mName = mutexName;
    }

    /**
     * 获取应用程序的名字
     * @param context 上下文对象
     * @return 应用名，为空时返回包名
     */
    private String getAppName(Context context){
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);

            // Falls back to the package name when the label is empty; any exception leaves the
            // empty string, which tryLock then doesn't write.
            if(TextUtils.isEmpty(appName)){
                appName = context.getPackageName();
            }
        }catch (Exception e){
            LogUtil.w(e);
        }

        return appName;
    }

    /**
     * 销毁内部属性
     */
    public void destroy(){
        unLock();
        if(mAccessFile != null){
            try {
                // Closing the RandomAccessFile also closes the channel obtained from it.
                mAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mAccessFile = null;
        }

        if(mFile != null){
            FileUtil.deleteFile(mFile);
            // With mFile reset, the next tryLock creates and opens the file again.
            mFile = null;
        }

        // Cleared so the next successful lock writes the app name into the new file.
        isSaveProcessInfo = false;
    }

    /**
     * 获取到文件锁的应用程序名字
     * @return 应用程序名字，读取失败返回null
     */
    synchronized public String getLockAppName(){
        String appName = null;
        if(mFile != null){
            try (RandomAccessFile randomAccessFile = new RandomAccessFile(mFile,"rw")) {
                // Reads the whole file, which holds only the holder's name because tryLock
                // truncates it before writing. The bytes are decoded with the platform default
                // charset, and the method returns null before the first tryLock or on a read
                // failure.
                byte[] tempBytes = new byte[(int)randomAccessFile.length()];
                randomAccessFile.read(tempBytes);
                appName = new String(tempBytes);
            }catch (Exception e){
                LogUtil.w(e);
            }
        }

        return appName;
    }

    /**
     * 互斥锁是否被使用
     * @return true or false
     */
    public boolean isLock(){
        return mFileLock != null && mFileLock.isValid();
    }

    /**
     * 获取互斥锁
     * @return 是否获取到锁
     */
    public synchronized boolean tryLock(){
        // 第一次创建
        try {
            if(mFile == null){
                mFile = new File(mPath + File.separator + mName);
                // The file is opened only when FileUtil.createDirectory reports success; otherwise
                // mFileChannel stays null and every later call returns false, since mFile is
                // already set and this block is skipped.
                if(FileUtil.createDirectory(mFile.getParentFile())){
                    mAccessFile = new RandomAccessFile(mFile,"rw");
                    mFileChannel = mAccessFile.getChannel();
                }
            }

            if(mFileChannel != null){
                // Gives null when another process holds the lock, so isLock is false. When this
                // instance already holds the lock, the call throws OverlappingFileLockException,
                // which is caught, and the existing lock still makes the method return true.
                mFileLock = mFileChannel.tryLock();

                // 将应用名字保存的到文件锁对象
                if(!isSaveProcessInfo && isLock()){
                    // The name is written once per file, only by the process that won the lock;
                    // setLength(0) removes leftovers from a longer earlier name.
                    isSaveProcessInfo = true;
                    String appName = getAppName(mContext);
                    if(!TextUtils.isEmpty(appName)){
                        mAccessFile.setLength(0);
                        mAccessFile.writeBytes(appName);
                    }
                }
            }
        }catch (Exception e){
            LogUtil.w(e);
        }

        return isLock();
    }

    /**
     * 释放互斥锁
     */
    public synchronized void unLock(){
        if(isLock()){
            try {
                // File and channel stay open, so a later tryLock can lock again without reopening.
                mFileLock.release();
                mFileLock = null;
            }catch (Exception e){
                LogUtil.w(e);
            }
        }
    }
}
