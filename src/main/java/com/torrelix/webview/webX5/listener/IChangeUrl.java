/*
 * Single-method listener whose onChangeUrl receives one string, named title.
 */
package com.torrelix.webview.webX5.listener;

public interface IChangeUrl {

    void onChangeUrl(String title);
}
