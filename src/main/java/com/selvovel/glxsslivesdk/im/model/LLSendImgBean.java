package com.selvovel.glxsslivesdk.im.model;

/** The answer to a base64 upload: where the file is kept. */
public class LLSendImgBean {
    public String fileUrl;
}
