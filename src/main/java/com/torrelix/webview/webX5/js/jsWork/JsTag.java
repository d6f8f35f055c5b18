/*
 * A class annotation kept at run time, so reflection can read which message what a JsCallback
 * class handles.
 */
package com.torrelix.webview.webX5.js.jsWork;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记JsCallback处理的消息（what）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsTag {
    int value();
}
