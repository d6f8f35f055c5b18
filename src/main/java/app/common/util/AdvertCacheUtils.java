/*
 * Keeps the current advert's settings in shared-preference keys and its first picture in the
 * external cache directory. updateAdvert is the entry point: it removes the stored show flag and
 * every advert key, then writes the new show flag. Only when the advert is shown does it go on to
 * store the name, rotation time, show type, picture URL, target link and id, and start a download
 * of the picture. getCachedImagePath later maps the same URL to the same file name, so a caller
 * gets a local path only once that download has produced the file. clearAdvertCache removes the
 * advert keys but leaves the show flag.
 */
package app.common.util;

import android.text.TextUtils;

import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.eneity.AdvertDao;

import java.io.File;

import com.torrelix.common.utils.SpUtils;

/**
 * 广告缓存工具类
 */
public class AdvertCacheUtils {
    /**
     * 清除广告缓存
     */
    public static void clearAdvertCache() {
        SpUtils.remove("advert_actName");
        SpUtils.remove("advert_actTime");
        SpUtils.remove("advert_type");
        SpUtils.remove("advert_url");
        SpUtils.remove("advert_target_url");
        SpUtils.remove("advert_id");
    }

    /**
     * 广告缓存
     */
    public static void cacheAdvertImage(BaseActivity activity, String url) {
        // The file name is everything after the last slash, so a/b/pic.png gives pic.png. A URL
        // without a slash is used whole, because lastIndexOf gives -1 and the substring then
        // starts at 0.
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        String saveDir = activity.getExternalCacheDir().getAbsolutePath() +
                File.separator;

        File file = new File(saveDir + fileName);
        // An existing file of that name skips the download, so two URLs ending in the same name
        // share one cached file.
        if (file.exists()) {
            return;
        }
        // The callbacks are empty and the method returns at once. Completion shows up only later,
        // when getCachedImagePath finds the file.
        FileDownloader.getInstance().download(url, saveDir, fileName, new FileDownloader.DownloadCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(File file) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 获取已经缓存好的广告图片路径
     */
    public static String getCachedImagePath(BaseActivity activity, String url) {
        // An empty or null URL gives null, the same result as a picture not yet downloaded.
        if(TextUtils.isEmpty(url)) return null;
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        String saveFilePath = activity.getExternalCacheDir().getAbsolutePath() +
                File.separator + fileName;

        File saveFile = new File(saveFilePath);
        if (saveFile.exists()) {
            return saveFilePath;
        } else {
            return null;
        }
    }

    /**
     * 更新广告数据
     */
    public static void updateAdvert(BaseActivity activity, AdvertDao data) {
        SpUtils.remove("advert_show");
        clearAdvertCache();
        // The flag is written before the early return, so a hidden advert leaves the flag false
        // and all other advert keys cleared.
        SpUtils.putBoolean("advert_show", data.isShow());
        if (!data.isShow()) return;
        SpUtils.putString("advert_actName", data.getActInfoVO().getActName());
        SpUtils.putValue("advert_actTime", data.getActInfoVO().getRotationTime());
        SpUtils.putString("advert_type", data.getActInfoVO().getShowType());
        // Only the first picture in the list is cached and stored. With no pictures, the URL and
        // target link keys stay removed.
        if (data.getActInfoVO().getActPicList() != null && data.getActInfoVO().getActPicList().size() > 0) {
            cacheAdvertImage(activity, data.getActInfoVO().getActPicList().get(0).getFileUrl());
            SpUtils.putString("advert_url", data.getActInfoVO().getActPicList().get(0).getFileUrl());
            // The target link is stored for every show type except "pic".
            if (!TextUtils.equals("pic", data.getActInfoVO().getShowType())) {
                SpUtils.putString("advert_target_url", data.getActInfoVO().getActPicList().get(0).getFileLink());
            }
        }
        SpUtils.putValue("advert_id", data.getActInfoVO().getId());
    }
}
