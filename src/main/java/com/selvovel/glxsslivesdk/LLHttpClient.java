package com.selvovel.glxsslivesdk;

import com.selvovel.glxsslivesdk.im.HttpClientImpl;
import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;

import java.io.File;

/**
 * Process-wide HTTP helper. Unlike LLGlxssLiveClient, it has no static teardown that clears
 * INSTANCE.
 */
public abstract class LLHttpClient {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * HttpClientImpl.
     */
    public volatile static LLHttpClient INSTANCE;
    public static Object INSTANCE_LOCK = new Object();

    /**
     * Lazily creates a single HttpClientImpl shared by every caller.
     */
    public static LLHttpClient getInstance() {
        if (INSTANCE == null) {
            synchronized (INSTANCE_LOCK) {
                // Second check under the lock so that racing threads create one instance.
                if (INSTANCE == null) {
                    INSTANCE = new HttpClientImpl();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Set file save path
     *
     * @param filePath File save path
     */
    public abstract void setFilePath(String filePath);


    /**
     * doGet
     *
     * @param url              apipath
     * @param protrolVersion   protro
     * @param header           header
     * @param data             data
     * @param llOnImCallBack_s Callback
     */
    public abstract void doGet(String url, String protrolVersion, String header, String data, LLOnImCallBack llOnImCallBack_s);

    /**
     * doPost
     *
     * @param url              apipath
     * @param protrolVersion   protro
     * @param header           header
     * @param data             data
     * @param llOnImCallBack_s Callback
     */
    public abstract void doPost(String url, String protrolVersion, String header, String data, LLOnImCallBack llOnImCallBack_s);

    /**
     * doDelete
     *
     * @param url              apipath
     * @param protrolVersion   protro
     * @param header           header
     * @param data             data
     * @param llOnImCallBack_s Callback
     */
    public abstract void doDelete(String url, String protrolVersion, String header, String data, LLOnImCallBack llOnImCallBack_s);

    /**
     * @param url              apipath
     * @param protrolVersion   protro
     * @param header           header
     * @param data             data
     * @param llOnImCallBack_s Callback
     */
    public abstract void doPut(String url, String protrolVersion, String header, String data, LLOnImCallBack llOnImCallBack_s);

    /**
     * updateFile
     * @param file
     * @param url
     * @param callBack
     */
    public abstract void updateFile(File file, String url, final LLOnImCallBack callBack);


    /**
     * An instance method: nothing in this class resets INSTANCE, so getInstance keeps returning
     * this same object after destroy.
     */
    public abstract void destroy();

}
