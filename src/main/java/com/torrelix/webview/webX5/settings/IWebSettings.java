/*
 * Single-method contract for applying settings. MyWebSettings runs it from its own constructor.
 */
package com.torrelix.webview.webX5.settings;

public interface IWebSettings {

    void settings();
}
