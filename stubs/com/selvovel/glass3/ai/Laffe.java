package com.selvovel.glass3.ai;

import androidx.annotation.IntDef;

import com.selvovel.glass3.ai.model.AiBaseParameter;
import com.selvovel.glass3.ai.model.CameraFrameSize;
import com.selvovel.glass3.ai.model.NetConfigData;
import com.selvovel.glass3.ai.model.ParseParameterResult;
import com.selvovel.glass3.ai.model.PreProcessLaffeParameter;
import com.selvovel.glass3.ai.model.face.FaceDetectConfigPara;
import com.selvovel.glass3.ai.model.face.FaceParameter;
import com.selvovel.glass3.ai.model.face.PaintPara;
import com.selvovel.glass3.ai.model.face.RecognizeConfigPara;
import com.selvovel.glass3.ai.model.v2.LaffeParameter;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * STAND-IN for the Laffe kernel (the glasses' native AI framework library, not to be had): it
 * does not read real nets. A model file here starts with one byte naming its kind (1 = a common
 * net, 2 = the private face net); parse() gives that kind's default parameters, and
 * buildModelData() puts the parameters the glasses' AI needs in front of the model bytes:
 * kind, frame source (1 host, 2 camera), keep-frame flag, then input width and height
 * (little-endian ints).
 */
public class Laffe {
    public static final int V1 = 1;
    public static final int V2 = 2;

    @IntDef({V1, V2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ParseModelVersion {
    }

    private final int channel;

    public Laffe() {
        this(0);
    }

    public Laffe(int channel) {
        this.channel = channel;
    }

    public ParseParameterResult parse(String modelPath, @ParseModelVersion int version) throws IOException {
        byte[] model = Files.readAllBytes(new File(modelPath).toPath());
        if (model.length < 2) {
            return new ParseParameterResult(ParseParameterResult.MODEL_ERROR, null);
        }
        AiBaseParameter parameter;
        if (model[0] == AiBaseParameter.COMMON) {
            parameter = version == V2 ? new LaffeParameter(AiBaseParameter.COMMON, channel, 30, V2)
                    : PreProcessLaffeParameter.create();
        } else if (model[0] == AiBaseParameter.PRIVATE_TYPE) {
            parameter = new FaceParameter(new FaceDetectConfigPara(1, 1, 0, 0f, 30, 40, false),
                    new PaintPara(false, 0, 2, 0, 0, 0), true, new RecognizeConfigPara(512));
        } else {
            return new ParseParameterResult(ParseParameterResult.MODEL_ERROR, null);
        }
        return new ParseParameterResult(ParseParameterResult.OK, parameter);
    }

    public byte[] buildModelData(AiBaseParameter parameter, byte[] model, @ParseModelVersion int version) {
        if (parameter == null || model == null) {
            return null;
        }
        int frameSource = NetConfigData.CAMERA;
        boolean keepFrame = false;
        CameraFrameSize size = parameter.getCameraFrameSize();
        int width = size.width;
        int height = size.heigth;
        if (parameter instanceof PreProcessLaffeParameter) {
            PreProcessLaffeParameter v1 = (PreProcessLaffeParameter) parameter;
            frameSource = v1.getNetConfigData().getLaffeFrameSrc();
            keepFrame = v1.getNetConfigData().isKeepCameraFrame();
            width = v1.getPreProcessLaffePara().getInputFormatData().getWidth();
            height = v1.getPreProcessLaffePara().getInputFormatData().getHeight();
        } else if (parameter instanceof LaffeParameter) {
            LaffeParameter v2 = (LaffeParameter) parameter;
            frameSource = v2.isDataFromHost() ? NetConfigData.HOST : NetConfigData.CAMERA;
            keepFrame = v2.isKeepSourceFrame();
        } else if (parameter instanceof FaceParameter) {
            keepFrame = ((FaceParameter) parameter).getDetectConfigPara().isKeepSourceFrame();
        }
        ByteBuffer out = ByteBuffer.allocate(11 + model.length).order(ByteOrder.LITTLE_ENDIAN);
        out.put((byte) parameter.getAiNetParameterType()).put((byte) frameSource).put((byte) (keepFrame ? 1 : 0))
                .putInt(width).putInt(height).put(model);
        return out.array();
    }

    public void release() {
    }
}
