/*
 * Negative int codes for the recording service: -1 to -9 cover configuration and upload outcomes
 * and -101 to -105 recording failures, so the two ranges never overlap. Interface fields are
 * implicitly public static final.
 */
package com.selvovel.recordservice.bean;

public interface LLErrorCode {

    final int ERROR_UPLOAD_THUMBNAIL = -2;
    final int ERROR_UPLOAD_MARK = -3;
    final int ERROR_UPLOAD_VIDEO = -4;
    final int ERROR_UPLOAD_TASK_RECORC_CACHE_INFO = -5;
    final int ERROR_UPLOAD_NETWORK_DISSCONNECt = -6;
    final int ERROR_UPLOAD_FILESIZE = -7;
    final int UPLOAD_STOPPED = -8;
    final int UPLOAD_STEPIMG = -9;
    final int CONFIGERROR = -1;
    final int ERROR_RECORD_INIT = -101;
    final int ERROR_RECORD_OPEN = -102;
    final int ERROR_RECORD_TIMEOUT = -103;
    final int ERROR_RECORD_ID = -104;
    final int ERROR_RECORD_CAMERA = -105;
}
