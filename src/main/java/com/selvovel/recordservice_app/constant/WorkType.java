/*
 * String constants for two work kinds, the is_scan name, four content types and one upload type;
 * being plain strings, they must be compared with equals, not ==.
 */
package com.selvovel.recordservice_app.constant;

public class WorkType {
    public static final String QUICK_WORK = "QUICK_WORK";
    public static final String TEMPLATE_WORK = "TEMPLATE_WORK";
    public static final String IS_SCAN = "is_scan";

    //内容类型, 图片, 蓝牙, 文本, 二维码
    public static final String PRIONT_TYPR_PIC = "picture";
    public static final String PRIONT_TYPR_BLUETOOTH = "bluetooth";
    public static final String PRIONT_TYPR_TEXT = "text";
    public static final String PRIONT_TYPR_QRCODE = "qrcode";
    //上传类型
    public static final String UPLOAD_RECORD = "record";
}
