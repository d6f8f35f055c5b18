/*
 * Models a message registered as RCRTC:PublishResource holding MediaResourceInfo entries, an
 * optional extra string and an ignore flag. encode turns them into UTF-8 JSON under the keys
 * extra, ignore and uris, and the byte[] constructor reads that JSON back, logging how many
 * entries arrived. writeToParcel and the private Parcel constructor carry the same three fields
 * through an Android Parcel, which CREATOR uses to rebuild instances.
 */
package cn.rongcloud.rtc.proxy.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.utils.FinLog;

import g.c.a.Logger;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布
 */
@MessageTag(value = "RCRTC:PublishResource", flag = 16)
public class PublishResourceMessage extends MessageContent {
    public static final String TAG = "PublishResourceMessage";

    // 扩展字段
    public String extra;
    public boolean ignore;

    public List<MediaResourceInfo> uris = new ArrayList<>();

    @Override
    public byte[] encode() {
        // Because putOpt drops null values, extra null with ignore true and no entries encodes as
        // {"ignore":true,"uris":[]}.
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray infoJson = new JSONArray();
            for(MediaResourceInfo info : uris) {
                infoJson.put(info.getJsonObject());
            }
            jsonObj.putOpt("extra",extra);
            jsonObj.putOpt("ignore",ignore);
            jsonObj.putOpt("uris",infoJson);
        } catch (JSONException e) {
            Logger.b(TAG,"JSONException, " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only reached if UTF-8 is unavailable; the method then returns null.
        return null;
    }

    public String getExtra() {
        return extra;
    }

    public List<MediaResourceInfo> getPublishResource() {
        return uris;
    }

    public boolean isIgnore() {
        return ignore;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(extra);
        dest.writeByte(ignore ? (byte) 1 : (byte) 0);
        dest.writeList(uris);
    }

    public PublishResourceMessage(List<MediaResourceInfo> uris) {
        super();
        // Keeps the given list itself rather than a copy.
        this.uris = uris;
    }

    public PublishResourceMessage(List<MediaResourceInfo> uris, boolean ignore) {
        super();
        this.uris = uris;
        this.ignore = ignore;
    }

    private PublishResourceMessage(Parcel in) {
        this.extra = in.readString();
        this.ignore = in.readByte() != 0;
        // Reads into the list created by the field initializer, using this class's loader to
        // rebuild each entry.
        in.readList(this.uris, PublishResourceMessage.class.getClassLoader());
    }

    public PublishResourceMessage(byte[] data) {
        super(data);

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.a(TAG,"UnsupportedEncodingException ", e);
        }

        JSONObject jsonObj;
        try {

            jsonObj = new JSONObject(jsonStr);
            // JSON without a uris key leaves every field at its default, even if extra or ignore
            // are present.
            if(jsonObj.has("uris")) {
                JSONArray infoJson = null;
                if (jsonObj.has("extra")) {
                    extra = jsonObj.getString("extra");
                }
                if (jsonObj.has("ignore")) {
                    ignore = jsonObj.getBoolean("ignore");
                }
                if(jsonObj.has("uris")){
                    infoJson = jsonObj.getJSONArray("uris");
                }
                // A new list is assigned here, so an empty uris array gives an empty list, never
                // null.
                uris = new ArrayList<>();
                if(infoJson != null) {
                    FinLog.d(TAG,"PublishResourceMessage size() =  " + infoJson.length());
                    for (int i = 0; i < infoJson.length(); i++) {
                        // Non-object elements make the cast fail.
                        uris.add(new MediaResourceInfo((JSONObject) infoJson.get(i)));
                    }
                }
            }
        } catch (JSONException e) {
            Logger.b(TAG,"JSONException " + e.getMessage());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PublishResourceMessage> CREATOR = new Parcelable.Creator<PublishResourceMessage>() {
        @Override
        public PublishResourceMessage createFromParcel(Parcel source) {
            return new PublishResourceMessage(source);
        }

        @Override
        public PublishResourceMessage[] newArray(int size) {
            return new PublishResourceMessage[size];
        }
    };
}
