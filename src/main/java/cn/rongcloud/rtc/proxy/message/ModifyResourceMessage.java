/*
 * Models a message registered as RCRTC:ModifyResource that carries a list of MediaResourceInfo
 * entries, an optional extra string and an ignore flag. The state moves two ways: encode and the
 * byte[] constructor convert it to and from UTF-8 JSON with keys extra, ignore and uris, while
 * writeToParcel and the private Parcel constructor copy it through an Android Parcel for CREATOR.
 * Each entry is written with MediaResourceInfo.getJsonObject and rebuilt through the
 * MediaResourceInfo JSONObject constructor. toString builds the same JSON as encode for logging.
 */
package cn.rongcloud.rtc.proxy.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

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
 * 修改资源
 */
@MessageTag(value = "RCRTC:ModifyResource", flag = 16)
public class ModifyResourceMessage extends MessageContent {
    public static final String TAG = "ModifyResourceMessage";

    // 扩展字段
    public String extra;
    public boolean ignore;

    public List<MediaResourceInfo> uris = new ArrayList<>();

    @Override
    public byte[] encode() {
        // putOpt skips null values, so with extra null, ignore false and one entry the output is
        // {"ignore":false,"uris":[{...}]} with no extra key.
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
        // Reached only when UTF-8 is unsupported, in which case callers get null instead of bytes.
        return null;
    }

    public String getExtra() {
        return extra;
    }

    public List<MediaResourceInfo> getModifyResource() {
        return uris;
    }

    public boolean isIgnore() {
        return ignore;
    }

    @NonNull
    @Override
    public String toString() {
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
            // Unlike encode, a JSON failure here yields an empty string rather than partial JSON.
            return "";
        }
        return jsonObj.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(extra);
        // true is stored as byte 1 and false as 0; the reader treats any non-zero byte as true.
        dest.writeByte(ignore ? (byte) 1 : (byte) 0);
        dest.writeList(uris);
    }

    public ModifyResourceMessage(List<MediaResourceInfo> uris) {
        super();
        // The caller's list is stored by reference, not copied, so later changes to it show up in
        // encode and toString.
        this.uris = uris;
    }

    public ModifyResourceMessage(List<MediaResourceInfo> uris, boolean ignore) {
        super();
        this.uris = uris;
        this.ignore = ignore;
    }

    private ModifyResourceMessage(Parcel in) {
        this.extra = in.readString();
        this.ignore = in.readByte() != 0;
        // Entries are appended to the list made by the field initializer; this class's loader is
        // passed so the entries can be rebuilt.
        in.readList(this.uris, ModifyResourceMessage.class.getClassLoader());
    }

    public ModifyResourceMessage(byte[] data) {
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

            // Without a uris key nothing is read, so extra stays null and ignore stays false even
            // when the JSON contains them.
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
                // A fresh list replaces the initial one, so an empty uris array decodes to an
                // empty, non-null list.
                uris = new ArrayList<>();
                if(infoJson != null) {
                    for (int i = 0; i < infoJson.length(); i++) {
                        // Each array element must be a JSON object, otherwise the cast fails.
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

    public static final Parcelable.Creator<ModifyResourceMessage> CREATOR = new Parcelable.Creator<ModifyResourceMessage>() {
        @Override
        public ModifyResourceMessage createFromParcel(Parcel source) {
            return new ModifyResourceMessage(source);
        }

        @Override
        public ModifyResourceMessage[] newArray(int size) {
            return new ModifyResourceMessage[size];
        }
    };
}
