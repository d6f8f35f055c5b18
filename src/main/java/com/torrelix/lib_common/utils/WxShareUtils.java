/*
 * Sends images and mini program launches through the WeChat SDK and reports share results to a
 * ShareCallback. The share response is expected as a broadcast with action
 * action_wx_share_response whose result extra is a parcelled Response. register must run before
 * sharing for ShareReceiver to see that broadcast, setShareCallback supplies the listener, and
 * unregister undoes both registrations. Response copies the fields of an SDK BaseResp into a
 * Parcelable so it can travel in that intent.
 */
package com.torrelix.lib_common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.ToastUtils2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @describe 微信分享工具类
 */

public class WxShareUtils {
    /**
     * Both the API and the receiver registration use the application context, so neither is tied
     * to the caller's activity.
     */
    private Context context;
    private final IWXAPI api;
    private ShareReceiver receiver;

    public WxShareUtils(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WX_APP_ID");
        this.context=context.getApplicationContext();
    }



    /**
     * 注册广播接受分享结果
     */
    public WxShareUtils register() {
        receiver = new ShareReceiver();
        IntentFilter filter = new IntentFilter("action_wx_share_response");
        context.registerReceiver(receiver, filter);
        return this;
    }

    /**
     * 反注册
     */
    public void unregister() {
        // Both steps share one try, so a failing unregisterApp skips unregisterReceiver; errors
        // such as unregistering without a prior register are only printed.
        try {
            api.unregisterApp();
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享图片
     */
    public void shareImage(Bitmap bitmap) {
        Bitmap mBitmap = BitmapUtils.compressToSize(BitmapUtils.downsampleBitmap(bitmap), 0.3F);
        WXImageObject imgObj = new WXImageObject(mBitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail bytes are taken before mBitmap is recycled, since a recycled bitmap can no
        // longer be read.
        msg.thumbData = BitmapUtils.bitmapToBytes(
                Bitmap.createScaledBitmap(mBitmap, mBitmap.getWidth(), mBitmap.getHeight(), true));
        mBitmap.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id, which the SDK echoes back
        // in the response.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends the image to a chat rather than to moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // sendReq returns false when the request cannot be handed to WeChat, and then a toast asks
        // the user to check the installation.
        if (!api.sendReq(req)) {
            ToastUtils2.show("请检查微信是否正常安装！");
        }
    }

    public IWXAPI getApi() {
        return api;
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    private class ShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Response response = intent.getParcelableExtra("result");
            // With no callback set, the response is dropped; otherwise ERR_OK maps to onSuccess
            // and ERR_USER_CANCEL maps to onCancel.
            if (shareCallback != null) {
                LogUtils.debug("Wetchat>>>:"+response.errorCode);
                switch (response.errorCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        shareCallback.onSuccess();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        shareCallback.onCancel();
                        break;
                    // Any other code reaches onFail: denied auth and unsupported each get their
                    // own message, and every other code keeps the generic one.
                    default:
                        String info = "发送返回";
                        switch (response.errorCode) {
                            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                                info = "发送被拒绝";
                                break;
                            case BaseResp.ErrCode.ERR_UNSUPPORT:
                                info = "不支持错误";
                                break;
                        }
                        shareCallback.onFail(info);
                        break;
                }
            }
        }
    }

    public static class Response extends BaseResp implements Parcelable{

        /**
         * errCode, errStr, transaction and openId are copied into public fields of their own, and
         * checkArgs is evaluated once and stored.
         */
        public Response(BaseResp baseResp) {

            this.errorCode = baseResp.errCode;
            this.errorStr = baseResp.errStr;
            this.transactionId = baseResp.transaction;
            this.userOpenId = baseResp.openId;
            this.type = baseResp.getType();
            this.result = baseResp.checkArgs();
        }

        public int errorCode;
        public String errorStr;
        public String transactionId;
        public String userOpenId;
        private int type;
        private boolean result;
        @Override
        public boolean checkArgs() {
            return result;
        }

        @Override
        public int getType() {
            return type;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor exactly, since fields are read
            // back by position; result travels as one byte, 1 for true.
            dest.writeInt(this.errorCode);
            dest.writeString(this.errorStr);
            dest.writeString(this.transactionId);
            dest.writeString(this.userOpenId);
            dest.writeInt(this.type);
            dest.writeByte(this.result ? (byte) 1 : (byte) 0);
        }

        protected Response(Parcel in) {
            this.errorCode = in.readInt();
            this.errorStr = in.readString();
            this.transactionId = in.readString();
            this.userOpenId = in.readString();
            this.type = in.readInt();
            this.result = in.readByte() != 0;
        }

        public static final Creator<Response> CREATOR = new Creator<Response>() {
            @Override
            public Response createFromParcel(Parcel source) {
                return new Response(source);
            }

            @Override
            public Response[] newArray(int size) {
                return new Response[size];
            }
        };
    }
    /**
     * Stays null until setShareCallback is called, and ShareReceiver checks it before each use.
     */
    private ShareCallback shareCallback;
    public interface ShareCallback {
        void onSuccess();

        void onCancel();

        void onFail(String info);
    }
    /**
     * 跳转到小程序
     * @param originId 小程序的原始ID
     * @param path  小程序页面路径
     */
    public void launchMiniProgram(String originId,String path){
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path =path;
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }
}
