/*
 * Holds integer result codes: 0 for success, -1 for a general failure, and negative values grouped
 * in blocks of one hundred under the Javadoc headings. The fields are static but not final, so
 * they are not compile-time constants and cannot serve as case labels in a switch.
 */
package com.selvovel.glass3.microservice_licenceplate.utils;

/**
 * 自定义错误码
 */
public class ErrorCode {

    /**
     * Only this code is non-negative; every failure code below is negative.
     */
    public static int SUCCESS = 0;
    public static int COMMON_ERROR = -1;//其他不是正常的错误

    /**
     * AI初始化
     */
    public static int AICLIENT_NULL = -1000;//AiClient没有初始化
    public static int AICLIENT_NOT_RUNNING = -1001;//AiClient没有执行
    public static int AICLIENT_RUNNING = -1002;//AiClient正在执行
    public static int GLASS3DEVICE_NULL = -1003;//AiClient中的Glass3device空异常
    public static int MODEL_LOADING = -1004;
    public static int IAIPOOLDELEGATE_FAILED = -1005;

    /**
     * 人脸搜索错误码
     */
    public static int USERID_NULL = -1100;
    public static int APPID_NULL = -1101;
    public static int HOST_ERROR = -1102;
    public static int GSON_PRASE = -1103;

    /**
     * 本地人脸抓拍客户端错误码
     */
    public static int FORCECLIENT_NOTINIT = -1200;
    public static int FORCECLIENT_INIT_ERROR = -1201;
    public static int FORCECLIENT_HASINIT = -1202;
    public static int FORCECLIENT_INITING = -1203;
    public static int FORCECLIENT_ERROR = -1204;

    /**
     * 车牌逻辑处理
     */
    public static int LCDCLIENT_NULL = -1400;
    /**
     * 相机
     */
    public static int CAMERA_NOT_SUPPORT_SIZE = -1300;//库里面相机不支持的图片大小
    public static int CAMERA_HASOPEN = -1301;//相机已经开启
    public static int CAMERA_GET_SIZE = -1302;//相机过去支持的参数
    public static int CAMERA_CLOSE_ERRO = -1303;//相机关闭失败
    public static int CAMERA_DATA_NULL = -1304;//相机的返回数据为空
    public static int BITMAP_DATA_NULL = -1305;//相机的bitmap的数据为空

    /**
     * 网络
     */
    public static int NETWORK_ERROR = -1900;
}
