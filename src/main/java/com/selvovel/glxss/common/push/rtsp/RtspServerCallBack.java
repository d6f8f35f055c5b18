/*
 * Listener for server events: clients are identified by host address strings.
 */
package com.selvovel.glxss.common.push.rtsp;

public interface RtspServerCallBack {

  void onAccept();

  void onError(int error);

  void onAudioEncoderStarted();

  void onVideoEncoderStarted();

  void onClientConnected(String ip);

  void onClientDisconnect(String ip);
}
