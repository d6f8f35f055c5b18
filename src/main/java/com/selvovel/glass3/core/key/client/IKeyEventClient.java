package com.selvovel.glass3.core.key.client;

import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glxss.common.exception.BaseException;

/**
 * Client giving access to the API for listening to button events.
 */
public interface IKeyEventClient extends IBaseClient {
    /**
     * In KeyEventClient a failure throws BaseException; null is never returned.
     */
    IGlassKeyEvent getGlassKeyEvent(IGlassDevice device) throws BaseException;
}
