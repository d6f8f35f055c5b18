/*
 * Single-field holder whose public encryData string is read and written directly.
 */
package com.selvovel.android.core.service.http.bean;

public class EncryData {

    public String encryData;

}
