package com.torrelix.webview.webX5.listener;

/**
 * Single-method listener that receives a page title string through onReceivedTitle.
 */
public interface IWebTitle {

    void onReceivedTitle(String title);
}
