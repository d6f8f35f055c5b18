/*
 * Holds the integer result codes shared across the service: zero is success, minus one is a
 * generic error, and the rest are negative codes grouped in hundreds by area.
 */
package com.selvovel.glass3.microservice.force.utils;

/**
 * 错误码
 */

public class ErrorCode {
    public static int SUCCESS = 0;
    public static int COMMON_ERROR = -1;
    /**
     * -1000 to -1006 cover the AI client and model, -1100 to -1103 cover user, app, host and JSON
     * parsing, the -1200s the force client, the -1300s the camera, -1400 the LCD client and -1900
     * the network.
     */
    public static int AICLIENT_NULL = -1000;
    public static int AICLIENT_NOT_RUNNING = -1001;
    public static int AICLIENT_RUNNING = -1002;
    public static int GLASS3DEVICE_NULL = -1003;
    public static int MODEL_LOADING = -1004;
    public static int IAIPOOLDELEGATE_FAILED = -1005;
    public static int AIMODEL_DOWNLOAD_FAIL = -1006;
    public static int USERID_NULL = -1100;
    public static int APPID_NULL = -1101;
    public static int HOST_ERROR = -1102;
    public static int GSON_PRASE = -1103;
    public static int FORCECLIENT_NOTINIT = -1200;
    public static int FORCECLIENT_INIT_ERROR = -1201;
    public static int FORCECLIENT_HASINIT = -1202;
    public static int FORCECLIENT_INITING = -1203;
    public static int FORCECLIENT_ERROR = -1204;
    public static int CAMERA_NOT_SUPPORT_SIZE = -1300;
    public static int CAMERA_HASOPEN = -1301;
    public static int CAMERA_GET_SIZE = -1302;
    public static int CAMERA_CLOSE_ERRO = -1303;
    public static int LCDCLIENT_NULL = -1400;
    public static int NETWORK_ERROR = -1900;
}
