/*
 * Describes one published media resource (stream id, tag, media type code, URI, feature string and
 * resource state) and moves it between three forms. getJsonObject builds a JSON object under the
 * keys tag, msid, mediaType, uri, features and state, and the JSONObject constructor parses one.
 * writeToParcel and the Parcel constructor carry it across an Android Parcel in the same field
 * order, and a third constructor takes a snapshot of an AVOutputStream. The media type is kept as
 * its int code: getType turns it into an RCRTCMediaType and setType stores the code back.
 */
package cn.rongcloud.rtc.proxy.message.messagebeans;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.stream.output.AVOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaResourceInfo implements Parcelable {
    /**
     * Default tag; the JSON constructor replaces it with an empty string when the object has no
     * tag key, and with the stream id suffix for local streams.
     */
    public String tag = "RongCloudRTC";
    public String streamId;

    /**
     * @see cn.rongcloud.rtc.base.RCRTCMediaType
     */
    public int type;
    public String uri;
    /**
     * Feature string; isSupportTiny only looks for the substring simulcast in it, and null means
     * no features.
     */
    public String features;
    /**
     * Starts as NORMAL so getJsonObject and writeToParcel, which both call getValue on it, have a
     * state even when no source supplied one.
     */
    public RCRTCResourceState state = RCRTCResourceState.NORMAL;

    public MediaResourceInfo(String tag, String streamId, int type, String uri, String features) {
        this.tag = tag;
        this.streamId = streamId;
        this.type = type;
        this.uri = uri;
        this.features = features;
    }

    /**
     * Uses putOpt, which leaves out any key whose value is null, so a resource built from an
     * AVOutputStream (features null) yields JSON without a features key.
     */
    public JSONObject getJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("tag", tag);
            json.putOpt("msid", streamId);
            json.putOpt("mediaType", type);
            json.putOpt("uri", uri);
            json.putOpt("features", features);
            json.putOpt("state", state.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public RCRTCResourceState getRCRTCResourceState() {
        return state;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getTag() {
        return tag;
    }

    public RCRTCMediaType getType() {
        return RCRTCMediaType.getMediaType(type);
    }

    public String getUri() {
        return uri;
    }

    /**
     * Substring match: a features value of simulcast, or any value containing it, returns true;
     * null returns false.
     */
    public boolean isSupportTiny() {
        return features != null && features.contains("simulcast");
    }

    public void setRCRTCResourceState(RCRTCResourceState state) {
        this.state = state;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(RCRTCMediaType type) {
        this.type = type.getValue();
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "MediaResourceInfo{"
                + "tag='"
                + tag
                + '\''
                + ", streamId='"
                + streamId
                + '\''
                + ", type="
                + type
                + ", uri='"
                + uri
                + '\''
                + ", features='"
                + features
                + '\''
                + ", resourceState="
                + state
                + '}';
    }

    /**
     * Copies the stream's fields but not features, so the result reports isSupportTiny as false.
     */
    public MediaResourceInfo(AVOutputStream stream) {
        this.tag = stream.getTag();
        this.streamId = stream.getMediaId();
        this.type = stream.getMediaType().getValue();
        this.uri = stream.getMediaUrl();
        this.state = stream.getState();
    }

    /**
     * Parses in three guarded stages so a bad value in a later key does not undo earlier ones. A
     * JSONException while reading tag or msid returns at once and leaves type, uri, features and
     * state at their defaults.
     */
    public MediaResourceInfo(JSONObject streamObject) {
        try {
            if (streamObject.has("tag")) {
                this.tag = streamObject.getString("tag");
            } else {
                this.tag = "";
            }
            if (streamObject.has("msid")) {
                this.streamId = streamObject.getString("msid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // For a stream whose id contains the local user id, the tag is taken from the text after
        // the last underscore: streamId u1_screen with local user u1 gives tag screen, and an id
        // with no underscore gives the default tag.
        try {
            String userId = RongRTCEngine.getInstance().getLocalUserId();
            if (streamId != null && streamId.contains(userId)) {
                int userIndex = streamId.lastIndexOf('_');
                if (userIndex != -1) {
                    tag = streamId.substring(userIndex + 1);
                } else {
                    tag = "RongCloudRTC";
                }
            }
        } catch (Exception e) {
            // ignored, the tag read from the JSON is kept
        }

        try {
            if (streamObject.has("mediaType")) {
                this.type = streamObject.getInt("mediaType");
            }
            if (streamObject.has("uri")) {
                this.uri = streamObject.getString("uri");
            }
            if (streamObject.has("features")) {
                this.features = streamObject.getString("features");
            }
            // The state arrives as its int code and is mapped back through
            // RCRTCResourceState.valueOf.
            if (streamObject.has("state")) {
                this.state = RCRTCResourceState.valueOf(streamObject.getInt("state"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, since Parcel data carries no
     * field names; a new field has to be added at the same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tag);
        dest.writeString(this.streamId);
        dest.writeInt(this.type);
        dest.writeString(this.uri);
        dest.writeString(this.features);
        dest.writeInt(this.state.getValue());
    }

    public MediaResourceInfo(Parcel in) {
        this.tag = in.readString();
        this.streamId = in.readString();
        this.type = in.readInt();
        this.uri = in.readString();
        this.features = in.readString();
        this.state = RCRTCResourceState.valueOf(in.readInt());
    }

    /**
     * Leaves the defaults in place: the default tag, NORMAL state, type 0 and null strings.
     */
    public MediaResourceInfo() {

    }

    /**
     * Lets Android rebuild single instances and arrays of them when a Parcel is read.
     */
    public static final Creator<MediaResourceInfo> CREATOR = new Creator<MediaResourceInfo>() {
        @Override
        public MediaResourceInfo createFromParcel(Parcel source) {
            return new MediaResourceInfo(source);
        }

        @Override
        public MediaResourceInfo[] newArray(int size) {
            return new MediaResourceInfo[size];
        }
    };
}
