package com.torrelix.webview.entity;

/** Where a page asks to go: a URL to open, or the name of a native module. */
public class WebGotoBean {
    private String url;
    private String name;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
