package com.selvovel.glxsslivesdk.im.push.bean;

import java.util.List;

/** A notification pushed to users of the app. */
public class PushInfo {
    public String title;
    public String content;
    public List<String> userIds;
}
