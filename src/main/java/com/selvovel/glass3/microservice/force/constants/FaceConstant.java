/*
 * Compile-time constants for the face recognition feature: on-screen timing values, best-photo
 * output sizes for two device families, capture and comparison settings, face library activation
 * flags, intent extra keys, URL scheme names and product model codes. Every field is static final
 * with a literal initializer, so Java inlines each value into the classes that read it, and a
 * change takes effect only where those classes are recompiled.
 */
package com.selvovel.glass3.microservice.force.constants;

public final class FaceConstant {
    // 少于3000毫秒不保存最优照片，多于3000毫秒显示超时
    public static final int FACE_AI_RECOGNIGE_TIME_LIMIT = 3000;
    /**
     * At 3 this is three orders of magnitude below the millisecond values around it, so confirm
     * its unit where it is read before changing it.
     */
    public static final int FACE_AI_LOAD_TIME = 3;//picture show time
    public static final int FACE_AI_SHOW_BEST_TIME = 5000;//detect picture show time
    public static final int FACE_AI_SHOW_LONG_TIME = 3000;//compare result show time
    public static final int FACE_AI_SHOW_SHORT_TIME = 1000;//stranger show time
    /**
     * G30设备最优照输出格式尺寸 width
     */
    public static final int FACE_AI_FORMAT_SIZE_WIDTH_1280 = 1280;
    /**
     * G30设备最优照输出格式尺寸 height
     */
    public static final int FACE_AI_FORMAT_SIZE_HEIGHT_720 = 720;
    /**
     * G40及G25设备最优照输出格式尺寸 width
     */
    public static final int FACE_AI_FORMAT_SIZE_WIDTH_1920 = 1920;
    /**
     * G40及G25设备最优照输出格式尺寸 height
     */
    public static final int FACE_AI_FORMAT_SIZE_HEIGHT_1080 = 1080;

    public final static int FACE_COMPARE_MODE_3 = 3;//1:1, 1:N, M:N；1:N

    public final static int FACE_COLLECT_MODE_2 = 2; //自动采集模式

    public final static int FACE_SHARPNESS_255 = 255;//采集清晰度 满分 255

    public final static int FACE_ANGEL_180 = 180;//采集角度 大于等于180度

    public final static int FACE_SIMILARITY_100 = 100;//相似度阈值 满分 100

    public final static int FACE_SCALE_3 = 3;//仅跟踪大脸，小于60像素 0：不限制，1：50，2：40，3：60，4：80，5：20

    public final static int FACE_TOPK_10 = 10;//topk 1-200

    /**
     * Forms a 1/0 pair with FACE_DB_NOT_ACTIVE below, so the two must stay distinct.
     */
    public final static int FACE_DB_ACTIVATE = 1;//人脸库激活状态

    public final static int FACE_DB_NOT_ACTIVE = 0;//人脸库未激活状态

    //SP图片 Intent 传递intent 传递参数
    public static final String EXTRA_FACE_DB_NAME = "extra_face_db_name";
    /**
     * Sender and receiver must use the same key constant, since a mismatched key simply yields no
     * extra.
     */
    public static final String EXTRA_FACE_DB_ID = "extra_face_db_id";

    /**
     * Bare scheme names, with no "://" suffix.
     */
    public static final String FACE_PUBLIC_HTTP = "http";
    public static final String FACE_PUBLIC_HTTPS = "https";

    /**
     * Model codes are case-sensitive literals; G26X begins with G26, so a prefix or contains test
     * for G26 would also match G26X.
     */
    public static final String R10_PRODUCT_TYPE = "R10";
    public static final String R11_PRODUCT_TYPE = "R11";
    public static final String G25_PRODUCT_TYPE = "G25";
    public static final String G26_PRODUCT_TYPE = "G26";
    public static final String G26X_PRODUCT_TYPE = "G26X";
    public static final String G30_PRODUCT_TYPE = "G30";
    public static final String G40_PRODUCT_TYPE = "G40";
}
