/*
 * Turns an array of WebRTC stats reports into a StatusReport of per-stream send and receive
 * figures, plus connection-wide bit rate, RTT, network type, local address, available bandwidth
 * and mapped audio levels. Both parse and getParseResult run parseStatusReport, which walks every
 * report once and fills a fresh StatusReport. It then derives interval bit rates and loss rates by
 * differencing cumulative counters against preStatusReport, the previous call's result, and
 * finally stores the new result there. Because of that shared baseline and the *_lastTime
 * counters, calls are expected in time order, and every call moves the baseline forward. parse
 * also logs high loss and receive on/off transitions through static helpers, and posts results to
 * one static listener through the engine's proxy.
 */
package cn.rongcloud.rtc.api.report;

import android.text.TextUtils;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.core.StatsReport;
import cn.rongcloud.rtc.events.ReportEventListener;
import cn.rongcloud.rtc.engine.model.AudioSendLevel;
import cn.rongcloud.rtc.engine.model.StreamIds;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An instance keeps the previous snapshot and running packet counters, so one instance is meant to
 * follow one connection's stats over time. The listener and reportedIds are static and shared by
 * all instances.
 */
public class StatusReportParser {

    /**
     * Values are level strings from currentLevel, 0 to 9. Each parse adds or overwrites entries;
     * this class never removes one, so a user's last level stays until a newer one replaces it.
     */
    public HashMap<String, String> audioReceivedLevel = new HashMap<>();// 音频接收电平，key为用户id
    /**
     * Holds the mapped level from the last audio send report seen. It stays null until such a
     * report carries audioInputLevel.
     */
    public String audioInputLevel;// 音频发送电平

    /**
     * These names are compared exactly against StatsReport types and value names. They must stay
     * compile-time constants because the switch statements use them as case labels.
     */
    public static final String codecImplementationName = "codecImplementationName";

    public static final String bytesSent = "bytesSent";
    public static final String packetsSentStr = "packetsSent";
    public static final String audioInputLevelStr = "audioInputLevel";

    public static final String packetsLost = "packetsLost";
    public static final String packetsReceived = "packetsReceived";
    public static final String bytesReceived = "bytesReceived";

    public static final String VideoBwe = "VideoBwe";
    public static final String googAvailableReceiveBandwidth = "googAvailableReceiveBandwidth";
    public static final String googAvailableSendBandwidth = "googAvailableSendBandwidth";

    public static final String ssrc = "ssrc";


    public static final String googTrackId = "googTrackId";
    public static final String googCodecName = "googCodecName";
    public static final String mediaType = "mediaType";
    public static final String googRtt = "googRtt";
    public static final String googFrameRateReceived = "googFrameRateReceived";
    public static final String googFrameWidthReceived = "googFrameWidthReceived";
    public static final String googFrameHeightReceived = "googFrameHeightReceived";
    public static final String googFrameRateSent = "googFrameRateSent";
    public static final String googFrameWidthSent = "googFrameWidthSent";
    public static final String googFrameHeightSent = "googFrameHeightSent";
    public static final String googFirsReceived = "googFirsReceived";
    public static final String googJitterReceived = "googJitterReceived";
    public static final String googRenderDelayMs = "googRenderDelayMs";
    public static final String googPlisReceived = "googPlisReceived";
    public static final String googNacksReceived = "googNacksReceived";

    public static final String audioOutputLevel = "audioOutputLevel";

    public static final String packetsDiscardedOnSend = "packetsDiscardedOnSend";
    public static final String googLocalCandidateType = "googLocalCandidateType";

    public static final String googCandidatePair = "googCandidatePair";
    /**
     * Unlike the names above, this constant and mediaType_audio are searched for as substrings of
     * statsReport.toString(). They therefore depend on that string's bracketed "[name: value]"
     * layout.
     */
    public static final String googActiveConnection_true = "[googActiveConnection: true]";

    public static final String mediaType_audio = "[mediaType: audio]";
    public static final String localcandidate = "localcandidate";
    public static final String networkType = "networkType";
    public static final String googLocalAddress = "googLocalAddress";
    public static final String ipAddress = "ipAddress";

    /**
     * Track ids whose receive bit rate fell to zero and has already been logged. Keeping them here
     * means the drop is logged once per outage, not on every parse.
     */
    public static List<String> reportedIds = new ArrayList<>();

    /**
     * Baseline for all differencing. It starts empty, so on the first call each stream's bit rate
     * is its whole cumulative total and its loss rate is 0.
     */
    public StatusReport preStatusReport = new StatusReport();
    /**
     * A single listener shared by every instance; registering another one replaces it.
     */
    public static ReportEventListener eventsListener;

    /**
     * Index is the raw level divided by 1000 (integer division), giving a level from 0 to 9. For
     * example, raw 4500 gives index 4 and level 4, raw 12000 gives index 12 and level 6, and raw
     * 32767 gives index 32 and level 9.
     */
    public int[] currentLevel = new int[]{0, 1, 2, 3, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 6, 7,
            7, 7, 7, 8, 8, 8, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9};

    /**
     * Reads bitRate and packetLostRate, which parseStatusReport fills in only after its main loop,
     * so this must run on a finished report.
     */
    public static void reportLog(StatusReport result) {
        reportPacketLostRate(result.statusVideoSends);
        reportPacketLostRate(result.statusAudioSends);
        reportPacketLostRate(result.statusAudioRcvs);
        reportPacketLostRate(result.statusVideoRcvs);
    }

    /**
     * Send beans only get the high-loss log. Receive beans also drive the zero-bit-rate tracking
     * in reportedIds, which persists across calls.
     */
    public static void reportPacketLostRate(HashMap<String, StatusBean> pklMap) {
        if (pklMap == null || pklMap.isEmpty()) {
            return;
        }
        Iterator<StatusBean> iterator = pklMap.values().iterator();
        while (iterator.hasNext()) {
            StatusBean bean = iterator.next();
            //丢包率超过25%
            long packetLostRate = bean.packetLostRate;
            // The threshold is strict, so a rate of exactly 25 is not logged.
            if (packetLostRate > 25) {
                ReportUtil.libStatus(ReportUtil.TAG.MONITORLOSSSTAT, "trackId|packetLostRate|isSend", bean.id, packetLostRate, bean.isSend);
            }
            if (bean.isSend) {
                continue;
            }
            // The first time a receive track's bit rate is 0 or less, it is logged and remembered.
            // While it stays remembered, further zero readings produce no log.
            if (bean.bitRate <= 0 && !contains(bean.id)) { //从有到无
                ReportUtil.libStatus(ReportUtil.TAG.MONITORRECEIVESTAT, "trackId|bitRate", bean.id, bean.bitRate);
                reportedIds.add(bean.id);
            } else if (bean.bitRate > 0 && contains(bean.id)) { //从无到有
                ReportUtil.libStatus(ReportUtil.TAG.MONITORRECEIVESTAT, "trackId|bitRate", bean.id, bean.bitRate);
                for (String id : reportedIds) {
                    if (TextUtils.equals(id, bean.id)) {
                        reportedIds.remove(id);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Linear search by string equality; cost grows with the number of tracks currently silent.
     */
    public static boolean contains(String id) {
        for (String reportedId : reportedIds) {
            if (id.equals(reportedId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps only one listener; the identity check just avoids reassigning the same object.
     */
    public static void registerStatusReportListener(ReportEventListener eventsListener) {
        if (StatusReportParser.eventsListener != eventsListener) {
            StatusReportParser.eventsListener = eventsListener;
        }
    }

    /**
     * Clears the stored listener whatever argument is passed. A callback already posted but not
     * yet run then finds null and does nothing.
     */
    public static void unRegisterStatusReportListener(ReportEventListener eventsListener) {
        StatusReportParser.eventsListener = null;
    }

    /**
     * Both rates are reset to 0 at the start of each parse. Only packetRcvLossRate is recomputed
     * afterwards, from the receive counters.
     */
    public int packetSendLossRate = 0;
    public int packetRcvLossRate = 0;
    /**
     * Each send ssrc report overwrites these two, rather than adding to them. They therefore hold
     * the values of the last send report in the array.
     */
    public int packetsSent = 0;
    public int packetsSendLost = 0;
    public int packetsSent_lastTime = 0;
    public int packetsSendLost_lastTime = 0;

    /**
     * Zeroed at the start of each parse and summed over every receive ssrc report. The _lastTime
     * pair keeps the previous call's sums for the aggregate receive loss rate.
     */
    public int packetsRcv = 0;
    public int packetsRcvLost = 0;
    public int packetsRcv_lastTime = 0;
    public int packetsRcvLost_lastTime = 0;

    /**
     * Parses with callbacks enabled, so parseStatusReport posts onStatusReport, and then logs loss
     * and transitions. The audio-level callback is posted afterwards and hands the listener the
     * audioReceivedLevel map object itself, not a copy.
     */
    public void parse(StatsReport[] reports, HashMap<String, ReportUserInfo> userInfoH) {
        StatusReport statusReport = parseStatusReport(reports, userInfoH, false);
        reportLog(statusReport);
        if (eventsListener != null) {
            RongRTCEngine.getInstance().getProxy().post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read again when the Runnable runs, so unregistering between
                    // posting and running drops the callback.
                    ReportEventListener listener = eventsListener;
                    if (listener != null) {
                        listener.onAudioReceivedLevel(audioReceivedLevel);
                        listener.onAudioInputLevel(audioInputLevel);
                    }
                }
            });
        }
    }

    /**
     * Skips reportLog and the onStatusReport callback. It still updates preStatusReport, the
     * packet counters and both audio-level fields, so the next parse differences against this call
     * instead of the previous parse.
     */
    public StatusReport getParseResult(StatsReport[] reports, HashMap<String, ReportUserInfo> userInfoH) {
        return parseStatusReport(reports, userInfoH, true);
    }


    /**
     * Each report is handled inside its own try block. An exception is logged and skips only the
     * rest of that report; later reports are still parsed.
     */
    private StatusReport parseStatusReport(StatsReport[] reports, HashMap<String, ReportUserInfo> userInfoH, boolean isGetStats) {
        packetSendLossRate = 0;
        packetRcvLossRate = 0;
        packetsRcv = 0;
        packetsRcvLost = 0;
        // A new object each call. At the end it becomes preStatusReport, so a caller that holds an
        // earlier result never sees it change.
        final StatusReport statusReport = new StatusReport();
        statusReport.bitRateRcv = 0;
        statusReport.bitRateSend = 0;

        // One report can match several of the blocks below. An ssrc report is visited twice, once
        // for stream stats and once for audio levels, and a candidate pair is also visited twice.
        for (StatsReport statsReport : reports) {
            try {
                if (statsReport.type.equals(ssrc)) {
                    // 接收与发送统计共用同一个trackId
                    String trackId = "";
                    // Direction is decided by whether the key name appears anywhere in the
                    // report's text, not by a specific value.
                    if (statsReport.toString().contains(packetsReceived)) {
                        StatusBean statusRcv = new StatusBean();
                        statusRcv.isSend = false;
                        for (StatsReport.Value value : statsReport.values) {
                            switch (value.name) {
                                case googTrackId:
                                    trackId = value.value;
                                    break;
                                case googCodecName:
                                    statusRcv.codecName = value.value;
                                    break;
                                case mediaType:
                                    statusRcv.mediaType = value.value;
                                    break;
                                case googRtt:
                                    // toLong actually returns an int, and gives 0 for empty or
                                    // unparsable text.
                                    statusRcv.rtt = toLong(value.value);
                                    break;
                                case bytesReceived:
                                    // Cumulative bytes times 8, divided by 1024, gives cumulative
                                    // kilobits. For example, 256000 bytes becomes 2048000 bits,
                                    // which is 2000 kbits. calculateBitRate later differences this
                                    // total.
                                    statusRcv.totalBitRate = parseLongValue(value.value) * 8 / 1024;
                                    break;
                                case googFrameRateReceived:
                                    statusRcv.frameRate = toLong(value.value);//帧率
                                    break;
                                case googFrameWidthReceived:
                                    statusRcv.frameWidth = toLong(value.value);
                                    break;
                                case googFrameHeightReceived:
                                    statusRcv.frameHeight = toLong(value.value);
                                    break;
                                case packetsLost:
                                    statusRcv.packetsLost = toLong(value.value);
                                    // Added to the instance-wide total as well as stored per
                                    // stream, so the aggregate loss rate covers every receive
                                    // stream.
                                    packetsRcvLost += toLong(value.value);
                                    break;
                                case packetsReceived:
                                    statusRcv.packets = toLong(value.value);
                                    packetsRcv += toLong(value.value);
                                    break;
                                case googJitterReceived:
                                    statusRcv.googJitterReceived = toLong(value.value);
                                    break;
                                case googFirsReceived:
                                    statusRcv.googFirsReceived = toLong(value.value);
                                    break;
                                case googRenderDelayMs:
                                    statusRcv.googRenderDelayMs = toLong(value.value);
                                    break;
                                case googPlisReceived:
                                    statusRcv.googPlisReceived = value.value;
                                    break;
                                case audioOutputLevel:
                                    // For example, a raw value of 9000 gives index 9, which maps
                                    // to level 5.
                                    int l = Integer.valueOf(value.value) / 1000;
                                    statusRcv.audioOutputLevel = String.valueOf(currentLevel[l]);
                                    break;
                                case codecImplementationName:
                                    statusRcv.codecImplementationName = value.value;
                                    break;
                                case googNacksReceived:
                                    statusRcv.googNacksReceived = value.value;
                                    break;
                            }
                        }
                        // The id defaults to the raw track id. When userInfoH knows the track, it
                        // is replaced by the media stream id, and the user id is filled in.
                        statusRcv.id = trackId;

                        ReportUserInfo info = userInfoH.get(trackId);
                        if (info != null) {
                            statusRcv.uid = info.getUserId();
                            statusRcv.id = info.getMediaStreamId();
                        }
                        // Any report without the audio media type text is filed as video.
                        if (statsReport.toString().contains(mediaType_audio)) {
                            if (statusReport.statusAudioRcvs.get(statusRcv.id) == null) {
                                statusReport.statusAudioRcvs.put(statusRcv.id, statusRcv);
                            } else {
                                // Several ssrc reports can resolve to the same stream id. Their
                                // cumulative bit rate, packets and loss are added up and the latest bean
                                // replaces the stored one.
                                statusRcv.totalBitRate += statusReport.statusAudioRcvs.get(statusRcv.id).totalBitRate;//总码率是总和
                                statusRcv.packets += statusReport.statusAudioRcvs.get(statusRcv.id).packets;
                                statusRcv.packetsLost += statusReport.statusAudioRcvs.get(statusRcv.id).packetsLost;//总丢包数是总和
                                statusReport.statusAudioRcvs.put(statusRcv.id, statusRcv);
                            }
                        } else {
                            // Same merge as the audio branch, but for video streams.
                            if (statusReport.statusVideoRcvs.get(statusRcv.id) == null) {
                                statusReport.statusVideoRcvs.put(statusRcv.id, statusRcv);
                            } else {
                                statusRcv.totalBitRate += statusReport.statusVideoRcvs.get(statusRcv.id).totalBitRate;//总码率是总和
                                statusRcv.packets += statusReport.statusVideoRcvs.get(statusRcv.id).packets;
                                statusRcv.packetsLost += statusReport.statusVideoRcvs.get(statusRcv.id).packetsLost; //总丢包数是总和
                                statusReport.statusVideoRcvs.put(statusRcv.id, statusRcv);
                            }
                        }
                    }
                    // Send stats come from the same ssrc report type and are recognised by the
                    // packetsSent key appearing in the text.
                    if (statsReport.toString().contains(packetsSentStr)) {
                        StatusBean statusSend = new StatusBean();
                        statusSend.isSend = true;

                        for (StatsReport.Value value : statsReport.values) {
                            switch (value.name) {
                                case googTrackId:
                                    trackId = value.value;
                                    break;
                                case googCodecName:
                                    statusSend.codecName = value.value;
                                    break;
                                case mediaType:
                                    statusSend.mediaType = value.value;
                                    break;
                                case googRtt:
                                    statusSend.rtt = toLong(value.value);
                                    break;
                                case bytesSent:
                                    statusSend.totalBitRate = parseLongValue(value.value) * 8 / 1024;
                                    break;
                                case googFrameRateSent:
                                    statusSend.frameRate = toLong(value.value);
                                    break;
                                case googFrameWidthSent:
                                    statusSend.frameWidth = toLong(value.value);
                                    break;
                                case googFrameHeightSent:
                                    statusSend.frameHeight = toLong(value.value);
                                    break;
                                case packetsLost:
                                    statusSend.packetsLost = toLong(value.value);
                                    // Overwritten per report, so with several send streams only
                                    // the last one's counts remain.
                                    packetsSendLost = toLong(value.value);
                                    break;
                                case packetsSentStr:
                                    statusSend.packets = toLong(value.value);
                                    packetsSent = toLong(value.value);
                                    break;
                                case googJitterReceived:
                                    statusSend.googJitterReceived = toLong(value.value);
                                    break;
                                case googFirsReceived:
                                    statusSend.googFirsReceived = toLong(value.value);
                                    break;
                                case codecImplementationName:
                                    statusSend.codecImplementationName = value.value;
                                    break;
                                case googNacksReceived:
                                    statusSend.googNacksReceived = value.value;
                                    break;
                                case googPlisReceived:
                                    statusSend.googPlisReceived = value.value;
                                    break;
                            }
                        }

                        // Send beans always take the local user id. Only the id depends on whether
                        // userInfoH knows the track: the stream id if it does, otherwise the raw
                        // track id.
                        ReportUserInfo info = userInfoH.get(trackId);
                        if (info == null) {
                            statusSend.id = trackId;
                            statusSend.uid = RongRTCEngine.getInstance().getLocalUserId();
                        } else {
                            statusSend.id = info.getMediaStreamId();
                            statusSend.uid = RongRTCEngine.getInstance().getLocalUserId();
                        }

                        // Unlike the receive side, a second send report that resolves to the same
                        // id replaces the first one without adding its counters.
                        if (statsReport.toString().contains(mediaType_audio)) {
                            statusReport.statusAudioSends.put(statusSend.id, statusSend);
                        } else {
                            statusReport.statusVideoSends.put(statusSend.id, statusSend);
                        }
                    }

                }
                //整体率计算
                if (statsReport.type.equals(googCandidatePair)) {
                    // Only the active candidate pair feeds the connection totals. Its byte
                    // counters are cumulative, so the interval figure is the difference from the
                    // previous snapshot. For example, 1500 kbits now and 1000 before gives a
                    // bitRateRcv of 500.
                    if (statsReport.toString().contains(googActiveConnection_true)) {
                        for (StatsReport.Value value : statsReport.values) {
                            if (value.name.equals(bytesReceived)) {
                                statusReport.bitRateTotalRcv = (parseLongValue(value.value)) * 8 / 1024;
                                statusReport.bitRateRcv = statusReport.bitRateTotalRcv - preStatusReport.bitRateTotalRcv;
                            }
                            if (value.name.equals(bytesSent)) {
                                statusReport.bitRateTotalSend = (parseLongValue(value.value)) * 8 / 1024;
                                statusReport.bitRateSend = statusReport.bitRateTotalSend - preStatusReport.bitRateTotalSend;
                            }
                            if (value.name.equals(googRtt)) {
                                // The connection RTT is taken as reported and is not averaged.
                                statusReport.rtt = toLong(value.value);
                            }
                        }
                    }
                }
                // A second pass over the same ssrc report, only for audio levels.
                if (statsReport.type.equals(ssrc)) {
                    if (statsReport.toString().contains(mediaType_audio)) {
                        if (statsReport.toString().contains(packetsReceived)) {
                            // StreamIds fields are reused as they stand: userId receives the
                            // mapped level string, and streamId receives the user id looked up
                            // below.
                            StreamIds streamIds = new StreamIds();
                            for (StatsReport.Value value : statsReport.values) {
                                switch (value.name) {
                                    case googTrackId:
                                        streamIds.trackId = value.value;
                                        break;
                                    case audioOutputLevel:
                                        String level = value.value;
                                        int l = Integer.valueOf(level) / 1000;
                                        level = String.valueOf(currentLevel[l]);
                                        streamIds.userId = level;
                                        break;
                                }
                            }
                            // The user id is resolved only when userInfoH knows the track.
                            ReportUserInfo info = userInfoH.get(streamIds.trackId);
                            if (info != null) {
                                streamIds.streamId = info.getUserId();
                            }
                            // Keyed by user id, so two tracks of the same user overwrite each
                            // other, with the later report winning.
                            audioReceivedLevel.put(streamIds.streamId, streamIds.userId);
                        }

                        // Each audio send report overwrites audioInputLevel, so with several of
                        // them the last one in the array wins.
                        if (statsReport.toString().contains(packetsSentStr)) {
                            AudioSendLevel audioSendLevel = new AudioSendLevel();
                            for (StatsReport.Value value : statsReport.values) {
                                switch (value.name) {
                                    case audioInputLevelStr:
                                        String level = value.value;
                                        int l = Integer.valueOf(level) / 1000;
                                        audioSendLevel.level = String.valueOf(currentLevel[l]);
                                        break;
                                }
                            }
                            audioInputLevel = audioSendLevel.level;
                        }

                    }
                }

                // This pass runs for every candidate pair, active or not. A later pair can
                // therefore overwrite packetsDiscardedOnSend and ipAddress.
                if (statsReport.type.equals(googCandidatePair)) {
                    for (StatsReport.Value value : statsReport.values) {
                        switch (value.name) {
                            case packetsDiscardedOnSend:
                                statusReport.packetsDiscardedOnSend = value.value;
                                break;
                            // Scans the same report again for its local candidate type. The
                            // address is taken only when that type is prflx; otherwise ipAddress
                            // keeps its previous value.
                            case googLocalAddress:
                                for (StatsReport.Value value1 : statsReport.values) {
                                    if (TextUtils.equals(googLocalCandidateType, value1.name)) {
                                        if (TextUtils.equals("prflx", value1.value)) {
                                            statusReport.ipAddress = value.value;
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }

                // Loopback candidates are ignored, and among the rest the last local candidate in
                // the array sets the network type.
                if (statsReport.type.equals(localcandidate)) {
                    for (StatsReport.Value value : statsReport.values) {
                        switch (value.name) {
                            case networkType:
                                if (!TextUtils.equals("loopback", value.value)) {
                                    statusReport.networkType = value.value;
                                }
                                break;
                        }
                    }
                }

                // The bandwidth figures are kept as the raw text from the stats, without parsing.
                if (statsReport.type.equals(VideoBwe)) {
                    for (StatsReport.Value value : statsReport.values) {
                        switch (value.name) {
                            case googAvailableReceiveBandwidth:
                                statusReport.googAvailableReceiveBandwidth = value.value;
                                break;
                            case googAvailableSendBandwidth:
                                statusReport.googAvailableSendBandwidth = value.value;
                                break;
                        }
                    }
                }

            } catch (Exception e) {
                // The message alone is logged, and parsing moves on to the next report.
                FinLog.e("StatusReportParser", e.getMessage());
            }
        }

        // Aggregate receive loss is lost packets divided by received plus lost, over this
        // interval. For example, going from 1000 received and 10 lost to 1090 and 20 gives
        // 10*100/(90+10) = 10. If either delta is negative, the rate stays at the 0 set at the
        // start. If no packets were received in the interval, the rate is 100.
        int tempLossRate;
        if (packetsRcv - packetsRcv_lastTime >= 0 && packetsRcvLost - packetsRcvLost_lastTime >= 0) {
            if (packetsRcv - packetsRcv_lastTime == 0) {
                packetRcvLossRate = 100;
            } else {
                tempLossRate = ((packetsRcvLost - packetsRcvLost_lastTime) * 100) / (packetsRcv - packetsRcv_lastTime + packetsRcvLost - packetsRcvLost_lastTime);
                packetRcvLossRate = tempLossRate;
            }
        }
        // The baseline moves every call, even when the rate was not computed, so a counter drop
        // affects only one interval.
        packetsRcv_lastTime = packetsRcv;
        packetsRcvLost_lastTime = packetsRcvLost;

        // Both send conditions together mean the active pair's send total did not grow since the
        // last call. In that case every receive stream reports 0 bit rate and 0 loss instead of
        // its computed values.
        for (Map.Entry<String, StatusBean> sVrb : statusReport.statusVideoRcvs.entrySet()) {
            StatusBean value = sVrb.getValue();
            StatusBean preValue = preStatusReport.statusVideoRcvs.get(sVrb.getKey());
            //在发送码率为0，但发送总码率大于0时，设置此次接收的丢包率和码率都上报0
            if (statusReport.bitRateSend == 0 && statusReport.bitRateTotalSend > 0) {
                value.bitRate = 0;
                value.packetLostRate = 0;
            } else {
                value.bitRate = calculateBitRate(value, preValue);
                value.packetLostRate = calculateLossRate(value, preValue);
            }
        }

        // Same rule for audio receive streams, looked up by the same id in the previous snapshot.
        for (Map.Entry<String, StatusBean> sArb : statusReport.statusAudioRcvs.entrySet()) {
            StatusBean value = sArb.getValue();
            StatusBean preValue = preStatusReport.statusAudioRcvs.get(sArb.getKey());
            //在发送码率为0，但发送总码率大于0时，设置此次接收的丢包率和码率都上报0
            if (statusReport.bitRateSend == 0 && statusReport.bitRateTotalSend > 0) {
                value.bitRate = 0;
                value.packetLostRate = 0;
            } else {
                value.bitRate = calculateBitRate(value, preValue);
                value.packetLostRate = calculateLossRate(value, preValue);
            }
        }

        // When the send total stalled, send streams instead report 0 bit rate and 100 loss.
        // Otherwise they keep the values computed from their own counters.
        for (Map.Entry<String, StatusBean> sVrb : statusReport.statusVideoSends.entrySet()) {
            StatusBean value = sVrb.getValue();
            StatusBean preValue = preStatusReport.statusVideoSends.get(sVrb.getKey());
            value.bitRate = calculateBitRate(value, preValue);
            value.packetLostRate = calculateLossRate(value, preValue);
            //在发送码率为0，但发送总码率大于0时，设置此次发送的码率上报0、丢包率上报100
            if (statusReport.bitRateSend == 0 && statusReport.bitRateTotalSend > 0) {
                value.bitRate = 0;
                value.packetLostRate = 100;
            } else {
                value.bitRate = calculateBitRate(value, preValue);
                value.packetLostRate = calculateLossRate(value, preValue);
            }
        }

        // Same outcome for audio send streams: 0 bit rate and 100 loss when the send total
        // stalled, else the values computed from their counters.
        for (Map.Entry<String, StatusBean> sArb : statusReport.statusAudioSends.entrySet()) {
            StatusBean value = sArb.getValue();
            StatusBean preValue = preStatusReport.statusAudioSends.get(sArb.getKey());
            value.bitRate = calculateBitRate(value, preValue);
            value.packetLostRate = calculateLossRate(value, preValue);
            //在发送码率为0，但发送总码率大于0时，设置此次发送的码率上报0、丢包率上报100
            if (statusReport.bitRateSend == 0 && statusReport.bitRateTotalSend > 0) {
                value.bitRate = 0;
                value.packetLostRate = 100;
            } else {
                value.bitRate = calculateBitRate(value, preValue);
                value.packetLostRate = calculateLossRate(value, preValue);
            }
        }

        // Only the parse path posts the report. The listener is re-read inside run for the same
        // reason as in parse.
        if (eventsListener != null && !isGetStats) {
            RongRTCEngine.getInstance().getProxy().post(new Runnable() {
                @Override
                public void run() {
                    ReportEventListener listener = eventsListener;
                    if (listener != null) {
                        listener.onStatusReport(statusReport);
                    }
                }
            });
        }

        // Must come after every loop above, since they all read the previous snapshot through
        // preStatusReport.
        preStatusReport = statusReport;

        return statusReport;
    }

    /**
     * Loss is lost divided by received plus lost, over the change in each stream's counters.
     * Math.abs turns a counter that went back into a positive delta. For example, packets going
     * from 500 to 590 and lost from 20 to 30 gives 10*100/(90+10) = 10. With no previous bean, or
     * no change in packets, it returns 0, unlike the aggregate rate, which gives 100.
     */
    private long calculateLossRate(StatusBean newValue, StatusBean oldValue) {
        long tempLossRate = 0;
        if (newValue != null && oldValue != null) {
            long old_pc = Math.abs(newValue.packets - oldValue.packets);
            long old_ls = Math.abs(newValue.packetsLost - oldValue.packetsLost);
            if (old_pc != 0) {
                tempLossRate = (100 * old_ls) / (old_pc + old_ls);
            }
        }
        return tempLossRate;
    }

    /**
     * Returns the growth in cumulative kilobits, for example 2000 to 2300 gives 300. A zero or
     * negative change gives 0. With no previous bean, it returns the whole total.
     */
    private long calculateBitRate(StatusBean newValue, StatusBean oldValue) {
        long tempBitRate = 0;
        if (oldValue != null) {
            if (newValue.totalBitRate - oldValue.totalBitRate > 0) {
                tempBitRate = newValue.totalBitRate - oldValue.totalBitRate;
            }
        } else {//第一次进入本次统计时
            if (newValue.totalBitRate > 0) {
                tempBitRate = newValue.totalBitRate;
            }
        }
        return tempBitRate;
    }

    /**
     * Parses into an int despite its name. Text out of int range or not a whole number, such as
     * "1.5", is logged and gives 0.
     */
    private int toLong(String value) {
        int l = 0;
        try {
            if (!TextUtils.isEmpty(value)) {
                l = Integer.valueOf(value);
            }
        } catch (Exception e) {
            FinLog.e("StatusReportParser", e.getMessage());
        }
        return l;
    }

    /**
     * Used for byte counters, which are parsed as long so that large cumulative totals fit. Empty
     * or bad text gives 0.
     */
    private long parseLongValue(String value) {
        long l = 0;
        try {
            if (!TextUtils.isEmpty(value)) {
                l = Long.parseLong(value);
            }
        } catch (Exception e) {
            FinLog.e("StatusReportParser", e.getMessage());
        }
        return l;
    }

    /**
     * Returns the level stored by the most recent parse or getParseResult call; it is null if none
     * has seen an audio input level yet.
     */
    public String getAudioInputLevel() {
        return audioInputLevel;
    }
}
