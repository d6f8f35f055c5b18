/*
 * Sends RTCP sender reports over the RTSP connection's output stream with interleaved framing: a
 * four-byte header, then the first 28 bytes of the report. setDataStream must be called before any
 * report is sent. host, port and lenght are accepted but not used.
 */
package com.selvovel.glxss.common.push.rtsp.rtcp;

import com.selvovel.glxss.common.push.rtsp.rtsp.RtpFrame;

import java.io.IOException;
import java.io.OutputStream;

public class SenderReportTcp extends BaseSenderReport {

  /**
   * Bytes are '$', the channel and a two-byte big-endian length: 0 and 28, giving 28.
   */
  private  byte[] interleavedHeader = new byte[] {(byte) 0x24, 28,0 , 28};

  private OutputStream outputStream;

  private void writeReport(byte[] data, byte channel, String host,int port,int lenght)
          throws IOException {
    // Locking the stream keeps header and body together when another thread writes while holding
    // the same lock.
    synchronized (outputStream){
      // Each report uses the channel after its RTP channel; video channel 0 yields header 0x24, 1,
      // 0, 28.
      interleavedHeader[1] = (byte) (channel + 1);
      outputStream.write(interleavedHeader);
      outputStream.write(data,0,28);
      outputStream.flush();
    }
  }

  @Override
  public void sendReport(byte[] data, RtpFrame rtpFrame, String host, int port, int lenght)
          throws IOException {
    if (rtpFrame.isVideo()){
      writeReport(data, (byte) rtpInfor.videoChannel,host,port,lenght);
    }else {
      writeReport(data, (byte) rtpInfor.audioChannel,host,port,lenght);
    }
  }

  @Override
  public void setDataStream(OutputStream outputStream, String remoteIp) {
    this.outputStream = outputStream;
  }

  public void close(){

  }
}
