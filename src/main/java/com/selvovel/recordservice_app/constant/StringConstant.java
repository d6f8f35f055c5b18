/*
 * Collects shared string constants: asset and file names, storage paths, fully qualified activity
 * class names kept as plain text, and keys and values for call messages.
 */
package com.selvovel.recordservice_app.constant;

import android.os.Environment;

import com.selvovel.android.core.service.AppInitialize;

/**
 * 常量类
 */
public interface StringConstant {
	String QRSCAN_FILE_NAME= "QRScanner.bin";
	String QRSCAN_FILE_NAME40= "QR_v2.bin";
	
	/**
	 * Unlike the literal constants, this and VIDEO_FILE_PATH are computed when the interface is
	 * first initialized, so the application context from AppInitialize must already be available
	 * by then.
	 */
	String VOICE_ASSETS_PATH= AppInitialize.getApplicationContext().getFilesDir().getAbsolutePath();
	String VOICE_FILES_NAME= "selvovelAudio";
	String VOICE_FILE_NAME= "selvovelVoice_1.0.zip";
	String VOICE_FILE_LIST= "/VoiceFiles/";
	
	/**
	 * Resolves to the public DCIM directory plus a subfolder, ending in a slash so file names can
	 * be appended directly.
	 */
	String VIDEO_FILE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/AriseVideoFiles/";
	
	String FORCE_ON_BACKGROUND = "com.selvovel.glass.security.activity.MainActivity";
	String TO_USERLIST_ACTIVITY= "com.selvovel.glxsslivesdk.ui.moduls.main.UserListActivity";
	String TO_LIVE_ACTIVITY = "com.selvovel.glxsslivesdk.ui.moduls.live.LiveActivity";
	String TO_CALL_ACTIVITY = "com.selvovel.glxsslivesdk.ui.moduls.call.CallActivity";
	String TO_RECORD_ACTIVITY = "com.selvovel.recordservice_app.activity.media.record.RecordActivity";
	String TO_ARISE_MAIN_ACTIVITY = "cn.com.alvavia.activity.main.MainActivity";
	/**
	 * 呼叫直播remote_id键key值
	 */
	String CALL_REMOTE_MQTT = "Call_remote_mqtt";
	String CALL_REMOTE="Call_remote";

	/**
	 * 呼叫直播的title
	 */
	String CALL_TITLE = "call_title";
	/**
	 * 呼叫直播信息
	 */
	String CALL_INFO = "call_Info";
	/**
	 * 呼叫信息命令
	 */
	String CALL_MSG = "call_msg";
	/**
	 * 呼叫录制状态
	 */
	String CALL_RECORD = "record";
	/**
	 * 呼叫结束
	 */
	String CALL_END = "call_finish";
	/**
	 * 录制类型
	 */
	String DIALOG_RECORD_TYPE = "record";
	/**
	 * 呼叫类型
	 */
	String DIALOG_CALL_TYPE = "call";
}
