package com.selvovel.recordservice_app.bean;

/**
 * One tab of the glasses app's home screen: its icon (a drawable resource) and its name.
 */
public class GlxssTabBean {
    public int icon;
    public String name;

    public GlxssTabBean(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
