package com.selvovel.glass3.ai;

import com.selvovel.glass3.ai.model.DetectResult;

/**
 * Receives each result the glasses' AI sends for a running client.
 */
public interface IOnLaffeResultAvailableListener {
    void onFrameAvailable(DetectResult detectResult);
}
