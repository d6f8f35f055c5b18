/*
 * Sends RTCP sender reports as UDP datagrams from one reused socket and packet. setDataStream sets
 * the destination address from the remote IP, and each sendReport picks the port by media type.
 * Every datagram carries exactly 28 bytes.
 */
package com.selvovel.glxss.common.push.rtsp.rtcp;

import android.util.Log;

import com.selvovel.glxss.common.push.rtsp.rtsp.RtpFrame;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

public class SenderReportUdp extends BaseSenderReport {

  private MulticastSocket socket;

  private  DatagramPacket packet;

  public SenderReportUdp() {
    // The one-byte buffer is only a placeholder; sendPacket replaces it with each report's data.
    packet = new DatagramPacket(new byte[]{0}, 1);
    try {
      socket = new MulticastSocket();
      // If socket creation fails, the error is only logged and socket stays null.
      socket.setTimeToLive(64);
    } catch (IOException e) {
      Log.e("BaseSenderReport","Error",e);
    }
  }

  private void sendPacket(byte[] data, int port, String host,int offset,int length)
          throws IOException {
    packet.setData(data);
    packet.setPort(port);
    // setLength rejects a length past the end of the buffer, so data must hold at least 28 bytes.
    packet.setLength(28);
    socket.send(packet);
  }

  public void close(){
    socket.close();
  }

  @Override
  public void sendReport(byte[] data, RtpFrame rtpFrame, String host, int port, int lenght)
          throws IOException {
    // The destination port depends on the media type: video uses videoRtpPort, everything else
    // uses audioRtpPort; the RTCP report goes to the port right after that RTP port.
    int currentRtpPort = rtpInfor.audioRtpPort;
    if (rtpFrame.isVideo()){
      currentRtpPort = rtpInfor.videoRtpPort;
    }
    sendPacket(data, currentRtpPort + 1,host,port,lenght);
  }

  @Override
  public void setDataStream(OutputStream outputStream, String remoteIp) {
    try {
      // An unresolvable address is only logged, leaving the packet without a destination.
      packet.setAddress(InetAddress.getByName(remoteIp));
    } catch (UnknownHostException e) {
      Log.e("BaseSenderReport","Error",e);
    }
  }
}
