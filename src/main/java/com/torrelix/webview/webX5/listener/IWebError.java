package com.torrelix.webview.webX5.listener;

/**
 * Listener that receives an error code, a description and the failing URL for web errors.
 */
public interface IWebError {
    void onWebError(int errorCode, String description, String failingUrl);
}
