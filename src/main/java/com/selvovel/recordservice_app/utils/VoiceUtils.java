/*
 * Checks whether a downloaded voice package zip is present and matches a stored MD5, and otherwise
 * downloads and unpacks it. A shared instance holds a request worker built from the IM client's
 * user info; downLoadVoiceFile asks a storage service for the package URL, then hands the URL to
 * DownloadUtil with a downLoad listener. That listener unzips the file into the VoiceFiles folder
 * and saves its MD5 for later voiceFileIsDown checks. Every outcome reaches onVoiceFileCallback
 * through the post helpers, which use the Handler that downLoadVoiceFile creates.
 */
package com.selvovel.recordservice_app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.selvovel.android.core.service.http.DownloadUtil;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.library.common.utils.FileUtil;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.StringUtil;
import com.selvovel.im.imservice.SelvoVelImClient;
import com.selvovel.recordservice.http.IStorageHostRequest;
import com.selvovel.recordservice.http.RecordRequestWorker;
import com.selvovel.recordservice.http.bean.AudioData;
import com.selvovel.recordservice_app.constant.StringConstant;
import com.selvovel.recordservice_app.dao.MyPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 语音工具类下载语音包
 */

public class VoiceUtils {

    public static final String TAG = "VoiceUtils";
    public Handler mHandler;

    /**
     * Created eagerly when the class loads; getInstance only builds a new one if this public field
     * has been set to null.
     */
    public static VoiceUtils voiceUtiles = new VoiceUtils();

    public static VoiceUtils getInstance() {
        if (voiceUtiles == null) {
            voiceUtiles = new VoiceUtils();

        }
        return voiceUtiles;
    }

    /**
     * Its methods run on the main looper thread of the Context last passed to downLoadVoiceFile,
     * because every call goes through mHandler.
     */
    public interface onVoiceFileCallback {
        void onFailed();

        void onSuccess();

        void onProgress(int value);
    }

    public RecordRequestWorker mUserUrlRequestWork;
    /**
     * The base URL and the app id, token and user id headers come from the IM client's user info,
     * read once when the instance is built.
     */
    public VoiceUtils() {
        mUserUrlRequestWork = new RecordRequestWorker();
        mUserUrlRequestWork.setShowLog(false);
        mUserUrlRequestWork.init(SelvoVelImClient.getInstance().getUserInfo().userUrl);
        mUserUrlRequestWork.addHeaderAppId(SelvoVelImClient.getInstance().getUserInfo().appId);
        mUserUrlRequestWork.addHeaderToken(SelvoVelImClient.getInstance().getUserInfo().token);
        mUserUrlRequestWork.addHeaderUserId(SelvoVelImClient.getInstance().getUserInfo().userId);
    }

    /**
     * 判断语音文件是否已经存在
     */
    public boolean voiceFileIsDown(Context context) {
        // This path and file name must match the folder and name that downLoadVoiceFile passes to
        // DownloadUtil.
        File file = new File(StringConstant.VOICE_ASSETS_PATH + "/VoiceFiles/selvovelVoice_1.0.zip");
        if (!FileUtil.isExist(file)) {
            return false;
        }
        try {
            if(!file.isFile()) {
                return false;
            }
            // Returns true only when the path is an existing regular file, its MD5 is non-empty
            // and the stored hash ends with that MD5.
            String fileMd5 = FileUtil.getMd5ByFile(file);
            if (TextUtils.isEmpty(fileMd5)) return false;
            // The stored hash is written by onDownloadSuccess, so a zip that was replaced or
            // changed after download fails this check.
            if (!MyPreferences.getVoiceFileMd5(context).endsWith(fileMd5)) return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 下载语音文件
     */
    public void downLoadVoiceFile(Context c, final onVoiceFileCallback callback) {
        // Replaced on every call, so posts from a download that is still running go to the handler
        // of the latest call.
        mHandler = new Handler(c.getMainLooper());
        ApplicationInfo appInfo = null;
        try {
            appInfo = c.getPackageManager()
                    .getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // The app key is read from the manifest meta-data entry SELVOVEL_APP and sent with the
        // resource request.
        String appKey = appInfo.metaData.getString("SELVOVEL_APP");
        // 版本号
        String appVersionName = "";
        try {
            PackageManager packageMgr = c.getPackageManager();
            if (packageMgr != null) {
                PackageInfo packageInfo = packageMgr.getPackageInfo(c.getPackageName(), 0);
                if (packageInfo != null) {
                    appVersionName = packageInfo.versionName;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Any language but Chinese becomes English; for example "fr" gives "en" and "zh" stays
        // "zh".
        String language = c.getResources().getConfiguration().locale.getLanguage();
        if (!language.equals("zh")) {
            language = "en";
        } else {
            language = "zh";
        }
        IStorageHostRequest iStorageHostRequest = mUserUrlRequestWork.createRequest(IStorageHostRequest.class);
        // Asks for the "selvovelAudio" resource for this app key, app version and language.
        CommonRequestCall<AudioData> audioData = iStorageHostRequest.getAudioRes(appKey,
                "selvovelAudio", appVersionName, language);
        audioData.enqueue(c, new CommonRequestCall.HttpCallback<AudioData>() {

            @Override
            public void onSuccessful(AudioData response) {
                // A null response or a null or empty resUrl is reported as a failure, and no
                // download starts.
                if (response == null || response.resUrl == null || StringUtil.isEmpty(response.resUrl)) {
                    postFailed(callback);
                    return;
                }
                LogUtil.i(TAG, "download:" + response.toString());
                // 判断文件是否存在
                boolean isExist = FileUtil.isExist(StringConstant.VOICE_ASSETS_PATH +
                        "/VoiceFiles/");
                // The target folder must exist before DownloadUtil writes the zip into it.
                if (!isExist) {
                    FileUtil.createDirectory(StringConstant.VOICE_ASSETS_PATH + "/VoiceFiles/");
                }
                // Only URLs that contain "http" are downloaded; this also matches "https", and any
                // other value is reported as a failure.
                if (response.resUrl.contains("http")) {
                    DownloadUtil.get().download(response.resUrl, StringConstant.VOICE_ASSETS_PATH + "/VoiceFiles/", "selvovelVoice_1.0.zip", new downLoad(callback, c));
                } else {
                    postFailed(callback);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                postFailed(callback);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
            }
        });
    }


    /**
     * Listener for one download; it keeps the caller's callback and the Context that is needed to
     * save the hash.
     */
    public class downLoad implements DownloadUtil.OnDownloadListener {

        public onVoiceFileCallback callback;
        public Context context;

        public downLoad(onVoiceFileCallback callback, Context context) {
            this.callback = callback;
            this.context = context;
        }
        @Override
        public void onDownloadSuccess(File file) {
            LogUtil.i(TAG, "onDownloadSuccess:" + file.getAbsolutePath());
            try {
                // The zip is unpacked into the same VoiceFiles folder that holds it.
                boolean isSuccess = FileUtil.decompressZip(file, StringConstant.VOICE_ASSETS_PATH + "/VoiceFiles/");
                if (isSuccess) {
                    // Success is posted before the hash is stored; if a FileNotFoundException
                    // occurs while hashing, it is only logged and the success still stands.
                    postSuccess(callback);
                    try {
                        String fileMd5 = FileUtil.getMd5ByFile(file);
                        MyPreferences.setVoiceFileMd5(context, fileMd5);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    postFailed(callback);
                }
            } catch (IOException e) {
                e.printStackTrace();
                postFailed(callback);
            }


        }

        @Override
        public void onDownloading(int progress) {
            // Passes on the progress value exactly as DownloadUtil reports it.
            postProgress(callback, progress);
        }

        @Override
        public void onDownloadFailed(File file, Exception e) {
            LogUtil.e(TAG, "onDownloadFailed:" + e.toString());
            postFailed(callback);
        }

    }

    /**
     * If downLoadVoiceFile has never run, mHandler is null and nothing is delivered; a null
     * callback is skipped on the handler thread.
     */
    private void postSuccess(final onVoiceFileCallback callback) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });

        }
    }

    /**
     * Used for every failure path: an HTTP error, a missing or non-http URL, a failed unzip, an
     * IOException, or a failed download.
     */
    private void postFailed(final onVoiceFileCallback callback) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
        }
    }

    private void postProgress(final onVoiceFileCallback callback, final int progress) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onProgress(progress);
                    }
                }
            });
        }
    }

}
