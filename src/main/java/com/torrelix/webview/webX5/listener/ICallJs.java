/*
 * Callback contract that takes an action name plus any number of string parameters.
 */
package com.torrelix.webview.webX5.listener;

public interface ICallJs {
    void quickCallJs(String action, String... params);
}
