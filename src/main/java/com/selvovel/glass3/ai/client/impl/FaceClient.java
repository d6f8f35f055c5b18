/*
 * Face-specific commands, each wrapping one extra object in sendExtras. So every call returns -913
 * and sends nothing unless the client is running. pause and resume also switch the local paused
 * flag, but only when the service answers 0.
 */
package com.selvovel.glass3.ai.client.impl;

import android.os.Bundle;

import com.selvovel.glass3.ai.IAiAIDL;
import com.selvovel.glass3.ai.client.IFaceClient;
import com.selvovel.glass3.ai.delegate.IAiPoolDelegate;
import com.selvovel.glass3.ai.model.extras.ExtraPause;
import com.selvovel.glass3.ai.model.extras.ExtraResume;
import com.selvovel.glass3.ai.model.face.extra.ExtraFaceDefinition;
import com.selvovel.glass3.ai.model.face.extra.ExtraFaceYaw;
import com.selvovel.glass3.ai.model.face.extra.ExtraReDetect;
import com.selvovel.glass3.ai.model.face.extra.ExtraSendRecognizeResult;
import com.selvovel.glxss.common.exception.BaseException;

public class FaceClient extends AiClient implements IFaceClient {
    public FaceClient(int deviceId, int serviceId, IAiAIDL iAiAIDL, Bundle dataBundle, IAiPoolDelegate mAiPoolDelegate) {
        super(deviceId, serviceId, iAiAIDL, dataBundle, mAiPoolDelegate);
    }

    @Override
    public int pause() throws BaseException {
        // Once the local flag is set, the dispatch task drops incoming frames until resume
        // succeeds.
        return sendExtras(new ExtraPause());
    }

    @Override
    public int reDetect() throws BaseException {
        return sendExtras(new ExtraReDetect());
    }

    @Override
    public int resume() throws BaseException {
        return sendExtras(new ExtraResume());
    }

    @Override
    public int sendIdentificationStatus(int status) throws BaseException {
        // status is forwarded unchanged inside an ExtraSendRecognizeResult.
        return sendExtras(new ExtraSendRecognizeResult(status));
    }

    @Override
    public int setFaceDefinition(int definition) throws BaseException {
        return sendExtras(new ExtraFaceDefinition(definition));
    }

    @Override
    public int setFaceYaw(float percent) throws BaseException {
        return sendExtras(new ExtraFaceYaw(percent));
    }
}
