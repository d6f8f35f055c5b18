package com.torrelix.webview.entity;

/** One entry of the page's top-right action menu: its name, code and the URL it opens. */
public class WebAction {
    private String name;
    private String code;
    private String url;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
