/*
 * Uploads local files to one of three storage back ends chosen by the channel value of a
 * StorageConfigBean: an SFTP server through SFTPUtil, Alibaba Cloud OSS, or a MinIO bucket.
 * Connect must run first; it stores the back-end type, remote path and client objects in fields
 * and reports the outcome through the upLoadClientStatus given to the constructor. updateFile then
 * switches on the stored storageType to pick the matching client and reports each file through its
 * own onUploadCallBack. close and stopTask tear down or cancel whichever clients were created.
 */
package com.selvovel.recordservice.storage;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpProgressMonitor;
import com.selvovel.android.library.common.utils.FileUtil;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.recordservice.http.bean.StorageConfigBean;

import io.minio.MinioClient;
import io.minio.errors.ErrorResponseException;
import io.minio.errors.InsufficientDataException;
import io.minio.errors.InternalException;
import io.minio.errors.InvalidBucketNameException;
import io.minio.errors.NoResponseException;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 上传文件到SFTP、阿里云OSS或MinIO
 */
public class UpLoadClient {

    /**
     * Per-file result; both methods get the local path, or null when updateFile received a null
     * file.
     */
    public interface onUploadCallBack{
        void onUpLoadSuccess(String path);
        void onUpLoadFailed(String path);
    }
    private static final String TAG = "UpLoadClient";
    private String bucket;
    private MinioClient client;
    private SFTPUtil mSftpUtil;
    private ChannelSftp mChannelSftp;
    /**
     * Held weakly so this client does not keep the Context alive; read only when the OSS client is
     * built.
     */
    private  WeakReference<Context> mContext;
    /**
     * Last OSS upload started, kept so close and stopTask can cancel it; each new OSS upload
     * replaces it.
     */
    private OSSAsyncTask<PutObjectResult> oSSTask;
    /**阿里云相关**/
    private OSSClient oss;


    /**
     * Remote folder or key prefix from the active config: SFTP uses it as a directory, while OSS
     * and MinIO put it in front of the file name.
     */
    private String mRemotePath;
    private String mBucketNme;

    /**
     * Key of the latest OSS or MinIO upload, overwritten on every such upload and read by
     * stopTask.
     */
    private String objectName = "";
    private upLoadClientStatus mCallBack;
    /**
     * Set by Connect before any check, so it keeps the new value even when connecting then fails;
     * updateFile switches on it.
     */
    private int storageType;

    public UpLoadClient(Context context,upLoadClientStatus callBack) {
        mCallBack = callBack;
        mContext = new WeakReference<>(context);
    }

    // channel: 1 = SFTP, 2 = 阿里云OSS, 3 = MinIO
    public void Connect(StorageConfigBean storageConfigBean){
        String endpoint;
        // A channel other than 1, 2 or 3 matches no case, so neither onConnect nor onDisConnect is
        // called.
        this.storageType = storageConfigBean.channel;
        switch (storageType){
            case 1:
                // -1 marks a bad port: a null or non-numeric string ends in the catch and an
                // explicit "-1" in the check below, and both report onDisConnect.
                int port =  -1;
                try {
                    port = Integer.parseInt(storageConfigBean.sftp.port);
                }catch (NumberFormatException e){
                    LogUtil.w(TAG,e);
                    mCallBack.onDisConnect();
                    return;
                }
                if (port == -1){
                    LogUtil.w(TAG,"get sftp port = " + port);
                    mCallBack.onDisConnect();
                    return;
                }
                // Drops the previous SFTP connection so reconnecting does not leave an old session
                // open.
                if (mSftpUtil != null){
                    mSftpUtil.disconnect();
                    mSftpUtil = null;
                }
                mRemotePath = storageConfigBean.sftp.uploadPath;
                mSftpUtil = new SFTPUtil(storageConfigBean.sftp.host,
                                         storageConfigBean.sftp.username,
                                         storageConfigBean.sftp.password,
                                         port,
                                         mMySftpProgressMonitor);
                // Connects on the calling thread; success means a non-null channel that also
                // reports connected.
                mChannelSftp = mSftpUtil.connect();
                if (mChannelSftp != null && mChannelSftp.isConnected()) {
                    mCallBack.onConnect();
                }else{
                    mCallBack.onDisConnect();
                }
                break;
            case 2:
                mRemotePath = storageConfigBean.aliyun.path;
                endpoint = storageConfigBean.aliyun.endpoint;
                mBucketNme = storageConfigBean.aliyun.bucket;
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                        storageConfigBean.aliyun.accessKeyId,
                        storageConfigBean.aliyun.accessKeySecret,
                        storageConfigBean.aliyun.securityToken);

                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
                conf.setSocketTimeout(15 * 1000); // socket超时15秒
                conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
                conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

                // No request is made here, so onConnect is reported as soon as the client object
                // exists, whether or not the endpoint or token work.
                oss = new OSSClient(mContext.get(), endpoint, credentialProvider,conf);
                mCallBack.onConnect();
                break;
            case 3:
                StorageConfigBean.MinioBean minioBean = storageConfigBean.minio;
                try {
                    // A missing minio section reports onDisConnect without creating a client.
                    if (minioBean == null) {
                        LogUtil.e(TAG, "minioBean is null");
                        mCallBack.onDisConnect();
                        return;
                    }
                    mRemotePath = minioBean.uploadPath;
                    bucket = minioBean.bucket;
                    // client and bucket are assigned before any network call, so a later failure
                    // leaves client non-null and isConnected will still query the bucket.
                    client = new MinioClient(storageConfigBean.minio.endpoint,
                            storageConfigBean.minio.accessKeyId,
                            storageConfigBean.minio.accessKeySecret);

                    // Creates the bucket when it is missing, then checks again, so onConnect means
                    // the bucket exists and answered.
                    boolean isExist = client.bucketExists(storageConfigBean.minio.bucket);
                    if (!isExist) {
                        client.makeBucket(storageConfigBean.minio.bucket);
                    }

                    if (client.bucketExists(storageConfigBean.minio.bucket)) {
                        mCallBack.onConnect();
                    } else {
                        mCallBack.onDisConnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    /**连接MinIO服务器失败**/
                    mCallBack.onDisConnect();
                }
                break;
        }
    }


    /**
     * Releases the SFTP and MinIO clients and cancels a pending OSS upload; oss and storageType
     * are kept, so later SFTP or MinIO uploads fail until Connect runs again, while OSS uploads
     * still use the kept client.
     */
    public void close() throws IOException {
        if (mSftpUtil != null){
            mSftpUtil.disconnect();
            mSftpUtil = null;
        }
        if (client != null){
            client.traceOff();
            client = null;
        }
        if (oSSTask != null){
            oSSTask.cancel();
        }
        LogUtil.i(TAG,"close upload Task");
    }


    /**
     * Progress hooks for SFTP puts; count returning true tells JSch to keep transferring, so no
     * upload is cancelled from here.
     */
    SftpProgressMonitor mMySftpProgressMonitor = new SftpProgressMonitor() {
        @Override
        public void init(int op, String src, String dest, long max) {

        }

        @Override
        public boolean count(long count) {
            return true;
        }

        @Override
        public void end() {

        }

    };

    public String getRemotePath() {
        return mRemotePath;
    }


    /**
     * SFTP is checked first and its answer is final; the MinIO check makes a blocking bucketExists
     * request, and any exception gives false; no branch covers the OSS client, so with only OSS
     * set up this returns false.
     */
    public boolean isConnected(){
        if (mSftpUtil != null){
            return mSftpUtil.isConnected();
        }

        if (client != null){
            if (bucket != null){
                try {
                    return client.bucketExists(bucket);
                } catch (InvalidBucketNameException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (InsufficientDataException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (NoResponseException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (ErrorResponseException e) {
                    e.printStackTrace();
                } catch (InternalException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    /**
     * Interrupts SFTP through exit() and cancels the last OSS task; failures of the MinIO calls
     * are silently dropped.
     */
    public void stopTask(){
        if (mSftpUtil != null){
            mSftpUtil.stopTask();
        }

        if (oSSTask != null){
            oSSTask.cancel();
        }

        if (client != null){
            try {
                client.bucketExists(bucket);
                client.removeBucket(bucket);
                client.removeObject(bucket,objectName);
            }catch (Exception e){

            }
        }
        LogUtil.i(TAG,"stopTask");
    }

    /**
     * 上传文件
     *
     * @param file 所上传的文件
     */
    public synchronized void updateFile(File file,onUploadCallBack callBack) {
        // synchronized, so calls on one instance run one at a time; SFTP and MinIO upload on the
        // calling thread and call back before returning, while OSS returns at once and calls back
        // later from its async task.
        if (file == null) {
            callBack.onUpLoadFailed(null);
            return;
        }

        // A file that does not exist fails before any back end is touched.
        if (!FileUtil.isExist(file)){
            callBack.onUpLoadFailed(file.getPath());
            return;
        }
        String filePath = file.getPath();
        // A storageType outside 1 to 3, including 0 before Connect has run, matches no case and no
        // callback fires.
        switch (storageType){
            case 1:
                if (mSftpUtil == null) {
                    callBack.onUpLoadFailed(file.getPath());
                    break;
                }
                // The file goes into mRemotePath under its own name; false covers both directory
                // and transfer failures.
                boolean ret = mSftpUtil.upload(mRemotePath,file);
                if (ret){
                    callBack.onUpLoadSuccess(file.getPath());
                }else{
                    callBack.onUpLoadFailed(file.getPath());
                }
                break;
            case 2:
                // Example: mRemotePath "rec" and /sdcard/a.mp4 give the key rec/a.mp4; a null
                // mRemotePath gives "null/a.mp4".
                objectName = mRemotePath + "/" +file.getName();
                LogUtil.i(TAG,"updateName:"+objectName);
                PutObjectRequest putObjectRequest = new PutObjectRequest(mBucketNme, objectName, filePath);
                // objectName has already been overwritten when this null check fails.
                if (oss == null){
                    callBack.onUpLoadFailed(filePath);
                }else{
                    oSSTask = oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            Log.d("PutObject", "UploadSuccess");
                            Log.d("ETag", result.getETag());
                            Log.d("RequestId", result.getRequestId());
                            callBack.onUpLoadSuccess(filePath);
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            // 请求异常
                            callBack.onUpLoadFailed(filePath);
                            // Every failed OSS put is also reported to the status callback as a
                            // lost connection, after the per-file failure.
                            mCallBack.onDisConnect();
                            if (clientExcepion != null) {
                                // 本地异常如网络异常等
                                clientExcepion.printStackTrace();
                            }
                            if (serviceException != null) {
                                // 服务异常
                                Log.e("ErrorCode", serviceException.getErrorCode());
                                Log.e("RequestId", serviceException.getRequestId());
                                Log.e("HostId", serviceException.getHostId());
                                Log.e("RawMessage", serviceException.getRawMessage());
                            }
                        }
                    });
                }
                break;
            case 3:
                try {
                    if (client == null) {
                        callBack.onUpLoadFailed(filePath);
                        break;
                    }
                    // Same key scheme as OSS; putObject blocks until the upload ends, and any
                    // exception reports the file as failed.
                    objectName = mRemotePath + "/" + file.getName();
                    client.putObject(bucket, objectName, filePath);
                    callBack.onUpLoadSuccess(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, e.toString());
                    callBack.onUpLoadFailed(filePath);
                }
        }
    }


}
