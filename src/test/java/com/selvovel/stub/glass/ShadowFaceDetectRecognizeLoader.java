package com.selvovel.stub.glass;

import com.selvovel.glass3.ai.model.face.result.FaceComparisonResult;
import com.selvovel.glass3.ai.net.FaceDetectRecognizeLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native face comparison library (libFaceIdentification): keeps the features it
 * is loaded with (little-endian floats) and compares a face's feature with them by cosine
 * similarity, in percent, naming each by the MD5 of its bytes, best first.
 */
@Implements(FaceDetectRecognizeLoader.class)
public class ShadowFaceDetectRecognizeLoader {

    private static final AtomicLong HANDLES = new AtomicLong(1);
    private static final Map<Long, List<byte[]>> FEATURES = new ConcurrentHashMap<>();

    @Implementation
    protected static long nativeCreate(int serviceId) {
        long handle = HANDLES.getAndIncrement();
        FEATURES.put(handle, new ArrayList<>());
        return handle;
    }

    @Implementation
    protected static void nativeDestroy(long ptr) {
        FEATURES.remove(ptr);
    }

    @Implementation
    protected static int nativeLoadFacialFeatures(long ptr, byte[] data, int featureNum, int fp16Length) {
        int size = fp16Length * 4;
        for (int i = 0; i < featureNum; i++) {
            byte[] feature = new byte[size];
            System.arraycopy(data, i * size, feature, 0, size);
            FEATURES.get(ptr).add(feature);
        }
        return 0;
    }

    @Implementation
    protected static int nativeAddFacialFeaturesToCompare(long ptr, byte[] data, int fp16Length) {
        FEATURES.get(ptr).add(data.clone());
        return 0;
    }

    @Implementation
    protected static FaceComparisonResult[] nativeComparisonResult(long ptr, byte[] faceFeatures, int count) {
        List<FaceComparisonResult> results = new ArrayList<>();
        for (byte[] feature : FEATURES.get(ptr)) {
            results.add(new FaceComparisonResult(100f * cosine(feature, faceFeatures), md5(feature)));
        }
        results.sort(Comparator.comparingDouble((FaceComparisonResult r) -> r.cosD).reversed());
        return results.subList(0, Math.min(count, results.size())).toArray(new FaceComparisonResult[0]);
    }

    private static float cosine(byte[] a, byte[] b) {
        ByteBuffer x = ByteBuffer.wrap(a).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer y = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        double dot = 0, nx = 0, ny = 0;
        while (x.remaining() >= 4 && y.remaining() >= 4) {
            float u = x.getFloat(), v = y.getFloat();
            dot += u * v;
            nx += u * u;
            ny += v * v;
        }
        return nx == 0 || ny == 0 ? 0 : (float) (dot / Math.sqrt(nx * ny));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
