/*
 * Polls the printer from a background thread. Once started on a connected link, it sends the
 * heartbeat command about every 2 seconds while the SdkState enable flag is on. It then scans each
 * reply for frames bounded by the command's own first two and last two bytes. Status frames of
 * type 0xDD go to the old or new parser chosen by connectionMode, and a 0xC4 frame clears
 * Commands.paperStatus. It calls onDisConnect when the link drops or an IO or interrupt exception
 * escapes, and onReady after a run of empty replies.
 */
package com.melbebex.www.jcprintersdk.state;

import com.melbebex.www.jcprintersdk.Commands;
import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.imaging.Logger2;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.parse.FrameParser;
import com.melbebex.www.jcprintersdk.parse.PacketCodec;
import com.melbebex.www.jcprintersdk.parse.PrinterTransport;
import com.melbebex.www.jcprintersdk.connection.Connection;

import java.io.IOException;

/**
 * 心跳检测线程类
 */

public class HeartbeatThread extends Thread {

    /**
     * 是否在运行。true运行，false停止。
     */
    private volatile boolean running;

    /**
     * 未收到响应计数
     */
    private int status = 0;

    /**
     * running is volatile, so a false set from another thread ends the loop at the next while
     * check, after the current sleep.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * 打印机回调
     */
    private PrinterCallback listener;

    /**
     * cmd is the heartbeat command. Its first two and last two bytes are also used to recognise
     * reply frames. connectionMode 0 selects the old exchange and parser; any other value selects
     * the new ones.
     */
    public HeartbeatThread(Connection mConnection, PrinterCallback mListener, byte[] cmd, int netType, int connectionMode) {
        listener = mListener;
        connection = mConnection;
        mCmd = cmd;
        this.netType = netType;
        type = connectionMode;
    }

    private Connection connection;
    private byte[] mCmd;
    private int netType;
    //0使用旧的心跳指令，否则使用新的心跳指令
    private int type;

    @Override
    public void run() {
        // If the link is already down at start, the thread ends without any callback.
        if (connection.isConnected()) {
            startHeartbeat(listener);
        }
    }

    /**
     * 开启心跳
     *
     * @param listener 打印机回调
     */
    private void startHeartbeat(final PrinterCallback listener) {
        try {
            running = true;
            startHeart(listener);
        } catch (IOException | InterruptedException e) {
            listener.onDisConnect();
        }
    }

    /**
     * 启动心跳
     *
     * @param listener 打印机回调
     * @throws IOException          IO异常
     * @throws InterruptedException 中断异常
     */
    private void startHeart(PrinterCallback listener) throws IOException, InterruptedException {
        while (running) {
            //使能标志为false时暂停心跳
            if (SdkState.getInstance().isEnabled()) {
                //连接断开
                if (!connection.isConnected()) {
                    running = false;
                    listener.onDisConnect();
                    break;
                }
                //发送心跳包
                byte[] returnBytes = new byte[40];
                //按心跳类型发送
                if (type == 0) {
                    // Bytes the exchange does not fill keep the 0 of the fresh 40-byte buffer.
                    CommandExchanger.sendHeartbeat(connection.getOutputStream(), connection.getInputStream(), returnBytes, mCmd);
                } else {
                    PrinterTransport.sendHeartbeat(connection.getOutputStream(), connection.getInputStream(), returnBytes, mCmd);
                }
                boolean hasCorrect = false;

                // Byte i+3 is read as the frame's length, which puts the frame's last two bytes at
                // i+len+5 and i+len+6; for example, len 2 at offset 0 puts them at 7 and 8. A
                // length that reaches the buffer end stops the whole scan, and every offset is
                // tried, so several frames can match.
                for (int i = 0, length = returnBytes.length; i < length; i++) {
                    if (i + 3 > length) {
                        break;
                    }
                    int len = returnBytes[i + 3];
                    if (i + 3 + len + 3 >= length) {
                        break;
                    }
                    byte[] addr = mCmd;
                    if (addr[0] == returnBytes[i] && addr[1] == returnBytes[i + 1] && addr[addr.length - 1] == returnBytes[i + 3 + len + 3] && addr[addr.length - 2] == returnBytes[i + 3 + len + 2]) {
                        //连接到了打印机
                        status = 0;

                        if (returnBytes[i + 2] == (byte) 0xDD) {
                            if (type == 0) {
                                FrameParser.dispatchStatus(netType, i, returnBytes, listener);
                            } else {
                                //新的心跳
                                PacketCodec.parseStatusFrame(netType, i, returnBytes, listener);
                            }
                        } else if (returnBytes[i + 2] == (byte) 0xC4) {
                            //重置纸张状态
                            if (Commands.paperStatus != 0) {
                                Commands.paperStatus = 0;
                            }
                        }

                        hasCorrect = true;
                    }
                }

                // A miss with any nonzero byte sets status to 0 and waits an extra 2 seconds, so
                // only all-zero replies add up. onReady fires on the miss that finds status 5, for
                // example the sixth all-zero reply after a good frame, and the loop then ends.
                if (!hasCorrect) {
                    for (byte b : returnBytes) {
                        if (b != (byte) 0) {
                            status = 0;
                            Thread.sleep(2000);
                            break;
                        }
                    }
                    if (status == 5) {
                        running = false;
                        Logger2.log("HeartbeatThread", "SDK-功能测试-心跳断开");
                        this.listener.onReady();
                    }
                    status++;
                }
            }
            //心跳间隔
            Thread.sleep(2000);
        }
    }
}
