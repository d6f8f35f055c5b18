/*
 * Drives a request and reply exchange with a printer over a pair of byte streams. Each public
 * entry builds its command frames with CommandBuilder or WifiCommandFactory, allocates a fresh
 * reply buffer and hands both to one of the retry loops below; an IOException becomes -1, false or
 * the buffer as it stood. Every loop runs in the same order: readAndValidate drains or zeroes
 * stale input, the command is written, the input is polled up to 50 times at 10 ms, and the reply
 * is matched against acknowledgement patterns with PacketCodec. Attempt limits come from the
 * shared maxRetries, and the shared forceCheck flag changes how status replies end the print-flow
 * loops.
 */
package com.melbebex.www.jcprintersdk.parse;

import com.melbebex.www.jcprintersdk.Commands;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.imaging.ByteUtils;
import com.melbebex.www.jcprintersdk.imaging.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PrinterTransport {
    /**
     * Shared by every caller. When it is true and a callback is present, clearCache,
     * sendCommandSequence and sendPagesAndCheck test a reply only with isWifiResponseValid and do
     * not pass it to dispatchWifiCallback, so those loops do not notify the callback.
     */
    public static boolean forceCheck = false;
    /**
     * Attempt limit for most loops. Each attempt can poll for about 500 ms (50 × 10 ms), so 10
     * silent attempts take roughly five seconds plus write time. sendPageStart and sendCommand
     * also pass this value as their count.
     */
    private static int maxRetries = 10;
    /**
     * Returns sendPrinterCommand's code: 0 on the C2 acknowledgement and -3 on the O frame. It
     * returns -1 on the C2-zero frame, when attempts run out, or on an IOException, so -1 alone
     * does not tell these cases apart.
     */
    public static int sendQuery(OutputStream output, InputStream input, PrinterCallback callback, boolean notify) {
        // One read takes at most 20 bytes per attempt; longer replies stay in the stream until the
        // next readAndValidate.
        byte[] response = new byte[20];

        try {
            return sendPrinterCommand(output, input, response, CommandBuilder.getInstance().getFrameC1Command(), CommandBuilder.getInstance().getFrameC2Command(), CommandBuilder.getInstance().getFrameC2ZeroCommand(), CommandBuilder.getInstance().getFrameOCommand(), callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Same exchange shape as sendQuery, but it sends C3 and uses sendWithCheck. The C4 full frame
     * gives 0, the O frame gives -3, and both silent exhaustion and an IOException give -1.
     */
    public static int sendAltQuery(OutputStream output, InputStream input, PrinterCallback callback, boolean notify) {
        byte[] response = new byte[20];

        try {
            return sendWithCheck(output, input, response, CommandBuilder.getInstance().getFrameC3Command(), CommandBuilder.getInstance().getFrameC4FullCommand(), CommandBuilder.getInstance().getFrameOCommand(), callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Sends index command 8 and accepts a reply only if validateReceivedDataWithXorCheck passes it
     * against data; length is not passed on. The returned array is the one sendAndVerify filled,
     * and an IOException is printed and leaves it as it stood.
     */
    public static byte[] sendAndReceive(OutputStream output, InputStream input, byte[] data, int length, PrinterCallback callback, boolean notify) {
        byte[] response = new byte[20];

        try {
            sendAndVerify(output, input, response, WifiCommandFactory.buildIndexCommand(8), data, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Writes the C1 frame and returns the first reply that arrives, without checking its contents.
     * After maxRetries silent attempts the buffer holds what readAndValidate last left: zeros,
     * unless stale input carried both marker pairs.
     */
    public static byte[] requestStatus(OutputStream output, InputStream input) {
        byte[] response = new byte[20];

        try {
            sendAndWaitReply(output, input, response, CommandBuilder.getInstance().getFrameC1Command());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Packs value with buildPacketFromValue. Returns true when a reply holds the 33 frame before
     * any reply holds the 33-zero frame; silence on every attempt or an IOException gives false.
     */
    public static boolean sendIndexedCommand(int value, OutputStream output, InputStream input, PrinterCallback callback, boolean notify) {
        byte[] command = CommandBuilder.getInstance().buildPacketFromValue(value);
        byte[] response = new byte[20];

        try {
            return sendAndCheck(output, input, response, command, CommandBuilder.getInstance().getFrame33Command(), CommandBuilder.getInstance().getFrame33ZeroCommand(), callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs the 01 command through sendCommandSequence with 02 as success and 02-zero as rejection,
     * passing on its 0, -2, -3, -4 or -1. The 30-byte buffer matches the other PrintCallback
     * entries.
     */
    public static int sendUntilDone(OutputStream output, InputStream input, PrintCallback callback) {
        byte[] response = new byte[30];

        try {
            return sendCommandSequence(output, input, callback, response, CommandBuilder.getInstance().getFrame01Command(), CommandBuilder.getInstance().getFrame02Command(), CommandBuilder.getInstance().getFrame02ZeroCommand());
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Same flow as sendIndexedCommand, but the packet comes from buildPacket and the 31 and
     * 31-zero frames decide true or false.
     */
    public static boolean sendIndexedQuery(int value, OutputStream output, InputStream input, PrinterCallback callback, boolean notify) {
        byte[] command = CommandBuilder.getInstance().buildPacket(value);
        byte[] response = new byte[20];

        try {
            return sendAndCheck(output, input, response, command, CommandBuilder.getInstance().getFrame31Command(), CommandBuilder.getInstance().getFrame31ZeroCommand(), callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Single-shot request with index command 9. The returned buffer is the reply if
     * containsValidFrame accepts it against data and length, or if it holds the 00 or C4-zero
     * frame; otherwise it is zeroed or holds what readAndValidate left.
     */
    public static byte[] sendFrame(OutputStream output, InputStream input, byte[] data, int length, PrinterCallback callback, boolean notify) {
        byte[] response = new byte[20];

        try {
            sendPageData(output, input, response, WifiCommandFactory.buildIndexCommand(9), data, length, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Same single-shot flow as sendFrame, with index command 12.
     */
    public static byte[] sendFrameAlt(OutputStream output, InputStream input, byte[] data, int length, PrinterCallback callback, boolean notify) {
        byte[] response = new byte[20];

        try {
            sendPageData(output, input, response, WifiCommandFactory.buildIndexCommand(12), data, length, callback, notify);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    // 页开始
    public static int sendPageStart(OutputStream output, InputStream input, PrintCallback callback) {
        // Page-start step: E3 is sent for up to maxRetries attempts. E4 gives 0, E4-zero makes the
        // loop sleep 500 ms and resend, and a reply that trips the status check gives -3.
        byte[] response = new byte[30];

        try {
            return sendPagesAndCheck(maxRetries, output, input, callback, response, CommandBuilder.getInstance().getFrameE3Command(), CommandBuilder.getInstance().getFrameE4Command(), CommandBuilder.getInstance().getFrameE4ZeroCommand());
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Sends the 1A frame and accepts a reply that passes the XOR check against the 1B header.
     * notify is hard-wired to true, so every reply read goes to dispatchStatus. The 80-byte buffer
     * lets one read take a longer reply.
     */
    public static byte[] sendSimpleCommand(OutputStream output, InputStream input, PrinterCallback callback) {
        byte[] response = new byte[80];

        try {
            sendAndVerify(output, input, response, CommandBuilder.getInstance().getFrame1ACommand(), CommandBuilder.getInstance().getCommandHeader1B(), callback, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Sends a packet carrying value through clearCache with the 14 frame as the acknowledgement,
     * returning 0, -3 or -1.
     */
    public static int sendSplitCommand(int value, OutputStream output, InputStream input, PrintCallback callback) {
        byte[] response = new byte[30];

        try {
            // Splits value into two bytes: 600 gives high 600/256 = 2 and low 600%256 = 88. Above
            // 65535 the byte cast drops bits; for example, 70000 gives 273, which casts to 17.
            byte high = (byte)(value / 256);
            byte low = (byte)(value % 256);
            return clearCache(output, input, callback, response, CommandBuilder.getInstance().buildPacketWithParams(high, low), CommandBuilder.getInstance().getFrame14Command());
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Page-end step, as labelled by the logs in sendPagesAndCheck: F3 is sent, F4 means success
     * and F4-zero is the wait signal, over maxRetries attempts.
     */
    public static int sendCommand(OutputStream output, InputStream input, PrintCallback callback) {
        byte[] response = new byte[30];

        try {
            return sendPagesAndCheck(maxRetries, output, input, callback, response, CommandBuilder.getInstance().getFrameF3Command(), CommandBuilder.getInstance().getFrameF4Command(), CommandBuilder.getInstance().getFrameF4ZeroCommand());
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Final-end step (03 sent, 04 success, 04-zero wait) with an attempt count chosen by the
     * caller. A count of 0 or less skips the loop and returns -1 without writing anything.
     */
    public static int sendCommandCount(int count, OutputStream output, InputStream input, PrintCallback callback) {
        byte[] response = new byte[30];

        try {
            return sendPagesAndCheck(count, output, input, callback, response, CommandBuilder.getInstance().getFrame03Command(), CommandBuilder.getInstance().getFrame04Command(), CommandBuilder.getInstance().getFrame04ZeroCommand());
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Writes the command once and waits about 500 ms. A reply that arrives is read into response
     * and returned; IOException propagates to the caller.
     */
    public static byte[] sendHeartbeat(OutputStream output, InputStream input, byte[] response, byte[] command) throws IOException {
        int attempt = 0;

        // 只尝试一次
        for (; attempt < 1; ++attempt) {
            readAndValidate(input, response);
            output.write(command);
            Logger2.debug("DataSendWiFi", "SDK-功能测试-发送心跳：" + ByteUtils.bytesToHexLiteral(command));

            // 等待响应数据到达
            boolean received = false;
            // available() is polled instead of making a blocking read, so a printer that never
            // answers costs at most 50 sleeps of 10 ms rather than hanging the thread.
            for(int i = 0; i < 50; ++i) {
                if (input.available() > 0) {
                    received = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // The interrupt is only printed: polling goes on, and the thread's interrupt
                    // status stays cleared.
                    e.printStackTrace();
                }
            }

            // 如果获取到响应，读取响应数据
            if (received) {
                // read fills at most response.length bytes and may fill fewer; bytes past those
                // that arrive keep their earlier values, which later contains-checks also scan.
                input.read(response);
                Logger2.info("DataSendWiFi", "SDK-功能测试-接收心跳：" + ByteUtils.bytesToHexLiteral(response));
                return response;
            }

            // Zeroing here means a silent printer yields an all-zero buffer, even when
            // readAndValidate had kept stale data.
            clearBuffer(response);
        }
        return response;
    }

    /**
     * Resends up to maxRetries times until any byte arrives, then returns after one read with no
     * content check.
     */
    public static byte[] sendAndWaitReply(OutputStream output, InputStream input, byte[] response, byte[] command) throws IOException {
        int attempt = 0;

        for (; attempt < maxRetries; ++attempt) {
            readAndValidate(input, response);
            output.write(command);
            boolean received = false;
            for(int i = 0; i < 50; ++i) {
                if (input.available() > 0) {
                    received = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // 如果接收到响应，读取并返回响应数据
            if (received) {
                input.read(response);
                return response;
            }

            clearBuffer(response);
        }
        return response;
    }

    /**
     * Checks run in the order success, abort, error, so a reply holding both successAck and
     * abortAck returns 0. Unlike the other loops, an interrupt during polling restores the
     * thread's interrupt flag and returns -1 at once.
     */
    public static int sendPrinterCommand(OutputStream output, InputStream input, byte[] response, byte[] command, byte[] successAck, byte[] errorAck, byte[] abortAck, PrinterCallback callback, boolean notify) throws IOException {
        int attempt = 0;

        while (attempt < maxRetries) {
            // 清理旧数据并写入输出流
            readAndValidate(input, response);
            output.write(command);
            Logger2.debug("DataSendWiFi", "SDK-功能测试-发送打印机指令" + ByteUtils.bytesToHexLiteral(command));

            // 等待响应数据到达
            boolean received = false;
            for (int i = 0; i < 50; ++i) {
                if (input.available() > 0) {
                    received = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }
            // 如果获取到响应，读取并处理响应数据
            if (received) {
                input.read(response);

                Logger2.debug("DataSendWiFi", "SDK-功能测试-接收打印机指令" + ByteUtils.bytesToHexLiteral(response));
                if(notify){
                    // With notify set, dispatchStatus sees every reply that is read, including
                    // replies that later lead to -1 or to a retry.
                    WifiResponseParser.dispatchStatus(response, callback);
                }
                // 检查响应中是否包含成功或错误的标识符
                if (PacketCodec.containsBytes(response, successAck)) {
                    return 0;  // 成功
                }
                if(PacketCodec.containsBytes(response, abortAck)){
                    return -3;

                }
                if (PacketCodec.containsBytes(response, errorAck)) {
                    return -1;  // 一般错误
                }
                // 继续重试
                clearBuffer(response);
            }
            // 增加重试计数器
            ++attempt;
        }
        return -1;
    }



    /**
     * Boolean form of sendPrinterCommand's success and error checks: success is tested first.
     * Running out of attempts, through silence or unmatched replies, yields false.
     */
    public static boolean sendAndCheck(OutputStream output, InputStream input, byte[] response, byte[] command, byte[] successAck, byte[] errorAck, PrinterCallback callback, boolean notify) throws IOException {
        int attempt = 0;

        // 尝试多次发送命令直到成功
        while (attempt < maxRetries) {
            // 清理旧数据并将命令发送到输出流
            readAndValidate(input, response);
            output.write(command);
            boolean received = false;
            for (int i = 0; i < 50; ++i) {
                if (input.available() > 0) {
                    received = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // 如果接收到响应，读取并检查响应数据
            if (received) {
                input.read(response);
                if(notify){
                    WifiResponseParser.dispatchStatus(response, callback);
                }
                if (PacketCodec.containsBytes(response, successAck)) {
                    return true;  // 成功
                }
                if (PacketCodec.containsBytes(response, errorAck)) {
                    return false;  // 错误
                }
                // 继续重试
                clearBuffer(response);
            }
            // 增加重试计数器
            ++attempt;
        }
        return false;
    }


    /**
     * One write and one wait. Three kinds of reply are returned as they were read, and the return
     * value is always response itself, so callers must inspect the bytes to tell the outcomes
     * apart.
     */
    public static byte[] sendPageData(OutputStream output, InputStream input, byte[] response, byte[] command, byte[] expected, int length, PrinterCallback callback, boolean notify) throws IOException {
        int attempt = 0;

        // 只尝试一次
        for (; attempt < 1; ++attempt) {
            readAndValidate(input, response);
            output.write(command);
            boolean received = false;  // 初始化响应检查标志
            for (int i = 0; i < 50; ++i) {
                if (input.available() > 0) {
                    received = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // 如果接收到响应，读取并处理响应数据
            if (received) {
                input.read(response);
                if(notify){
                    WifiResponseParser.dispatchStatus(response, callback);
                }

                // 检查响应中是否包含有效帧
                if (PacketCodec.containsValidFrame(response, expected, length)) {
                    Logger2.debug("DataSendWiFi", "SDK-功能测试-接收正常数据:" + ByteUtils.bytesToHexLiteral(response));
                    return response;
                }
                // 检查是否收到不支持的数据
                if (PacketCodec.containsBytes(response, Commands.frame00)) {
                    Logger2.debug("DataSendWiFi", "SDK-功能测试-接收不支持数据:" + ByteUtils.bytesToHexLiteral(response));

                    return response;
                }
                // 检查是否收到忙碌数据
                if (PacketCodec.containsBytes(response, Commands.frameC4Zero)) {
                    Logger2.debug("DataSendWiFi", "SDK-功能测试-接收忙碌:" + ByteUtils.bytesToHexLiteral(response));

                    return response;
                }

                // 如果没有收到有效数据，清空缓存
                clearBuffer(response);
            }
        }
        return response;
    }


    /**
     * Return codes: 0 when successAck is found, -3 when errorAck is found, and -1 after maxRetries
     * attempts with neither; successAck wins when a reply holds both.
     */
    public static int sendWithCheck(OutputStream output, InputStream input, byte[] response, byte[] command, byte[] successAck, byte[] errorAck, PrinterCallback callback, boolean notify) throws IOException {
        int attempt = 0;

        while (attempt < maxRetries) {
            readAndValidate(input, response);
            output.write(command);

            boolean received = false;
            for (int i = 0; i < 50; ++i) {
                if (input.available() > 0) {
                    received = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // 如果接收到响应，读取并处理响应数据
            if (received) {
                input.read(response);
                if(notify){
                    WifiResponseParser.dispatchStatus(response, callback);
                }
                // 检查响应中是否有成功标志
                if (PacketCodec.containsBytes(response, successAck)) {
                    return 0;
                }

                // 检查响应中是否有错误标志
                if (PacketCodec.containsBytes(response, errorAck)) {
                    return -3;
                }

                // 清空缓存并继续重试
                clearBuffer(response);
            }
            ++attempt;
        }
        return -1;
    }


    // 页高
    public static int clearCache(OutputStream output, InputStream input, PrintCallback callback, byte[] response, byte[] command, byte[] successAck) throws IOException {
        // Each attempt first consumes any reply already waiting. An acknowledgement that arrived
        // after the previous attempt's 500 ms poll therefore still counts as success before the
        // command is resent.
        for (int attempt = 0; attempt < maxRetries; attempt++) {
            // 先处理缓存中已有的响应
            if (input.available() > 0) {
                input.read(response);
                // With a callback and forceCheck off, dispatchWifiCallback both informs the
                // callback and decides the -3 exit. With forceCheck on, or with no callback,
                // isWifiResponseValid alone decides it. This check comes before the successAck
                // test, so a reply that trips it never returns 0.
                if (callback != null) {
                    if (forceCheck) {
                        if (WifiResponseParser.isWifiResponseValid(response)) {
                            return -3;
                        }
                    } else if (WifiResponseParser.dispatchWifiCallback(response, callback)) {
                        return -3;
                    }
                } else if (WifiResponseParser.isWifiResponseValid(response)) {
                    return -3;
                }
                boolean success = PacketCodec.containsBytes(response, successAck);
                Logger2.debug("DataSendWiFi", "SDK-缓存清理-页高第" + attempt + "次接受数据：" + ByteUtils.bytesToHexLiteral(response) + "是否成功：" + success);
                if (success) {
                    return 0;
                }
            }
            // After the pre-read, readAndValidate zeroes the buffer or keeps it when both marker
            // pairs are present. The read below then overwrites only as many bytes as arrive.
            readAndValidate(input, response);
            output.write(command);
            Logger2.debug("DataSendWiFi", "SDK-页高第" + attempt + "次-发送数据：" + ByteUtils.bytesToHexLiteral(command));
            boolean received = false;
            for (int i = 0; i < 50; ++i) {
                if (input.available() > 0) {
                    received = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (received) {
                input.read(response);
                Logger2.debug("DataSendWiFi", "SDK-页高第" + attempt + "次接受数据：" + ByteUtils.bytesToHexLiteral(response));
                if (callback != null) {
                    if (forceCheck) {
                        if (WifiResponseParser.isWifiResponseValid(response)) {
                            return -3;
                        }
                    } else if (WifiResponseParser.dispatchWifiCallback(response, callback)) {
                        return -3;
                    }
                } else if (WifiResponseParser.isWifiResponseValid(response)) {
                    return -3;
                }
                boolean success = PacketCodec.containsBytes(response, successAck);
                Logger2.debug("DataSendWiFi", "SDK-页高第" + attempt + "次接受数据-是否校验成功：" + success);
                if (success) {
                    return 0;
                }
                // An attempt with no reply does not end the loop by itself; the next pass checks
                // for late data again before resending.
                clearBuffer(response);
            }
        }
        return -1;
    }


    // 总开始
    private static int sendCommandSequence(OutputStream output, InputStream input, PrintCallback callback, byte[] response, byte[] command, byte[] successAck, byte[] rejectAck) throws IOException {
        // Return codes: -3 when the status check fires, 0 on successAck, -2 on rejectAck, -4 when
        // the reply holds the O frame, and -1 after maxRetries attempts with none of these.
        int attempt = 0;

        while (attempt < maxRetries) {
            readAndValidate(input, response);
            output.write(command);
            Logger2.debug("DataSendWiFi", "SDK-功能测试-总开始发送：" + ByteUtils.bytesToHexLiteral(command));
            boolean received = false;
            for (int i = 0; i < 50; ++i) {
                if (input.available() > 0) {
                    received = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (received) {
                input.read(response);


                boolean matched = false;

                // 处理回调逻辑
                if (callback != null) {
                    if (forceCheck) {
                        matched = WifiResponseParser.isWifiResponseValid(response);
                        if (matched) {
                            return -3;
                        }
                    } else {
                        matched = WifiResponseParser.dispatchWifiCallback(response, callback);
                        if (matched) {
                            return -3;
                        }
                    }
                } else {
                    matched = WifiResponseParser.isWifiResponseValid(response);
                    if (matched) {
                        return -3;
                    }
                }

                // matched is always false on reaching this line, because any true status result
                // has already returned; it is reused for the success test.
                matched = PacketCodec.containsBytes(response, successAck);
                Logger2.debug("DataSendWiFi", "SDK-功能测试-总开始接受：" + ByteUtils.bytesToHexLiteral(response) + "--是否成功：" + matched);
                if (matched) {
                    return 0;
                }
                // An unmatched reply is not cleared here; the next attempt's readAndValidate and
                // read overwrite it.
                if (PacketCodec.containsBytes(response, rejectAck)) {
                    return -2;
                }
                if (PacketCodec.containsBytes(response, CommandBuilder.getInstance().getFrameOCommand())) {
                    return -4;
                }
            }
            // 进入下一次重试
            ++attempt;
        }
        return -1;
    }


    // 页开始、页结束、总结束
    private static int sendPagesAndCheck(int count, OutputStream output, InputStream input, PrintCallback callback, byte[] response, byte[] command, byte[] successAck, byte[] waitAck) throws IOException {
        // count bounds the outer attempts. Each attempt can poll about 500 ms for the first reply
        // and another 500 ms in the follow-up poll, or sleep 500 ms after waitAck.
        for (int attempt = 0; attempt < count; attempt++) {
            // 先处理缓存中已有的响应
            if (input.available() > 0) {
                input.read(response);
                if (callback != null) {
                    if (forceCheck) {
                        if (WifiResponseParser.isWifiResponseValid(response)) {
                            return -3;
                        }
                    } else if (WifiResponseParser.dispatchWifiCallback(response, callback)) {
                        return -3;
                    }
                } else if (WifiResponseParser.isWifiResponseValid(response)) {
                    return -3;
                }
                boolean success = PacketCodec.containsBytes(response, successAck);
                Logger2.debug("DataSendWiFi", "SDK-缓存数据-页开始,页结束,总结束接受数据：" + ByteUtils.bytesToHexLiteral(response) + "是否成功：" + success);
                if (success) {
                    return 0;
                }
            }
            readAndValidate(input, response);
            output.write(command);
            // These checks only choose a log label for the command; they do not change the flow.
            if (PacketCodec.containsBytes(command, CommandBuilder.getInstance().getFrameE3Command())) {
                Logger2.debug("DataSendWiFi", "SDK-功能测试-第" + attempt + "次-发送-页开始-数据:" + ByteUtils.bytesToHexLiteral(command));
            }
            if (PacketCodec.containsBytes(command, CommandBuilder.getInstance().getFrameF3Command())) {
                Logger2.debug("DataSendWiFi", "SDK-功能测试-第" + attempt + "次-发送-页结束-数据:" + ByteUtils.bytesToHexLiteral(command));
            }
            if (PacketCodec.containsBytes(command, CommandBuilder.getInstance().getFrame03Command())) {
                Logger2.debug("DataSendWiFi", "SDK-功能测试-第" + attempt + "次-发送-总结束-数据:" + ByteUtils.bytesToHexLiteral(command));
            }
            boolean received = false;
            for (int i = 0; i < 50; ++i) {
                if (input.available() > 0) {
                    received = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (received) {
                input.read(response);
                if (PacketCodec.containsBytes(response, CommandBuilder.getInstance().getFrameE4Command())) {
                    Logger2.debug("DataSendWiFi", "SDK-功能测试-第" + attempt + "次-接受-页开始-数据:" + ByteUtils.bytesToHexLiteral(response));
                }
                if (PacketCodec.containsBytes(response, CommandBuilder.getInstance().getFrameF4Command())) {
                    Logger2.debug("DataSendWiFi", "SDK-功能测试-第" + attempt + "次-接受-页结束-数据:" + ByteUtils.bytesToHexLiteral(response));
                }
                if (PacketCodec.containsBytes(response, CommandBuilder.getInstance().getFrame04Command())) {
                    Logger2.debug("DataSendWiFi", "SDK-功能测试-第" + attempt + "次-接受-总结束-数据:" + ByteUtils.bytesToHexLiteral(response));
                }
                // A passing XOR check is only logged as a print error; the flow goes on to the
                // status and acknowledgement checks.
                if (PacketCodec.validateReceivedDataWithXorCheck(response, CommandBuilder.frameHeader)) {
                    Logger2.debug("DataSendWiFi", "SDK-打印出错：" + ByteUtils.bytesToHexLiteral(response));
                }
                if (callback != null) {
                    if (forceCheck) {
                        if (WifiResponseParser.isWifiResponseValid(response)) {
                            return -3;
                        }
                    } else if (WifiResponseParser.dispatchWifiCallback(response, callback)) {
                        return -3;
                    }
                } else if (WifiResponseParser.isWifiResponseValid(response)) {
                    return -3;
                }
                if (PacketCodec.containsBytes(response, successAck)) {
                    return 0;
                }
                // After waitAck the loop sleeps 500 ms and starts the next attempt, which checks
                // pending input and then resends. Each wait uses one attempt, so with count 10,
                // ten wait replies in a row end in -1.
                if (PacketCodec.containsBytes(response, waitAck)) {
                    // 打印机要求等待，稍后重发
                    clearBuffer(response);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 继续等待后续到达的确认数据
                    clearBuffer(response);
                    // Any other reply starts up to 50 further checks 10 ms apart. A success
                    // acknowledgement that follows a status or unrelated packet within about 500
                    // ms is still caught without resending.
                    for (int i = 0; i < 50; i++) {
                        if (input.available() > 0) {
                            input.read(response);
                            if (callback != null) {
                                if (forceCheck) {
                                    if (WifiResponseParser.isWifiResponseValid(response)) {
                                        return -3;
                                    }
                                } else if (WifiResponseParser.dispatchWifiCallback(response, callback)) {
                                    return -3;
                                }
                            } else if (WifiResponseParser.isWifiResponseValid(response)) {
                                return -3;
                            }
                            boolean success = PacketCodec.containsBytes(response, successAck);
                            Logger2.debug("DataSendWiFi", "SDK-完成后清理缓存-页开始,页结束,总结束第" + attempt + "次接受数据：" + ByteUtils.bytesToHexLiteral(response) + "是否成功：" + success);
                            if (success) {
                                return 0;
                            }
                        } else {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                // A silent attempt only logs which step timed out; the next attempt resends the
                // command.
                if (PacketCodec.containsBytes(command, CommandBuilder.getInstance().getFrameE3Command())) {
                    Logger2.debug("DataSendWiFi", "SDK-功能测试-第" + attempt + "次-发送-页开始-超时退出");
                }
                if (PacketCodec.containsBytes(command, CommandBuilder.getInstance().getFrameF3Command())) {
                    Logger2.debug("DataSendWiFi", "SDK-功能测试-第" + attempt + "次-发送-页结束-超时退出");
                }
                if (PacketCodec.containsBytes(command, CommandBuilder.getInstance().getFrame03Command())) {
                    Logger2.debug("DataSendWiFi", "SDK-功能测试-第" + attempt + "次-发送-总结束-超时退出");
                }
            }
        }
        Logger2.debug("DataSendWiFi", "SDK-功能测试-获取超时退出");
        return -1;
    }


    /**
     * Returns the buffer once a reply passes the XOR check against expected. When attempts run
     * out, the buffer holds what the last attempt left: zeros after a rejected reply, or
     * readAndValidate's result if nothing arrived.
     */
    public static byte[] sendAndVerify(OutputStream output, InputStream input, byte[] response, byte[] command, byte[] expected, PrinterCallback callback, boolean notify) throws IOException {
        int attempt = 0;

        // 最大重试次数
        while (attempt < maxRetries) {
            // 清理旧数据
            readAndValidate(input, response);
            output.write(command);

            boolean received = false;
            for (int i = 0; i < 50; ++i) {
                if (input.available() > 0) {
                    received = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (received) {
                input.read(response);
                if(notify){
                    WifiResponseParser.dispatchStatus(response, callback);
                }

                if (PacketCodec.validateReceivedDataWithXorCheck(response, expected)) {
                    return response;
                }
                clearBuffer(response);
            }
            ++attempt;
        }
        return response;
    }

    // 读取缓存中的数据，只有同时包含两个标记时才保留，否则清零
    public static void readAndValidate(InputStream input, byte[] buffer) throws IOException {
        // Only one read is made, so at most buffer.length pending bytes are consumed and the rest
        // stay in the stream. Data is kept only if the buffer holds both the Commands marker pair
        // and the -86, -86 pair somewhere in it, in any order or position.
        int length = buffer.length;
        if (input.available() > 0) {
            input.read(buffer);
            byte[] marker = new byte[]{Commands.wifiHeaderFirst, Commands.wifiHeaderSecond};
            byte[] doubleAa = new byte[]{-86, -86};
            if (!PacketCodec.containsBytes(buffer, marker) || !PacketCodec.containsBytes(buffer, doubleAa)) {
                for (int i = 0; i < length; ++i) {
                    buffer[i] = 0;
                }
            }
        } else {
            for (int i = 0; i < length; ++i) {
                buffer[i] = 0;
            }
        }

    }


    /**
     * The array is zeroed in place, so these zeros are what callers of sendPageData and
     * sendAndVerify receive when the last reply read was rejected.
     */
    private static void clearBuffer(byte[] buffer) {
        int length = buffer.length;

        for(int i = 0; i < length; ++i) {
            buffer[i] = 0;
        }

    }
}
