package com.selvovel.glass3.microservice.force.client.listener;

/**
 * On success receives the token; on failure receives a code and a message.
 */
public interface IForceInitListener {

    /**
     * 成功 token
     *
     * @param token
     */
    void onSuccess(String token);

    /**
     * 失败
     *
     * @param code
     * @param errorMsg
     */
    void onFailed(int code, String errorMsg);

}
