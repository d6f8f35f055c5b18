/*
 * Holds a stream id, track id and user id together, each defaulting to "0".
 */
package cn.rongcloud.rtc.engine.model;

public class StreamIds {
    public String streamId = "0";
    public String trackId = "0";
    public String userId = "0";
}
