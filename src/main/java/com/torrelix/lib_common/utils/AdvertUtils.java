/*
 * Caches the server's advert settings in shared preferences and keeps the first advert picture in
 * the external cache directory. handleAdvert wipes the old keys, saves the new ones and starts the
 * picture download. getCachedFile later finds that picture by deriving, from the URL, the same
 * file name that downloadAdvertPic used.
 */
package com.torrelix.lib_common.utils;

import android.text.TextUtils;

import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.eneity.AdvertDao;

import java.io.File;

public class AdvertUtils {

    /**
     * 根据服务器返回结果处理广告页
     *
     * @param activity    context
     * @param responseDao 结果
     */
    public static void handleAdvert(BaseActivity activity, AdvertDao responseDao) {
        //清空原来的
        SpUtils.remove("advert_show");
        // Old values are cleared before saving, so a response without pictures, or of type pic,
        // leaves no stale URL or target link behind.
        clearAdvertCache();
        //save data
        SpUtils.put("advert_show", responseDao.isShow());
        // When the advert is off, only the show flag is kept and every other advert key stays
        // cleared.
        if (!responseDao.isShow()) return;
        SpUtils.put("advert_actName", responseDao.getActInfoVO().getActName());
        SpUtils.save("advert_actTime", responseDao.getActInfoVO().getRotationTime());
        SpUtils.put("advert_type", responseDao.getActInfoVO().getShowType());
        if (responseDao.getActInfoVO().getActPicList() != null && responseDao.getActInfoVO().getActPicList().size() > 0) {
            AdvertUtils.downloadAdvertPic(activity, responseDao.getActInfoVO().getActPicList().get(0).getFileUrl());
            SpUtils.put("advert_url", responseDao.getActInfoVO().getActPicList().get(0).getFileUrl());
            if (!TextUtils.equals("pic", responseDao.getActInfoVO().getShowType())) {
                SpUtils.put("advert_target_url", responseDao.getActInfoVO().getActPicList().get(0).getFileLink());
            }
        }
        SpUtils.save("advert_id", responseDao.getActInfoVO().getId());
    }

    /**
     * 获取本地广告缓存地址
     *
     * @return 若存在，返回缓存地址，若不存在，返回null
     */
    public static String getCachedFile(BaseActivity activity, String url) {
        if (TextUtils.isEmpty(url)) return null;
        //判断本地缓存
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        String filePath = activity.getExternalCacheDir().getAbsolutePath() + File.separator + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            return filePath;
        } else {
            return null;
        }
    }

    /**
     * 清除广告页信息缓存,不包括图片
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
     * @param url 图片url
     */
    public static void downloadAdvertPic(BaseActivity activity, String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        String filePath = activity.getExternalCacheDir().getAbsolutePath() + File.separator;
        File file = new File(filePath + fileName);
        // An existing file with that name counts as already downloaded, so the same URL is fetched
        // only once per cache.
        if (file.exists()) return;
        FileDownloader.getInstance().download(url, filePath, fileName, new FileDownloader.DownloadCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(File file) {

            }

            @Override
            public void onFailure(String error) {
            }
        });
    }
}
