/*
 * Models a message registered as RCRTC:UnpublishResource carrying MediaResourceInfo entries, an
 * optional extra string and an ignore flag. encode and the byte[] constructor map these to and
 * from UTF-8 JSON with keys extra, ignore and uris. writeToParcel and the private Parcel
 * constructor copy the same fields through an Android Parcel, which CREATOR uses to rebuild
 * instances.
 */
package cn.rongcloud.rtc.proxy.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;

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
 * 取消发布
 */
@MessageTag(value = "RCRTC:UnpublishResource", flag = 16)
public class UnPublishResourceMessage extends MessageContent {
    public static final String TAG = "UnPublishResourceMessage";

    // 扩展字段
    public String extra;
    public boolean ignore;

    public List<MediaResourceInfo> uris = new ArrayList<>();

    @Override
    public byte[] encode() {
        // putOpt leaves out a null extra, so ignore false with one entry encodes as
        // {"ignore":false,"uris":[{...}]}.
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
        // Only reached if UTF-8 is unsupported, making the result null.
        return null;
    }

    public String getExtra() {
        return extra;
    }

    public List<MediaResourceInfo> getUnPublishResource() {
        return uris;
    }

    public boolean isIgnore() {
        return ignore;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(extra);
        // Stored as 1 or 0; reading treats any non-zero byte as true.
        dest.writeByte(ignore ? (byte) 1 : (byte) 0);
        dest.writeList(uris);
    }

    public UnPublishResourceMessage(List<MediaResourceInfo> uris) {
        super();
        // The caller's list is kept by reference, not copied.
        this.uris = uris;
    }

    public UnPublishResourceMessage(List<MediaResourceInfo> uris, boolean ignore) {
        super();
        this.uris = uris;
        this.ignore = ignore;
    }

    private UnPublishResourceMessage(Parcel in) {
        this.extra = in.readString();
        this.ignore = in.readByte() != 0;
        // Entries go into the list from the field initializer, using this class's loader to
        // rebuild them.
        in.readList(this.uris, UnPublishResourceMessage.class.getClassLoader());
    }

    public UnPublishResourceMessage(byte[] data) {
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
            // Missing uris means nothing is read, so extra and ignore keep their defaults even if
            // present.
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
                // A new list is assigned, so an empty uris array decodes to an empty list rather
                // than null.
                uris = new ArrayList<>();
                if(infoJson != null) {
                    for (int i = 0; i < infoJson.length(); i++) {
                        // Any non-object element fails the cast.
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

    public static final Parcelable.Creator<UnPublishResourceMessage> CREATOR = new Parcelable.Creator<UnPublishResourceMessage>() {
        @Override
        public UnPublishResourceMessage createFromParcel(Parcel source) {
            return new UnPublishResourceMessage(source);
        }

        @Override
        public UnPublishResourceMessage[] newArray(int size) {
            return new UnPublishResourceMessage[size];
        }
    };
}
