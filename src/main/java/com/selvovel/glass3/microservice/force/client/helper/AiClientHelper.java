/*
 * Static wrappers that open an IAiClient from the SDK's AI pool and forward pause, resume,
 * re-detect, identification-status and stop calls to it. Each int-returning wrapper returns
 * ErrorCode.AICLIENT_NULL for a null client. On success it returns the client's own result, and
 * after logging any exception it returns -1, so callers get a status code instead of a throw.
 * Except stop, these controls cast the client to IFaceClient, so a client of another type fails
 * the cast inside the try and ends on the -1 path.
 */
package com.selvovel.glass3.microservice.force.client.helper;

import com.selvovel.glass3.ai.client.IAiClient;
import com.selvovel.glass3.ai.client.IFaceClient;
import com.selvovel.glass3.ai.delegate.IAiPoolDelegate;
import com.selvovel.glass3.microservice.force.utils.ErrorCode;
import com.selvovel.glass3.microservice.force.utils.log.FaceLog;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;

public class AiClientHelper {
    public static final String TAG = AiClientHelper.class.getName();

    /**
     * Returns null when the pool lookup, the cast or the open throws; the exception is only
     * logged, so callers must check for null.
     */
    public static IAiClient openGlassAi(IGlass3Device glass3Device, String modelFilePath, int serviceId) {
        IAiClient iAiClient = null;
        try {
            // 6: AI client pool
            iAiClient = ((IAiPoolDelegate) SelvoVelGlass3SDK.getInstance()
                    .getGlass3Client(6)).openGlassAI(glass3Device, modelFilePath, serviceId);
        } catch (Exception e) {
            FaceLog.e(TAG, "openGlassAI", e);
        }
        return iAiClient;
    }

    /**
     * Unlike stop below, this has no null check: a null client throws NullPointerException inside
     * the try, which is caught and logged. Any result from stop is discarded.
     */
    public static void stopAiClient(IAiClient iAiClient) {
        try {
            iAiClient.stop();
        } catch (Exception e) {
            FaceLog.e(TAG, "stopAiClient", e);
        }
    }

    public static int pause(IAiClient iAiClient) {
        if (null == iAiClient) {
            return ErrorCode.AICLIENT_NULL;
        }
        try {
            return ((IFaceClient) iAiClient).pause();
        } catch (Exception e) {
            FaceLog.e(TAG, "pause", e);
        }
        // Reached only when the forwarded call threw.
        return -1;
    }

    public static int reDetect(IAiClient iAiClient) {
        if (null == iAiClient) {
            return ErrorCode.AICLIENT_NULL;
        }
        try {
            return ((IFaceClient) iAiClient).reDetect();
        } catch (Exception e) {
            FaceLog.e(TAG, "reDetect", e);
        }
        return -1;
    }

    public static int resume(IAiClient iAiClient) {
        if (null == iAiClient) {
            return ErrorCode.AICLIENT_NULL;
        }
        try {
            return ((IFaceClient) iAiClient).resume();
        } catch (Exception e) {
            FaceLog.e(TAG, "resume", e);
        }
        return -1;
    }

    public static int sendIdentificationStatus(IAiClient iAiClient,int recognitionType){
        if(null == iAiClient){
            return ErrorCode.AICLIENT_NULL;
        }
        try {
            return ((IFaceClient)iAiClient).sendIdentificationStatus(recognitionType);
        } catch (Exception e) {
            FaceLog.e(TAG, "sendIdentificationStatus", e);
        }
        return -1;
    }

    public static int stop(IAiClient iAiClient) {
        if (null == iAiClient) {
            return ErrorCode.AICLIENT_NULL;
        }
        try {
            return iAiClient.stop();
        } catch (Exception e) {
            FaceLog.e(TAG, "stop", e);
        }
        return -1;
    }

}
