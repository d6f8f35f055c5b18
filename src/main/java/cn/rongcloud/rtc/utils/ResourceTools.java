/*
 * Turns remote users' resource messages into changes to their cached resource lists and into
 * listener callbacks, and builds JSON payloads describing local outgoing streams.
 * totalContentResourcesMessage compares a user's cached MediaResource list with a full list from a
 * message. It removes resources that are gone, updates the state or URI of those that match, and
 * creates new ones. It then reports removals through unsubscribeAVStream and additions through
 * onResourcesPublished. modifyResource turns a state change into an audio-mute or video-enable
 * callback. getURIS and getUnpubJSON write objects with extra, ignore and uris keys; getUnpubJSON
 * covers only streams whose URI differs from the reported one and returns the result in a
 * RepublishInfo.
 */
package cn.rongcloud.rtc.utils;

import android.text.TextUtils;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.event.ResourceEventsListener;
import cn.rongcloud.rtc.stream.MediaResourceManager;
import cn.rongcloud.rtc.stream.SubscribeState;
import cn.rongcloud.rtc.stream.media.MediaResource;
import cn.rongcloud.rtc.stream.output.AVOutputStream;
import cn.rongcloud.rtc.user.RemoteUser;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;

import log.report.internal.ReportLogger;

import io.rong.imlib.model.RTCStatusDate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceTools {
    public static final String TAG = "ResourceTools";
    /**
     * Same string as the "uris" key written literally into every payload built below.
     */
    public static final String KEY_URIS = "uris";
    public static final String OBJ_NAME_PUBLISH = "RCRTC:PublishResource";
    public static final String OBJ_NAME_UNPUBLISH = "RCRTC:UnpublishResource";
    public static final String OBJ_NAME_MODIFY = "RCRTC:ModifyResource";
    public static final String OBJ_NAME_TOTAL_CONTENT = "RCRTC:TotalContentResources";

    /**
     * 处理 ModifyResource 消息的事件
     * <p>
     *
     * @param remoteUser 对方用户
     * @param eventsListener 资源监听类
     * @param mediaResource 资源
     */
    public static void modifyResource(RemoteUser remoteUser, ResourceEventsListener eventsListener, MediaResource mediaResource) {

        // Logs whether the listener is null, so "mEventsListener :true" means no callback will
        // fire.
        FinLog.i(TAG, "modifyResource. MediaId :" + mediaResource.getMediaId() + ", RCRTCMediaType :" + mediaResource.getMediaType() + " , mEventsListener :" + (eventsListener == null));

        if (eventsListener != null) {
            // Only AUDIO and VIDEO trigger a callback, and the two flags have opposite sense:
            // audio reports muted whenever the state is anything but NORMAL, while video reports
            // enabled only when it is NORMAL.
            if (mediaResource.getMediaType().equals(RCRTCMediaType.AUDIO)) {
                eventsListener.onAudioMuteChanged(remoteUser, mediaResource, !mediaResource.getState().equals(RCRTCResourceState.NORMAL));
            } else if (mediaResource.getMediaType().equals(RCRTCMediaType.VIDEO)) {
                eventsListener.onVideoEnableChanged(remoteUser, mediaResource, mediaResource.getState().equals(RCRTCResourceState.NORMAL));
            }
        }
    }

    /**
     * 处理 TotalContent 消息的事件
     * <p>
     *
     * @param remoteUser 对方用户
     * @param mMediaResourceInfos 消息中的资源映射
     * @param eventsListener 资源监听类
     */
    public static void totalContentResourcesMessage(RemoteUser remoteUser, List<MediaResourceInfo> mMediaResourceInfos, ResourceEventsListener eventsListener) {

        FinLog.d(TAG,"-- totalContentResourcesMessage --");
        List<MediaResource> mediaResources = remoteUser.getResources();
        // First case, unpublish everything: the reported list is null, or it is empty while
        // resources are cached. Example: two cached resources and an empty message list send both
        // to onResourcesUnpublished. When both lists are empty, this test and the next both fail,
        // and the diff branch runs over nothing and fires no callback.
        if(mMediaResourceInfos == null ||(mMediaResourceInfos.size()==0&&mediaResources.size()>0)){
            for (MediaResource mediaResource : mediaResources) {
                // Only subscribed resources move to UNSUBSCRIBING; the rest keep their state.
                // Unlike in the diff branch, none are removed from the user here.
                if (mediaResource.getSubscribeState().equals(SubscribeState.SUBSCRIBED))
                    mediaResource.setSubscribeState(SubscribeState.UNSUBSCRIBING);
            }
            FinLog.i(TAG, "Unpublish all. size :" + mediaResources.size() + " , mEventsListener :" + (eventsListener == null));
            // A null unsubscribe list makes unsubscribeAVStream take its markUnsubscribing branch
            // rather than calling unsubscribe.
            unsubscribeAVStream(remoteUser, mediaResources, null, eventsListener);
            return;
        }
        // Second case, publish everything: nothing is cached but the message lists resources. Each
        // entry becomes a new MediaResource owned by this user, and all of them are reported in a
        // single onResourcesPublished call.
        if (mediaResources == null||(mediaResources.size()==0&&mMediaResourceInfos.size()>0)) {
            List<MediaResource> addMediaResources = new ArrayList<>();
            for (MediaResourceInfo mMediaResourceInfo : mMediaResourceInfos) {
                MediaResource mMediaResource =
                        new MediaResource(mMediaResourceInfo.getStreamId(),mMediaResourceInfo.getType() , mMediaResourceInfo.getUri(),
                                mMediaResourceInfo.getTag(), remoteUser.getUserId(), mMediaResourceInfo.getRCRTCResourceState());
                addMediaResources.add(mMediaResource);
                remoteUser.addResource(mMediaResource);
            }

            FinLog.i(TAG,"Publish all resources. size :" + addMediaResources.size() + " , mEventsListener :" + (eventsListener == null));
            if (eventsListener != null) {
                eventsListener.onResourcesPublished(remoteUser, addMediaResources);
            }
            return;
        }else {
            // Third case, a diff of the cache against the message. The unsubscribe and publish
            // lists are created only when needed and may stay null; the code below accepts that.
            List<MediaResource> needUnpubList = new ArrayList<>();
            List<MediaResource> needUnsubList = null;
            List<MediaResource> needPubList = null;
            // A cached resource survives only if some message entry has the same media type and
            // stream id. Example: cached (A, AUDIO) and (A, VIDEO) against a message holding only
            // (A, AUDIO) queues the video resource for removal.
            for (MediaResource mediaResource : mediaResources) {
                boolean needUnpub = true;
                for (MediaResourceInfo mMediaResourceInfo : mMediaResourceInfos) {
                    if(mediaResource.getMediaType() == mMediaResourceInfo.getType()&&mediaResource.getMediaId().equals(mMediaResourceInfo.getStreamId())){
                        needUnpub = false;
                        break;
                    }
                }
                // The contains check stops a resource listed twice in the cache from being queued
                // twice. A vanished resource goes to UNSUBSCRIBING whatever its prior state and
                // leaves the user's cache.
                if(needUnpub&& !needUnpubList.contains(mediaResource)){
                    mediaResource.setSubscribeState(SubscribeState.UNSUBSCRIBING);
                    FinLog.i(TAG, "needUnpub. MediaId : "+mediaResource.getMediaId()+" , RCRTCMediaType : "+mediaResource.getMediaType());
                    needUnpubList.add(mediaResource);
                    remoteUser.removeResource(mediaResource);
                }
            }

            // Second pass over the message: entries found in the cache are updated, and the rest
            // are created.
            for (MediaResourceInfo mediaResourceInfo : mMediaResourceInfos) {
                MediaResource mMediaResource = remoteUser.findResource(mediaResourceInfo);
                if (mMediaResource != null) {
                    // States are compared by numeric value. On a change the new state is stored
                    // before modifyResource fires, so the callback sees the new state.
                    if (mMediaResource.getState().getValue() != mediaResourceInfo.getRCRTCResourceState().getValue()) {
                        mMediaResource.setState(mediaResourceInfo.getRCRTCResourceState());
                        modifyResource(remoteUser,eventsListener,mMediaResource);
                    }
                    // Handles a kept resource whose URI differs. A subscribed one takes the new
                    // URI and is queued for a real unsubscribe. Any other one has every cached
                    // field overwritten in place, with no callback.
                    if (!mMediaResource.getMediaUrl().equals(mediaResourceInfo.getUri())) {

                        FinLog.i(TAG,"drift : "+mMediaResource.getMediaUrl()+" --> "+mediaResourceInfo.getUri());
                        if (mMediaResource.getSubscribeState() == SubscribeState.SUBSCRIBED) {

                            if(needUnsubList==null){
                                needUnsubList = new ArrayList<>();
                            }

                            mMediaResource.setSubscribeState(SubscribeState.UNSUBSCRIBING);
                            mMediaResource.setMediaUrl(mediaResourceInfo.getUri());
                            needUnsubList.add(mMediaResource);
                        } else {
                            //刷新AVStream的路径
                            mMediaResource.setMediaId(mediaResourceInfo.getStreamId());
                            mMediaResource.setMediaType(mediaResourceInfo.getType());
                            mMediaResource.setMediaUrl(mediaResourceInfo.getUri());
                            mMediaResource.setTag(mediaResourceInfo.getTag());
                            mMediaResource.setState(mediaResourceInfo.getRCRTCResourceState());
                            FinLog.i(TAG,"refresh cache. MediaId :"+mMediaResource.getMediaId()+", RCRTCMediaType :"+mMediaResource.getMediaType());

                        }
                    }
                } else {

                    // The entry is not in the cache, so a new resource is added to the user and
                    // queued for the published callback.
                    if(needPubList == null){
                        needPubList = new ArrayList<>();
                    }

                    MediaResource addMediaResource = new MediaResource(mediaResourceInfo.getStreamId(), mediaResourceInfo.getType()
                            , mediaResourceInfo.getUri(), mediaResourceInfo.getTag(),remoteUser.getUserId(),mediaResourceInfo.getRCRTCResourceState());
                    needPubList.add(addMediaResource);
                    remoteUser.addResource(addMediaResource);
                }
            }

            // Removals are reported before additions, so listeners see onResourcesUnpublished
            // ahead of onResourcesPublished.
            unsubscribeAVStream(remoteUser, needUnpubList, needUnsubList,eventsListener);

            if(needPubList!=null&&needPubList.size()>0){
                FinLog.i(TAG, remoteUser.getUserId()+" , Number of resources published : "+needPubList.size()+" , mEventsListener :"+(eventsListener == null));
                if(eventsListener!=null){
                    eventsListener.onResourcesPublished(remoteUser, needPubList);
                }
            }

        }
    }

    /**
     * Reports removed resources through onResourcesUnpublished when that list is non-empty, then
     * passes the work to MediaResourceManager. If any resource needs a real unsubscribe,
     * unsubscribe receives both lists. Otherwise markUnsubscribing receives the null or empty
     * unsubscribe list together with the unpublish list. With both lists null or empty, nothing
     * happens.
     */
    public static void unsubscribeAVStream(RemoteUser remoteUser, List<MediaResource> needUnpubList, List<MediaResource> needUnsubList, ResourceEventsListener eventsListener) {
        if(needUnpubList!=null&&needUnpubList.size()>0){
            if(eventsListener!=null){
                eventsListener.onResourcesUnpublished(remoteUser,needUnpubList);
            }
        }
        if(needUnsubList!=null&&needUnsubList.size()>0){
            MediaResourceManager.getInstance().unsubscribe(needUnsubList,needUnpubList);
        }else if(needUnpubList!=null&&needUnpubList.size()>0){
            FinLog.i(TAG, "needUnsubList : "+needUnpubList.size());
            MediaResourceManager.getInstance().markUnsubscribing(needUnsubList,needUnpubList);
        }
    }

    /**
     * 资源数据转换
     * <p>
     *
     * @param tag  资源tag
     * @param streamId 资源id
     * @param mediaType 资源类型
     * @param mediaUrl 资源URL
     * @param features 资源特性
     * @param state 资源状态
     */
    public static JSONObject getJsonObject(String tag, String streamId, int mediaType, String mediaUrl, String features, RCRTCResourceState state) {
        // putOpt skips null values, so a null tag, stream id or URI leaves its key out. A null
        // state throws inside the try; the error is logged and the object is returned with the
        // keys written so far.
        JSONObject item = new JSONObject();
        try {
            item.putOpt("tag", tag);
            item.putOpt("msid", streamId);
            item.putOpt("mediaType", mediaType);
            item.putOpt("uri", mediaUrl);
            item.putOpt("features", features);
            item.putOpt("state", state.getValue());
        } catch (Exception e) {
            ReportLogger.error(TAG, "Exception, " + e.getMessage());
        }
        return item;
    }

    /**
     * 将一个 AVOutputStream 类型的数据转换为 JSONObject 的格式
     */
    public static JSONObject converAVOutputStream2MediaResourceJSON(AVOutputStream mAVOutputStream) {

        // Same item shape as getJsonObject, but features is always empty. On failure the stack
        // trace is printed and the partly filled object is returned.
        JSONObject itemObject = new JSONObject();

        try {
            itemObject.putOpt("tag", mAVOutputStream.getTag());
            itemObject.putOpt("msid", mAVOutputStream.getMsid());
            itemObject.putOpt("mediaType", mAVOutputStream.getMediaType().getValue());
            itemObject.putOpt("uri", mAVOutputStream.getMediaUrl());
            itemObject.putOpt("features", "");
            itemObject.putOpt("state", mAVOutputStream.getState().getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemObject;
    }

    public static RTCStatusDate getStatusDate(String state, String value) {
        RTCStatusDate rtcStatusDate = new RTCStatusDate();
        rtcStatusDate.a(state);
        rtcStatusDate.b(value);
        return rtcStatusDate;
    }

    /**
     * 发布资源
     *
     * @param mAVOutputStreamList 发布的上行资源流
     */
    public static String getURIS(List<AVOutputStream> mAVOutputStreamList) {
        // Every payload has the keys extra, ignore and uris; this overload sets extra to empty and
        // ignore to true. A null list throws inside the try, the error is logged, and the result
        // is "{}".
        JSONObject totalObject = new JSONObject();
        try {
            JSONArray allArray = new JSONArray();
            for (AVOutputStream recordFile : mAVOutputStreamList) {

                JSONObject itemObject = converAVOutputStream2MediaResourceJSON(recordFile);
                allArray.put(itemObject);
            }
            totalObject.putOpt("extra", "");
            totalObject.putOpt("ignore", true);
            totalObject.putOpt("uris", allArray);
        } catch (Exception e) {
            ReportLogger.error(TAG, "Exception, " + e.getMessage());
        }
        return totalObject.toString();
    }


    /**
     * Same payload as the overload above, but extra and ignore come from the caller and each item
     * is built by the entry's own getJsonObject.
     */
    public static String getURIS(List<MediaResourceInfo> uris, boolean ignore, String extra) {
        JSONObject totalObject = new JSONObject();
        try {
            JSONArray allArray = new JSONArray();
            for (MediaResourceInfo mediaResource : uris) {
                JSONObject itemObject = mediaResource.getJsonObject();
                allArray.put(itemObject);
            }
            totalObject.putOpt("extra", extra);
            totalObject.putOpt("ignore", ignore);
            totalObject.putOpt("uris", allArray);
        } catch (Exception e) {
            ReportLogger.error(TAG, "JSONException, " + e.getMessage());
        }
        return totalObject.toString();
    }

    /**
     * 比较 uri 是否发生变化，判断需要重发的流
     * <p>
     *
     * @param list 需要重发的流
     * @param mAVOutputStreamList 上行流列表
     */
    public static RepublishInfo getUnpubJSON(List<MediaResourceInfo> list, List<AVOutputStream> mAVOutputStreamList) {
        // Returns null when there are no outgoing streams or when none needs republishing, so
        // callers must check for null.
        if(mAVOutputStreamList==null||mAVOutputStreamList.size()==0)return null;
        JSONObject totalObject = new JSONObject();
        JSONArray allArray = new JSONArray();
        boolean uriModify = false;
        RepublishInfo info = new RepublishInfo();
        List<MediaResourceInfo> republist = new ArrayList<MediaResourceInfo>();
        List<MediaResourceInfo> unpublist = new ArrayList<MediaResourceInfo>();

        try {
            for (AVOutputStream mAVOutputStream :mAVOutputStreamList) {
                // Streams without a stream id or a URI cannot be matched and are skipped.
                if (TextUtils.isEmpty(mAVOutputStream.getMsid()) || TextUtils.isEmpty(mAVOutputStream.getMediaUrl()))
                    continue;
                for (MediaResourceInfo itemObject : list) {
                    // A match needs the same stream id, tag and media type value but a different
                    // URI. Each match adds three things: the local stream's item, with its current
                    // URI, to the payload; the reported entry to the republish list; and an entry
                    // built from the local stream to the unpublish list. A stream that matches
                    // several entries is added once per match.
                    if (mAVOutputStream.getMsid().equals(itemObject.getStreamId())
                            && mAVOutputStream.getTag().equals(itemObject.getTag())
                            && mAVOutputStream.getMediaType().getValue() == itemObject.getType().getValue()
                            && !mAVOutputStream.getMediaUrl().equals(itemObject.getUri())) {
                        allArray.put(getJsonObject(mAVOutputStream.getTag(), mAVOutputStream.getMsid(), mAVOutputStream.getMediaType().getValue(), mAVOutputStream.getMediaUrl(), "", mAVOutputStream.getState()));
                        republist.add(itemObject);
                        unpublist.add(new MediaResourceInfo(mAVOutputStream));
                        uriModify = true;
                    }
                }
            }
            // The payload keys are written only if something changed. A JSONException discards all
            // results and returns null.
            if (uriModify) {
                totalObject.putOpt("extra", "");
                totalObject.putOpt("ignore", true);
                totalObject.putOpt("uris", allArray);
                FinLog.d(TAG,"getUnpubJSON->"+allArray.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        if (uriModify) {
            info.setUnpub_JSON(totalObject.toString());
            info.setRepubList(republist);
            info.setNeedUnpublist(unpublist);
            return info;
        } else {
            return null;
        }
    }

    /**
     * Bundles the results of getUnpubJSON. A fresh instance holds empty lists and an empty string,
     * and getUnpubJSON replaces all three before returning it.
     */
    public static class RepublishInfo {

        public String unpub_JSON = "";
        public List<MediaResourceInfo> repubList;
        public List<MediaResourceInfo> needUnpublist;

        public RepublishInfo() {
            repubList = new ArrayList<MediaResourceInfo>();
            needUnpublist = new ArrayList<MediaResourceInfo>();
        }

        public List<MediaResourceInfo> getNeedUnpublist() {
            return needUnpublist;
        }

        public List<MediaResourceInfo> getRepubList() {
            return repubList;
        }

        public String getUnpub_JSON() {
            return unpub_JSON;
        }

        public void setNeedUnpublist(List<MediaResourceInfo> needUnpublist) {
            this.needUnpublist = needUnpublist;
        }

        public void setRepubList(List<MediaResourceInfo> repubList) {
            this.repubList = repubList;
        }

        public void setUnpub_JSON(String unpub_JSON) {
            this.unpub_JSON = unpub_JSON;
        }

    }
}
