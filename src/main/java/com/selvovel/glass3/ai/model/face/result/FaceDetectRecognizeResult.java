package com.selvovel.glass3.ai.model.face.result;

import java.util.ArrayList;
import java.util.List;

/**
 * One result of the private face net, parsed by FaceDetectRecognizeLoader: which kind of data it
 * carries (tracking, detection or recognition), the face rects, the face's feature and the source
 * picture of the face.
 */
public class FaceDetectRecognizeResult {
    public boolean trackDataAvailable;
    public boolean detectDataAvailable;
    public boolean recognizeDataAvailable;
    public List<FaceCoordinate> coordinates = new ArrayList<>();
    public List<byte[]> features = new ArrayList<>();
    public byte[] imgSource;
}
