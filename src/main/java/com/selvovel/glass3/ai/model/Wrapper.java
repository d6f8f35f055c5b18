package com.selvovel.glass3.ai.model;

/**
 * One result frame queued for dispatch: the AI service id, the result type and the frame.
 */
public class Wrapper {
    public int serviceId;
    public int cmd;
    public byte[] bytes;

    public Wrapper(int serviceId, int cmd, byte[] bytes) {
        this.serviceId = serviceId;
        this.cmd = cmd;
        this.bytes = bytes;
    }
}
