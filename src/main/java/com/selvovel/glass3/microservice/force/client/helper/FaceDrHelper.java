/*
 * Converts server initialization data into stored face records and comparison settings, loads
 * stored face features into a recognition loader keyed by compare id, and turns a comparison into
 * one record plus a list of candidates. getFaceFeature and getFaceParamter both read a
 * GsInitEntity. loadFeature reads FaceFeatureDao rows back in pages and packs their feature bytes
 * for the loader. FaceComparison maps loader results to stored rows through the md5 key that
 * getFaceFeature computes from the decoded feature bytes. All members are static, and the only
 * shared mutable object is the formatContent formatter used for timestamps.
 */
package com.selvovel.glass3.microservice.force.client.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import com.selvovel.glass3.ai.model.face.result.FaceComparisonResult;
import com.selvovel.glass3.ai.net.FaceDetectRecognizeLoader;
import com.selvovel.glass3.microservice.force.client.parameter.FaceParameter;
import com.selvovel.glass3.microservice.force.db.FaceFeatureDao;
import com.selvovel.glass3.microservice.force.entity.FaceFeature;
import com.selvovel.glass3.microservice.force.entity.GsFaceFeature;
import com.selvovel.glass3.microservice.force.entity.GsFaceLike;
import com.selvovel.glass3.microservice.force.entity.GsFaceRecord;
import com.selvovel.glass3.microservice.force.entity.GsFaceRecordEntity;
import com.selvovel.glass3.microservice.force.entity.GsInitEntity;
import com.selvovel.glass3.microservice.force.utils.Utils;
import com.selvovel.glass3.microservice.force.utils.log.FaceLog;
import com.selvovel.glxss.common.security.MD5Utils;
import com.selvovel.glxss.common.utils.StringUtil;
import com.selvovel.glxss3.microservice.force.R;

import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FaceDrHelper {
    public static final String TAG = FaceDrHelper.class.getName();

    //本地识别模型标识
    public static final String LOCAL_MODE = "LocalModel_g26_201904";


    /**
     * Asks the loader for compareId for up to count results for findBytes. The record takes the
     * first result whose md5 has stored rows and whose cosD reaches mSimilarity. Once isInLib is
     * 1, later results cannot overwrite it. Every result with stored rows adds one GsFaceLike per
     * row, whatever its similarity. A loader exception is logged and handled like no results, so a
     * record is still returned. In that case faceLike is left unassigned.
     */
    public static GsFaceRecordEntity FaceComparison(final Context context, final int compareId, final byte[] findBytes, final float mSimilarity, final int count) {
        FaceDetectRecognizeLoader faceDetectRecognizeLoader = FaceDetectRecognizeLoader.getInstance(compareId);
        GsFaceRecordEntity gsFaceRecordEntity = new GsFaceRecordEntity();
        GsFaceRecord record = new GsFaceRecord();
        gsFaceRecordEntity.setRecord(record);
        List<GsFaceLike> faceLikes = new ArrayList<>();

        FaceComparisonResult[] comparisonRes;
        try {
            comparisonRes = faceDetectRecognizeLoader.comparisonResult(findBytes, count);
        } catch (Exception e) {
            FaceLog.e(TAG, "FaceComparison", e);
            comparisonRes = null;
        }
        if (comparisonRes != null) {
            for (FaceComparisonResult result : comparisonRes) {
                // The md5 is the only link between a loader result and its stored person data; a
                // result with no row contributes nothing.
                List<FaceFeature> list = FaceFeatureDao.getInstance(context).query("md5", result.md5);
                if (list != null && list.size() > 0) {
                    FaceFeature feature = list.get(0);
                    // Results are taken in the order the loader returns them. For example, with
                    // mSimilarity 0.8 and cosD values 0.9 then 0.95, the 0.9 result fills the
                    // record.
                    if (result.cosD >= mSimilarity && record.isInLib == 0) {
                        record.isInLib = 1;
                        record.isWarning = feature.status;
                        record.personCard = feature.idCard;
                        record.personId = feature.faceId;
                        record.personName = feature.name;
                        record.comparePic = feature.imgUrl;
                        record.sex = feature.sex;
                        record.createTime = formatContent.format(new Date());
                        record.similarity = result.cosD;
                        record.id = -1;
                    }
                    for (FaceFeature info : list) {
                        GsFaceLike like = new GsFaceLike(info.faceId, info.idCard, info.name, result.cosD, info.address, info.status, info.imgUrl, info.sex, info.birthday);
                        faceLikes.add(like);
                    }
                }
            }
            // Assigned only when the comparison produced an array, possibly as an empty list.
            gsFaceRecordEntity.faceLike = faceLikes;
        }
        // Fallback for no qualifying match, which also covers a failed comparison, so callers
        // always receive a fully filled record.
        if (record.isInLib == 0) {
            record.isWarning = 0;
            record.personName = Utils.getString(R.string.glass_unknow);
            record.personCard = Utils.getString(R.string.glass_attention_not_found);
            record.personId = 0;
            //2代表未知
            record.sex = 2;
            record.createTime = formatContent.format(new Date());
            record.similarity = 0f;
            record.id = -1;
        }

        return gsFaceRecordEntity;
    }

    /**
     * Shared by every FaceComparison call for createTime, using year-month-day and a 24-hour clock
     * down to seconds.
     */
    @SuppressLint("SimpleDateFormat")
    public static DateFormat formatContent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 判断是否存在重名的md5
     */
    public static boolean containMd5(List<FaceFeature> list, String md5) {
        // Linear scan that stops at the first equal md5. An empty list gives false.
        boolean isContain = false;
        for (FaceFeature feature : list) {
            if (feature.md5.equals(md5)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }


    /**
     * Returns null rather than an empty list when the entity or its list is null or empty.
     * Otherwise each entry needs a non-empty hash and a model equal to LOCAL_MODE. Its Base64
     * (no-wrap) hash is decoded into the raw feature bytes, and the MD5 of those bytes becomes the
     * lookup key. Entries that fail a check are logged and skipped, so the result can be shorter
     * than the input or empty. Duplicate md5 values are not filtered here.
     */
    public static List<FaceFeature> getFaceFeature(Context context, GsInitEntity entity) {
        if (entity == null || entity.getList() == null || entity.getList().size() == 0) {
            return null;
        }
        List<FaceFeature> list = new ArrayList<>();
        for (GsFaceFeature feature : entity.getList()) {
            String md5 = null;
            // The empty-model test is covered by the LOCAL_MODE test, but each reason is checked
            // on its own so the log lists every one that applies.
            if (StringUtil.isEmpty(feature.getHash()) || StringUtil.isEmpty(feature.getModel()) || !LOCAL_MODE.equals(feature.getModel())) {
                StringBuilder builder = new StringBuilder();
                builder.append("人脸数据异常明细: ");
                builder.append("personId:").append(feature.personId);
                builder.append("图片地址:").append(feature.pic);
                builder.append("姓名:").append(feature.personName);
                if (StringUtil.isEmpty(feature.getHash())) {
                    builder.append("原因: hash为空");
                }
                if (StringUtil.isEmpty(feature.getModel())) {
                    builder.append("原因: model为空");
                }
                if (!LOCAL_MODE.equals(feature.getModel())) {
                    builder.append("原因: 模型值不符");
                }
                FaceLog.i(TAG, "initFeatureErr:" + builder.toString());
                continue;
            }
            // android.util.Base64 throws IllegalArgumentException on malformed input; such an
            // entry is logged and skipped.
            byte[] body;
            try {
                body = Base64.decode(feature.getHash(), Base64.NO_WRAP);
            } catch (IllegalArgumentException e) {
                FaceLog.e(TAG, "getFaceFeature", e);
                continue;
            }
            try {
                // If the MD5 algorithm is unavailable, md5 stays null and the entry is rejected by
                // the empty check below.
                md5 = MD5Utils.getMD5String(body);
            } catch (NoSuchAlgorithmException e) {
                FaceLog.e(TAG, "getFaceFeature", e);
            }
            if (StringUtil.isEmpty(md5)) {
                StringBuilder builder = new StringBuilder();
                builder.append("人脸数据异常明细: ");
                builder.append("personId:").append(feature.personId);
                builder.append("图片地址:").append(feature.pic);
                builder.append("姓名:").append(feature.personName);
                if (StringUtil.isEmpty(md5)) {
                    builder.append("原因: md5 异常");
                } else {
                    builder.append("原因: 重复的md5");
                }
                FaceLog.i(TAG, "initFeatureErr:" + builder.toString());
                continue;
            }
            FaceFeature info = new FaceFeature();
            info.status = feature.isWarning;
            info.address = feature.address;
            info.imgUrl = feature.pic;
            info.name = feature.personName;
            info.md5 = md5;
            info.birthday = feature.birthday;
            info.faceId = feature.personId;
            // loadFeature later copies 4 * featureCount bytes from this array for each row, so the
            // decoded hash must be at least that long.
            info.feature = body;
            info.idCard = feature.personCard;
            info.sex = feature.sex;
            info.libraryId = feature.warehouseId;
            list.add(info);
        }
        return list;
    }

    /**
     * Returns null instead of a parameter when the config is missing or a value is out of range.
     * The allowed ranges are angle 0–180, sharpness 0–255, similarity 0–100 and collectMode 1 or
     * 2, all inclusive. compareMode is not range-checked.
     */
    public static FaceParameter getFaceParamter(GsInitEntity entity) {
        if (entity == null || entity.getSystemConfData() == null) {
            return null;
        }
        if (entity.getSystemConfData().angle < 0 || entity.getSystemConfData().angle > 180) {
            return null;
        }
        if (entity.getSystemConfData().sharpness < 0 || entity.getSystemConfData().sharpness > 255) {
            return null;
        }
        if (entity.getSystemConfData().similarity < 0 || entity.getSystemConfData().similarity > 100) {
            return null;
        }

        if (entity.getSystemConfData().collectMode < 1 || entity.getSystemConfData().collectMode > 2) {
            return null;
        }

        boolean isMultiFace = false;

        int compareMode = entity.getSystemConfData().compareMode;
        int collectMode = entity.getSystemConfData().collectMode;
        int mode = compareMode;

        // collectMode 2 always gives mode 3. With collectMode 1, compareMode 1 gives 1, and
        // compareMode 2, 3 or 4 gives 2. Any other compareMode passes through unchanged, so 5
        // stays 5 whatever the collect mode.
        switch (compareMode) {
            case 1:
                if (collectMode == 1) {
                    mode = 1;
                } else {
                    mode = 3;
                }
                break;
            case 2:
                if (collectMode == 1) {
                    mode = 2;
                } else {
                    mode = 3;
                }
                break;
            case 3:
                if (collectMode == 1) {
                    mode = 2;
                } else {
                    mode = 3;
                }
                break;
            case 4:
                if (collectMode == 1) {
                    mode = 2;
                } else {
                    mode = 3;
                }
                break;
            default:
                break;
        }
        isMultiFace = collectMode == 2;

        FaceLog.i(TAG, "===collectMode===" + collectMode + "，" + mode);

        return new FaceParameter.Builder()
                .faceYaw(entity.getSystemConfData().angle)
                .similary(entity.getSystemConfData().similarity)
                .faceDefinition(entity.getSystemConfData().sharpness)
                .compareMode(mode)
                .multiFaceMode(isMultiFace)
                .faceDtrUrl(entity.getSystemConfData().faceDtrUrl)
                .faceDtrInfraredUrl(entity.getSystemConfData().faceDtrInfraredUrl)
                .faceModelUrl(entity.getSystemConfData().faceModelUrl)
                .ifNeedUpdate(entity.getSystemConfData().ifNeedUpdate)
                .faceDtrLength(entity.getSystemConfData().faceDtrLength)
                .faceDtrInfraredLength(entity.getSystemConfData().faceDtrInfraredLength)
                .faceModelLength(entity.getSystemConfData().faceModelLength)
                .temperatureThreshold(entity.getSystemConfData().temperatureThreshold)
                .temperatureType(entity.getSystemConfData().temperatureType)
                .bulid();
    }


    /**
     * 是否存在
     *
     * @param context
     * @param md5     md5码
     * @return 存在返回true,不存在返回false
     */
    public static boolean isContainsMd5(final Context context, String md5) {
        if (StringUtil.isEmpty(md5)) {
            return true;
        }
        List<FaceFeature> list = FaceFeatureDao.getInstance(context).query("md5", md5);
        return list != null && list.size() > 0;
    }

    /**
     * Rebuilds the comparison set for compareId from every stored row. The loader is destroyed and
     * fetched again, then fed DAO rows in pages of 3000. Each row contributes its first 4 *
     * featureCount feature bytes, packed back to back.
     */
    public static void loadFeature(final Context context,
                                   final int compareId,
                                   int featureCount) {
        FaceDetectRecognizeLoader.getInstance(compareId).destroy();
        FaceDetectRecognizeLoader faceDetectRecognizeLoader = FaceDetectRecognizeLoader.getInstance(compareId);
        FaceFeatureDao faceFeatureDao = FaceFeatureDao.getInstance(context);
        long count = faceFeatureDao.countOf();
        if (count > 0) {
            int countNum = 3000;
            // For example, count 7500 gives 7500 / 3000 = 2.5, rounded up to 3 pages at offsets 0,
            // 3000 and 6000. The last page holds 1500 rows.
            int dataNum = (int) Math.ceil(count * 1.0f / countNum);
            long offset = 0;
            for (int i = 0; i < dataNum; i++) {
                offset = countNum * i;
                List<FaceFeature> list = faceFeatureDao.query((long) countNum, (int) offset);
                int size = list.size();
                // The buffer is sized to the rows actually returned, so a short last page gives a
                // smaller buffer. Row j starts at j * 4 * featureCount; with featureCount 512 each
                // row takes 2048 bytes.
                byte[] bytes = new byte[4 * featureCount * size];
                for (int j = 0; j < size; j++) {
                    FaceFeature info = list.get(j);
                    //加载人脸数据
                    System.arraycopy(info.feature, 0, bytes, j * 4 * featureCount, 4 * featureCount);
                }
                faceDetectRecognizeLoader.loadFacialFeaturesToComparison(bytes, size, featureCount);
            }
        }
    }


    /**
     * Appends size features from an already packed buffer to the existing loader, without
     * destroying it or reading the DAO.
     */
    public static void loadFeature(int compareId, int size, byte[] features) {
        FaceDetectRecognizeLoader.getInstance(compareId).addFeatureToCompare(features, size);
    }
}
