/*
 * Java front end to the native FaceIdentification library. getInstance keeps one loader per
 * service id in a static map, and each loader owns a native handle created in its constructor and
 * released by destroy. Callers load or add fp16 face features, then compare a feature vector
 * against them, or parse raw network output into detection results. The fp16 length stored by the
 * load and add calls is the length comparisonResult checks its input against. The methods that
 * check the handle return null or FACIAL_FEATURE_NOT_INIT after destroy sets it to zero.
 */
package com.selvovel.glass3.ai.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvovel.glass3.ai.model.face.result.FaceComparisonResult;
import com.selvovel.glass3.ai.model.face.result.FaceDetectRecognizeResult;
import com.selvovel.glxss.common.exception.BaseException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class FaceDetectRecognizeLoader {
    /**
     * Byte lengths are the fp16 count shifted left by 2, so they are four times the count; with
     * the default count of 256, one feature must be 1024 bytes.
     */
    private static final int   LEFT_SHIFT               = 2;
    private static final int   DEFAULT_FP16_FEATURE_LEN = 256;

    /**
     * The Java code here returns only LENGTH_NOT_EXPECTED and NOT_INIT itself; any other status
     * comes straight from the native calls.
     */
    public static final int FACIAL_FEATURE_SUCCESS = 0;
    public static final int FACIAL_FEATURE_FAIL = -1;
    public static final int FACIAL_FEATURE_SUPPORT_REACH_MAXIMUN = -2;
    public static final int FACIAL_FEATURE_LENGTH_NOT_EXPECTED = -3;
    public static final int FACIAL_FEATURE_NOT_INIT = -4;
    public static final int FACIAL_FEATURE_OHTER = -5;

    @Retention(RetentionPolicy.CLASS)
    public @interface LoadFeatureResult {
    }

    static {
        // Runs once, when the class is initialized, before any native method can be called.
        System.loadLibrary("FaceIdentification");
    }

    private int mServiceId;

    /**
     * Keyed by the decimal string of the service id; "" + id and String.valueOf(id) produce the
     * same key.
     */
    private static final Map<String, FaceDetectRecognizeLoader> MAP = new ConcurrentHashMap<>();

    /**
     * Because this method is static and synchronized, two concurrent callers cannot each create a
     * loader for the same id.
     */
    public static synchronized FaceDetectRecognizeLoader getInstance(int serviceId) {
        FaceDetectRecognizeLoader ins = MAP.get("" + serviceId);
        if (ins == null) {
            ins = new FaceDetectRecognizeLoader(serviceId);
            // destroy uses this id to remove the loader from MAP.
            ins.mServiceId = serviceId;
            MAP.put(String.valueOf(serviceId), ins);
        }
        return ins;
    }

    /**
     * Zero means no live native object; the guarded methods test for it.
     */
    private long  mNativePtr;
    /**
     * The last length passed to load or add; comparisonResult checks input sizes against it.
     */
    private int   mFp16FeatureLength = DEFAULT_FP16_FEATURE_LEN;
    ReentrantLock mLock;

    public FaceDetectRecognizeLoader(int serviceId) {
        mLock = new ReentrantLock(true);
        mLock.lock();
        mNativePtr = nativeCreate(serviceId);
        mLock.unlock();
    }

    /**
     * The field is zeroed under the lock before the native object is freed, so a later call reads
     * 0 instead of a freed handle. Removing the map entry makes the next getInstance build a new
     * loader.
     */
    public synchronized void destroy() {
        mLock.lock();
        long ptr = mNativePtr;
        mNativePtr = 0;
        mLock.unlock();
        nativeDestroy(ptr);
        MAP.remove(String.valueOf(mServiceId));
    }

    public String getMd5(byte[] data) {
        return nativeGetFeatureMd5(mNativePtr, data);
    }

    @Nullable
    public synchronized FaceComparisonResult[] comparisonResult(@NonNull byte[] faceFeatures, int fp16Length) throws BaseException {
        long ptr = mNativePtr;
        if (ptr == 0) {
            return null;
        }
        // The stored length is checked, not the fp16Length argument, which is only passed to
        // native code; after loading with 256, input must be 1024 bytes.
        int len = mFp16FeatureLength << LEFT_SHIFT;
        if (faceFeatures.length != len) {
            // 返回错误
            throw new BaseException("The length of facial feature is not match.");
        }

        return nativeComparisonResult(ptr, faceFeatures, fp16Length);
    }

    public synchronized int loadFacialFeaturesToComparison(@NonNull byte[] data, int featureNum, int fp16FeatureLen) {
        long ptr = mNativePtr;
        if (ptr != 0) {
            // This is stored before the size check, so even a rejected call changes the length
            // that later comparisons expect.
            mFp16FeatureLength = fp16FeatureLen;
            // Multiplication binds tighter than the shift: 10 features of length 256 give 2560 <<
            // 2 = 10240 bytes.
            int len = featureNum * fp16FeatureLen << LEFT_SHIFT;
            if (data.length != len) {
                return FACIAL_FEATURE_LENGTH_NOT_EXPECTED;
            }
            return nativeLoadFacialFeatures(ptr, data, featureNum, fp16FeatureLen);
        } else {
            return FACIAL_FEATURE_NOT_INIT;
        }
    }

    /**
     * Uses the default length of 256, so each feature takes 1024 bytes.
     */
    public int loadFacialFeaturesToComparison(byte[] data, int featureNum) {
        return loadFacialFeaturesToComparison(data, featureNum, DEFAULT_FP16_FEATURE_LEN);
    }

    public synchronized int addFeatureToCompare(byte[] data, int fp16FeatureLen) {
        // The length is updated before the handle check, so it changes even when the handle is
        // zero.
        if (mFp16FeatureLength != fp16FeatureLen) {
            mFp16FeatureLength = fp16FeatureLen;
        }
        long ptr = mNativePtr;
        if (ptr != 0) {
            int len = mFp16FeatureLength << LEFT_SHIFT;
            if (data.length != len) {
                return FACIAL_FEATURE_LENGTH_NOT_EXPECTED;
            }
            return nativeAddFacialFeaturesToCompare(ptr, data, fp16FeatureLen);
        } else {
            return FACIAL_FEATURE_NOT_INIT;
        }
    }

    @NonNull
    public synchronized FaceDetectRecognizeResult parserPrivateFaceNet(@NonNull byte[] data) {
        long ptr = mNativePtr;
        if (ptr == 0) {
            return null;
        }
        // Version 1 selects the first net format; the whole array length is passed along.
        return nativeParserFaceNet(ptr, 1, data, data.length);
    }

    @NonNull
    public synchronized FaceDetectRecognizeResult parserPrivateFaceNetV2(@NonNull byte[] data) {
        long ptr = mNativePtr;
        if (ptr == 0) {
            return null;
        }
        // Same as parserPrivateFaceNet, but native code is told format version 2.
        return nativeParserFaceNet(ptr, 2, data, data.length);
    }

    private static final native long nativeCreate(int serviceId);

    private static final native FaceComparisonResult[] nativeComparisonResult(long nativePtr, byte[] faceFeatures, int fp16Length);

    private static final native void nativeDestroy(long ptr);

    private static final native int nativeLoadFacialFeatures(long ptr, byte[] data, int featureNum, int fp16Length);

    private static final native int nativeAddFacialFeaturesToCompare(long ptr, byte[] data, int fp16Length);

    private static final native FaceDetectRecognizeResult nativeParserFaceNet(long ptr, int version, byte[] data, int dataLength);

    public final native static String nativeGetFeatureMd5(long ptr, byte[] data);
}
