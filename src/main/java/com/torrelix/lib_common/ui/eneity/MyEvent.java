package com.torrelix.lib_common.ui.eneity;

/** An event with a code and its content (e.g. code 1 and the location type a page asks for). */
public class MyEvent {
    private final int code;
    private final String content;

    public MyEvent(int code, String content) {
        this.code = code;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
