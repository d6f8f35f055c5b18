/*
 * Empty response type, kept by @Keep, that carries no fields.
 */
package com.selvovel.recordservice.http.bean;

import androidx.annotation.Keep;

@Keep
public class UploadTaskResponseInfo {

}
