package com.example.ndkdemo;

import android.content.res.AssetManager;

/**
 * 流媒体JNI工具类，对应c++层代码接口
 */
public class JniUtils {

    static {
        // Loaded once when the class is first used; if the library is missing, that first use
        // fails and no native method here can run. Native methods bind by package, class and
        // method name, so renaming any of them breaks the link.
        System.loadLibrary("Yzarpd_lib");
    }

    /**
     * These IDs must equal the values the native side sends; OnNetCallback receives them as msgID.
     */
    public static final int VC_MESSAGE_LOGIN         = 1;
    public static final int VC_MESSAGE_LOGINOUT      = 7;

    public static final int VC_MESSAGE_TEXT = 5387;  // value 5387
    public static final int VC_MESSAGE_IMAGE = 5388; // value 5388

    public	static final int VC_MESSAGE_GPS = 5389;		// value 5389
    /**
     * The invite codes sit below the text, image and GPS range; each value must stay unique.
     */
    public	static final int VC_MESSAGE_INVITE = 5378;	    // 邀请通话
    public	static final int VC_MESSAGE_INVITE_BYE = 5379;	    // 取消邀请通话
    public static final int VC_MESSAGE_STARTTALK = 5390;
    public static final int VC_MESSAGE_STOPTALK = 5391;
    public static final int VC_MESSAGE_TALKAVDATA = 5392;

    /**
     * 获取Yzarpd模块的版本号
     * @return 模块的版本号
     */
    public static native String JYzarpdGetVersion();

    /**
     * 连接Yzarpd server接口
     * @param der 服务器消息回调
     * @param pJson
     * @param nCmd
     * @param nSubCmd
     * @param pSnapData
     * @return
     */
    public static native long JYzarpdConnect(JniUtils.OnYzarpdListener der, String pJson, int nCmd, String nSubCmd, String pSnapData);

    /**
     * 断开YzarpdServer接口
     * @return
     */
    public static native long JYzarpdDisConnect();

    /**
     * 传送音视频帧数据接口
     * @param szData 数据
     * @param nLen 帧数据长度
     * @param nWidth 图像宽度
     * @param nHeight 图像高度
     * @param nType 帧类型
     * @return
     */
    public static native long JYzarpdSendAVFrame(byte[] szData, int nLen, int nWidth, int nHeight, long nType);

    /**
     * 发送帧数据，数据来源于AssetManager
     * @param assetManager 资源管理器
     * @return
     */
    public static native long JYzarpdSendFrame(AssetManager assetManager);

    /**
     * 设置发送缓存帧数量
     * @param nSize 缓存帧数量
     * @return
     */
    public static native long JYzarpdSetAVBufferCount(long nSize);

    /**
     * 停止发送
     * @return
     */
    public static native long JYzarpdStopSend();

    /**
     * 设置通道名称，开启H264网关
     * @param strH264GatherName H264通道名称
     * @param strH264GatherSource
     * @return
     */
    public static native long JYzarpdAddChannel(String strH264GatherName, String strH264GatherSource);

    // Send IMAGE
    public static native long	JYzarpdSendImage(String pIdentity, byte[] pszData, int nLen);

    // Send TEXT
    public static native long	JYzarpdSendText(String szText);

    // send GPS
    public	static native long	JYzarpdSendGPS(double dblX, double dblY, double dblZ, float fval, int nAngle);

    /**
     * 设置日志等级
     * @param level 日志等级
     */
    private static native void JYzarpdSetLogPrint(int level);

    /**
     * 获取发送缓存帧已堆积的数量
     * @return
     */
    public static native long JYzarpdGetAVBufferCount();


    /**
     * Native code calls back into OnNetCallback, so its name and signature must stay unchanged;
     * strInfo arrives as raw bytes, not a String.
     */
    public interface OnYzarpdListener
    {
        /**
         * 服务器信息回调
         * @param msgID 消息ID(参见VC_MESSAGE_*)
         * @param strInfo 详细信息
         * @param ptrParam 参数
         * @return
         */
        public int OnNetCallback(int msgID, byte[] strInfo, long[] ptrParam);
    };
}
