/*
 * Models a message registered as RCRTC:TotalContentResources that carries a list of
 * MediaResourceInfo entries and an optional extra string, with no ignore flag. encode writes them
 * as UTF-8 JSON under extra and uris, and the byte[] constructor first reports the raw JSON text
 * through ReportUtil, then parses it back. writeToParcel and the private Parcel constructor move
 * the same two fields through an Android Parcel for CREATOR.
 */
package cn.rongcloud.rtc.proxy.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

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
 * 全量内容资源
 */
@MessageTag(value = "RCRTC:TotalContentResources", flag = 16)
public class TotalContentResources extends MessageContent {
    public static final String TAG = "TotalContentResources";

    // 扩展字段
    public String extra;

    public List<MediaResourceInfo> getMediaResourceInfo() {
        return uris;
    }

    public List<MediaResourceInfo> uris = new ArrayList<>();

    @Override
    public byte[] encode() {
        // putOpt skips a null extra, so a null extra and one entry encode as {"uris":[{...}]}.
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray infoJson = new JSONArray();
            for(MediaResourceInfo info : uris) {
                infoJson.put(info.getJsonObject());
            }
            jsonObj.putOpt("extra", extra);
            jsonObj.putOpt("uris",infoJson);
        } catch (JSONException e) {
            Logger.b(TAG,"JSONException, " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returned only if UTF-8 encoding is unsupported.
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order extra, then the list must match the Parcel constructor exactly.
        dest.writeString(extra);
        dest.writeList(uris);
    }

    public TotalContentResources(List<MediaResourceInfo> uris) {
        super();
        // Stores the passed list by reference; extra stays null until set directly.
        this.uris = uris;
    }

    private TotalContentResources(Parcel in) {
        this.extra = in.readString();
        // Appends to the list from the field initializer, with this class's loader passed to
        // rebuild the entries.
        in.readList(this.uris, TotalContentResources.class.getClassLoader());
    }

    public TotalContentResources(byte[] data) {
        super(data);

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            // The raw JSON text is reported before parsing, so it is sent even if parsing later
            // fails.
            ReportUtil.report("L-",
                    ReportUtil.TAG.RemoteUserTotalContentTag, "-S", "TotalContent", jsonStr);
        } catch (UnsupportedEncodingException e) {
            Logger.a(TAG,"UnsupportedEncodingException ", e);
        }

        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonStr);
            // Without a uris key nothing is read, so extra stays null even if present.
            if(jsonObj.has("uris")){
                JSONArray infoJson = null;
                if (jsonObj.has("extra")) {
                    this.extra = jsonObj.getString("extra");
                }
                if(jsonObj.has("uris")){
                    infoJson = jsonObj.getJSONArray("uris");
                }

                // Replaces the initial list, so an empty uris array yields an empty, non-null
                // list.
                uris = new ArrayList<>();
                if(infoJson != null) {
                    FinLog.d(TAG,"TotalContentResources size() =  " + infoJson.length());
                    for (int i = 0; i < infoJson.length(); i++) {
                        // Each element must be a JSON object, otherwise the cast fails.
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

    public static final Parcelable.Creator<TotalContentResources> CREATOR = new Parcelable.Creator<TotalContentResources>() {
        @Override
        public TotalContentResources createFromParcel(Parcel source) {
            return new TotalContentResources(source);
        }

        @Override
        public TotalContentResources[] newArray(int size) {
            return new TotalContentResources[size];
        }
    };
}
