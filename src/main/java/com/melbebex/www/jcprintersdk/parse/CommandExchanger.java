/*
 * Exchanges command frames with a printer over a pair of byte streams and turns the replies into
 * int status codes or raw reply buffers. Each public entry point builds or picks a command,
 * allocates its own reply buffer and hands both to one of the shared retry loops. Each loop runs
 * in the same order: drainInput consumes pending input, the command is written, available() is
 * polled up to 50 times with 10 ms sleeps, and the reply is matched against byte sequences from
 * Commands. Two static fields are shared by every caller: the attempt count, and strictMode, which
 * decides whether replies in the print-callback loops go to ResponseParser.dispatchCallback or are
 * only checked with ResponseParser.hasValidFrame. The entry points catch IOExceptions and report
 * -1, or return the buffer as it stands.
 */
package com.melbebex.www.jcprintersdk.parse;

import android.util.Log;

import com.melbebex.www.jcprintersdk.Commands;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.imaging.ByteUtils;
import com.melbebex.www.jcprintersdk.imaging.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Closed-loop command writer for printer/device interactions.
 * <p>
 * This class sends commands, polls the incoming stream for fixed response
 * sequences, and (optionally) dispatches status frames to callbacks.
 */
public class CommandExchanger {

    /** Maximum number of retry attempts for a single command exchange. */
    private static int retryCount = 10;

    /** When true, received frames are checked without being dispatched to the print callback. */
    public static volatile boolean strictMode = false;

    /** Request device status; returns 20-byte response buffer. */
    public static byte[] requestStatus(
            OutputStream stream, InputStream inputStream) {
        // One read fills at most these 20 bytes, and any longer reply stays in the stream until a
        // later read.
        byte[] buffer = new byte[20];
        try {
            // The reply is not matched against anything here. sendUntilResponse returns on the
            // first bytes of any content, and if every attempt stays silent the buffer comes back
            // zeroed.
            sendUntilResponse(stream, inputStream, buffer, Commands.frameC1);
        } catch (IOException exception) {
            // The exception is only printed, and the buffer is returned anyway with whatever was
            // read before the failure.
            exception.printStackTrace();
        }
        return buffer;
    }

    /** Send control command and wait for a reply; returns 0 on success, -1 on failure or timeout, -3 when busy. */
    public static int sendControlCommand(
            OutputStream stream, InputStream inputStream,
            PrinterCallback printerCallback, boolean forceSendCallback) {
        byte[] buffer = new byte[20];
        try {
            // frameC1 is written. A reply holding frameC2 gives 0, frameC4Zero gives -3,
            // frameC2Zero gives -1 and frameC2Alt gives 0, checked in that order, so a reply
            // containing several of them takes the first match.
            return sendLinkCommand(
                    stream,
                    inputStream,
                    buffer,
                    Commands.frameC1,
                    Commands.frameC2,
                    Commands.frameC2Zero,
                    Commands.frameC4Zero,
                    printerCallback,
                    forceSendCallback);
        } catch (IOException exception) {
            exception.printStackTrace();
            // Stream errors give the same -1 as a timeout or a failure reply, so callers cannot
            // tell them apart by the code.
            return -1;
        }
    }

    /**
     * Sends the command built by {@link CommandFactory#buildDensityCommand(int)} with argument 8
     * and reads a response of unknown length that must contain the payload.
     */
    public static byte[] sendDataWithTag(
            OutputStream stream, InputStream inputStream, byte[] payload, int id,
            PrinterCallback printerCallback, boolean forceSendCallback) {
        // With 20 bytes, readUnknownLength can only recognise a frame whose header is at index 0
        // if its length byte is at most 13, because the scan needs len + 7 bytes from the header.
        byte[] buffer = new byte[20];
        try {
            // payload is never written. It serves as the tail segment that
            // FrameParser.hasChecksumFrame looks for in the reply, and only the built command goes
            // out.
            readUnknownLength(
                    stream,
                    inputStream,
                    buffer,
                    CommandFactory.buildDensityCommand(8),
                    payload,
                    printerCallback,
                    forceSendCallback);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        // The buffer is returned even when no accepted frame arrived. Its content then comes from
        // the last attempt's handling.
        return buffer;
    }

    /** Set page count; returns 0 on acknowledgement, -1 timeout, -3 when the status check stops. */
    public static int setPageCount(int pages,
                                      OutputStream stream,
                                      InputStream inputStream,
                                      PrintCallback callback) {
        // One read fills at most these 30 bytes. Success only depends on whether pageSizeSuccess
        // appears anywhere inside them.
        byte[] buffer = new byte[30];
        try {
            // The count is split big-endian into two bytes. Values from 0 to 65535 encode exactly,
            // and larger ones lose their upper bits in the byte casts below.
            int high = pages / 0x100;
            int low = pages % 0x100;
            // The seed 0x11 equals 0x13 ^ 0x02, so the checksum is the XOR of the command byte,
            // the length byte and both value bytes. Example: pages = 300 gives high 0x01, low 0x2C
            // and checksum 0x11 ^ 0x01 ^ 0x2C = 0x3C.
            byte checksum = (byte) (0x11 ^ high ^ low);
            byte[] command = new byte[9];
            // Frame layout: two 0x55 header bytes, a command byte, the payload length, the
            // payload, the checksum, then two 0xAA tail bytes. readUnknownLength parses replies by
            // the same layout.
            command[0] = (byte) 0x55;
            command[1] = (byte) 0x55;
            command[2] = (byte) 0x13;
            command[3] = (byte) 0x02;
            command[4] = (byte) high;
            command[5] = (byte) low;
            command[6] = checksum;
            command[7] = (byte) 0xAA;
            command[8] = (byte) 0xAA;
            // setSize waits for the same sequence, so this check alone cannot tell its
            // acknowledgement from this one.
            byte[] successFrame = Commands.pageSizeSuccess;
            // waitForAck can return 0 without writing anything if a reply containing the success
            // sequence is already waiting in the input.
            return waitForAck(stream, inputStream, callback, buffer, command, successFrame);
        } catch (IOException exception) {
            exception.printStackTrace();
            return -1;
        }
    }

    /** Set density; returns 0 on acknowledgement, -1 timeout, -3 when the status check stops. */
    public static int setDensity(int density,
                                    OutputStream stream,
                                    InputStream inputStream,
                                    PrintCallback callback) {
        byte[] buffer = new byte[30];
        try {
            // The split and the checksum follow setPageCount, with seed 0x07 = 0x05 ^ 0x02.
            // Example: density 3 gives high 0, low 3 and checksum 0x07 ^ 0x03 = 0x04.
            int high = density / 0x100;
            int low = density % 0x100;
            byte checksum = (byte) (0x07 ^ high ^ low);
            byte[] command = new byte[9];
            command[0] = (byte) 0x55;
            command[1] = (byte) 0x55;
            command[2] = (byte) 0x05;
            command[3] = (byte) 0x02;
            command[4] = (byte) high;
            command[5] = (byte) low;
            command[6] = checksum;
            command[7] = (byte) 0xAA;
            command[8] = (byte) 0xAA;
            byte[] successFrame = Commands.densitySuccess;
            return waitForAck(stream, inputStream, callback, buffer, command, successFrame);
        } catch (IOException exception) {
            exception.printStackTrace();
            return -1;
        }
    }

    /** Set speed; returns 0 on acknowledgement, -1 timeout, -3 when the status check stops. */
    public static int setSpeed(int speed,
                                  OutputStream stream,
                                  InputStream inputStream,
                                  PrintCallback callback) {
        byte[] buffer = new byte[30];
        try {
            // CommandFactory supplies the whole frame. This method only adds the success sequence
            // and the retry loop.
            byte[] command = CommandFactory.buildValueCommand(speed);
            byte[] successFrame = Commands.speedSuccess;
            return waitForAck(stream, inputStream, callback, buffer, command, successFrame);
        } catch (IOException exception) {
            exception.printStackTrace();
            return -1;
        }
    }

    /** Sends an option command; returns 0 on success, -1 on failure or timeout, -2 unsupported, -3 busy. */
    public static int sendOptionCommand(int value,
                                        OutputStream stream,
                                        InputStream inputStream,
                                        PrinterCallback printerCallback,
                                        boolean forceSendCallback) {
        // Adding 256 to a negative value leaves the low eight bits unchanged, so for -256..255
        // this matches a plain byte cast. For example, -1 becomes 255 and is sent as 0xFF.
        byte valueByte = (byte) (value < 0 ? value + 256 : value);
        // valueByte is sign-extended before the XOR, but the byte cast below keeps only the low
        // eight bits. The seed 0x20 equals command 0x21 ^ length 0x01, so value 5 gives checksum
        // 0x25.
        int checksum = valueByte ^ 0x20;
        byte[] command = {0x55, 0x55, 0x21, 0x01, valueByte, (byte) checksum, (byte) 0xAA, (byte) 0xAA};
        byte[] buffer = new byte[20];
        try {
            // optionSuccess gives 0, optionFailure -1, unsupportedResponse -2 and frameC4Zero -3,
            // in that priority order.
            return sendPrinterCommand(stream, inputStream, buffer, command,
                    Commands.optionSuccess, Commands.optionFailure, printerCallback, forceSendCallback);
        } catch (IOException exception) {
            exception.printStackTrace();
            return -1;
        }
    }

    /** Sends a value command; returns 0 on success, -1 on failure or timeout, -2 unsupported, -3 busy. */
    public static int sendValueCommand(int value,
                                       OutputStream stream,
                                       InputStream inputStream,
                                       PrinterCallback printerCallback,
                                       boolean forceSendCallback) {
        // No negative adjustment is made, but the byte cast gives the same byte for the same
        // inputs. The seed 0x22 is 0x23 ^ 0x01, so value 5 gives checksum 0x27.
        byte valueByte = (byte) value;
        byte[] command = {0x55, 0x55, 0x23, 0x01, valueByte, (byte) (valueByte ^ 0x22), (byte) 0xAA, (byte) 0xAA};
        byte[] buffer = new byte[20];
        try {
            return sendPrinterCommand(stream, inputStream, buffer, command,
                    Commands.valueSuccess, Commands.valueFailure, printerCallback, forceSendCallback);
        } catch (IOException exception) {
            exception.printStackTrace();
            return -1;
        }
    }

    /** Set label mode; same return semantics as {@link #setDensity}. */
    public static int setLabelMode(int mode,
                                      OutputStream stream,
                                      InputStream inputStream,
                                      PrintCallback callback) {
        byte[] buffer = new byte[30];
        try {
            // The seed 0x1C equals 0x1E ^ 0x02, the command byte XOR the length. Example: mode 1
            // gives high 0, low 1 and checksum 0x1D.
            int high = mode / 0x100;
            int low = mode % 0x100;
            byte checksum = (byte) (0x1C ^ high ^ low);
            byte[] command = new byte[9];
            command[0] = (byte) 0x55;
            command[1] = (byte) 0x55;
            // Written in decimal: 30 is 0x1E, the value the checksum seed assumes.
            command[2] = (byte) 30;
            command[3] = (byte) 0x02;
            command[4] = (byte) high;
            command[5] = (byte) low;
            command[6] = checksum;
            command[7] = (byte) 0xAA;
            command[8] = (byte) 0xAA;
            byte[] successFrame = Commands.labelModeSuccess;
            return waitForAck(stream, inputStream, callback, buffer, command, successFrame);
        } catch (IOException exception) {
            exception.printStackTrace();
            return -1;
        }
    }

    /** Set size as two 16-bit values; returns status code per {@link #waitForAck}. */
    public static int setSize(int width, int height,
                                 OutputStream stream,
                                 InputStream inputStream,
                                 PrintCallback callback) {
        byte[] buffer = new byte[30];
        try {
            // Width and height are each split big-endian. Example: width 384 and height 240 give
            // the payload 0x01 0x80 0x00 0xF0.
            int highWidth = width / 0x100;
            int lowWidth = width % 0x100;
            int highHeight = height / 0x100;
            int lowHeight = height % 0x100;
            // The seed 0x17 is 0x13 ^ 0x04, covering the four-byte length. For 384 × 240: 0x17 ^
            // 0x01 ^ 0x80 ^ 0x00 ^ 0xF0 = 0x66.
            byte checksum = (byte) (0x17 ^ highWidth ^ lowWidth ^ highHeight ^ lowHeight);
            byte[] command = new byte[11];
            command[0] = (byte) 0x55;
            command[1] = (byte) 0x55;
            command[2] = (byte) 0x13;
            // Length 4 makes an 11-byte frame. It shares command byte 0x13 with setPageCount,
            // which sends a two-byte payload.
            command[3] = (byte) 0x04;
            command[4] = (byte) highWidth;
            command[5] = (byte) lowWidth;
            command[6] = (byte) highHeight;
            command[7] = (byte) lowHeight;
            command[8] = checksum;
            command[9] = (byte) 0xAA;
            command[10] = (byte) 0xAA;
            byte[] successFrame = Commands.pageSizeSuccess;
            return waitForAck(stream, inputStream, callback, buffer, command, successFrame);
        } catch (IOException exception) {
            exception.printStackTrace();
            return -1;
        }
    }
    /** Request device info; returns buffer after reading unknown-length frame. */
    public static byte[] readDeviceInfo(
            OutputStream stream, InputStream inputStream,
            PrinterCallback printerCallback, boolean forceSendCallback) {
        // 80 bytes let readUnknownLength accept a frame at index 0 with a length byte up to 73,
        // since a frame needs len + 7 bytes.
        byte[] buffer = new byte[80];
        try {
            // A frame ending with deviceInfoResponse is accepted, and so are unsupported and busy
            // frames. The caller has to inspect the bytes to know which one it received.
            readUnknownLength(stream, inputStream, buffer, Commands.deviceInfoCommand,
                    Commands.deviceInfoResponse, printerCallback, forceSendCallback);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return buffer;
    }
    /** Send connection check and wait for the reply; 0 if acknowledged, -3 when the status check stops, else -1. */
    public static int checkConnection(
            OutputStream stream, InputStream inputStream, PrintCallback callback) {
        byte[] buffer = new byte[20];
        try {
            // Both the command and the expected reply are fixed sequences from Commands, and no
            // value is encoded.
            return waitForAck(stream, inputStream, callback, buffer,
                    Commands.connectionCheckCommand, Commands.connectionCheckResponse);
        } catch (IOException exception) {
            exception.printStackTrace();
            return -1;
        }
    }

    /** Sends the command built with argument 9 and returns the response buffer. */
    public static byte[] sendTaggedPayload(
            OutputStream stream, InputStream inputStream, byte[] payload, int length,
            PrinterCallback printerCallback, boolean forceSendCallback) {
        byte[] buffer = new byte[20];
        try {
            // payload and length become the tail segment and the status byte for
            // FrameParser.hasValidFrame. Up to 15 attempts are made, independent of retryCount.
            readVariableLength(stream, inputStream, buffer,
                    CommandFactory.buildDensityCommand(9),
                    payload,length, printerCallback, forceSendCallback);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return buffer;
    }
    /**
     * Query device state; delegates to {@link #sendTotalStart}.
     * Returns 0 on success, -2 on failure response, -3 when the status check stops, -4 when busy, else -1.
     */
    public static int queryState(
            OutputStream stream, InputStream inputStream,PrintCallback printCallback) {
        byte[] buffer = new byte[30];
        try {
            // A reply matching none of totalStartSuccess, totalStartFailure or frameC4Zero does
            // not end the call. The command is written again until the attempts run out.
            return sendTotalStart(stream, inputStream, printCallback ,buffer,
                   Commands.totalStartCommand,Commands.totalStartSuccess,Commands.totalStartFailure);
        } catch (IOException exception) {
            exception.printStackTrace();
            return -1;
        }
    }
    /** Generic read after sending with length; returns buffer (may be empty). */
    public static byte[] sendPayload(
            OutputStream stream, InputStream inputStream, byte[] payload, int length,
            PrinterCallback printerCallback, boolean forceSendCallback) {
        byte[] buffer = new byte[20];
        try {
            // Same exchange as sendTaggedPayload, but with the command built from argument 12.
            readVariableLength(stream, inputStream, buffer,
                    CommandFactory.buildDensityCommand(12),
                    payload,length, printerCallback, forceSendCallback);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return buffer;
    }

    /** Sends the page-end command for up to totalPages rounds; 0 on success, -3 when the status check stops, else -1. */
    public static int sendPageStart(int totalPages,
                                    OutputStream stream,
                                    InputStream inputStream,
                                    PrintCallback callback) {
        byte[] buffer = new byte[30];
        try {
            // totalPages sets the number of rounds, so a value of 0 or less runs no round and
            // gives -1 at once. pageEndSuccess ends with 0, and pageEndRetry causes a 500 ms pause
            // before the next round.
            return sendPageCycle(totalPages, stream, inputStream, callback, buffer, Commands.pageEndCommand,
                    Commands.pageEndSuccess, Commands.pageEndRetry);
        } catch (IOException exception) {
            exception.printStackTrace();
            return -1;
        }
    }

    /** Read status; returns buffer after reading unknown-length status frame. */
    public static byte[] readStatusBlock(
            OutputStream stream, InputStream inputStream,
            PrinterCallback printerCallback, boolean forceSendCallback) {
        byte[] buffer = new byte[80];
        try {
            // The reply may be the status frame, an unsupported frame or a busy frame. After every
            // attempt fails, the buffer holds what the last attempt left.
            readUnknownLength(stream, inputStream, buffer, Commands.statusCommand, Commands.statusResponse,
                    printerCallback, forceSendCallback);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return buffer;
    }

    /** Sends the page-start command; 0 on success, -3 when the status check stops, else -1. */
    public static int sendPageEnd(OutputStream stream,
                                  InputStream inputStream, PrintCallback callback) {
        byte[] buffer = new byte[30];
        try {
            // The round count is the fixed retryCount, not a caller value. pageStartRetry triggers
            // the 500 ms pause between rounds.
            return sendPageCycle(retryCount, stream, inputStream, callback, buffer, Commands.pageStartCommand,
                    Commands.pageStartSuccess, Commands.pageStartRetry);
        } catch (IOException exception) {
            exception.printStackTrace();
            return -1;
        }
    }

    /** Connection test; returns true if the response contains the expected reply. */
    public static boolean testConnection(OutputStream stream, InputStream inputStream) {
        byte[] buffer = new byte[30];
        try {
            sendUntilResponse(stream, inputStream, buffer, Commands.testCommand);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        // The match runs even after an IOException, on whatever the buffer holds at that point.
        return FrameParser.containsSequence(buffer, Commands.testResponse);
    }

    /** Send heartbeat; returns incoming buffer or original buffer on timeout. */
    public static byte[] sendHeartbeat(
            OutputStream stream, InputStream inputStream, byte[] buffer,
            byte[] command) throws IOException {
        // Only one attempt is made, unlike the retryCount-bound loops. The caller supplies and
        // owns the buffer.
        int retry = 0;
        int localRetryCount = 1;
        while (retry < localRetryCount) {
            // Consuming pending input first keeps an earlier reply from being taken as the
            // heartbeat answer.
            drainInput(inputStream, buffer);
            stream.write(command);
            Logger2.log("DataSend", "SDK-功能测试-发送心跳：" + ByteUtils.bytesToHexLiteral(command));
            boolean isDone = false;
            // The wait lasts about half a second: 50 checks with 10 ms sleeps. An
            // InterruptedException is printed and polling continues.
            for (int i = 0; i < 50; i++) {
                if (inputStream.available() > 0) {
                    isDone = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            }
            if (isDone) {
                // A single read takes what has arrived, up to buffer.length, without checking the
                // content.
                inputStream.read(buffer);
                Logger2.print("DataSend", "SDK-功能测试-接收心跳：" + ByteUtils.bytesToHexLiteral(buffer));
                return buffer;
            }
            // On timeout the buffer is zeroed, so the caller gets all zeros back.
            clearBuffer(buffer);
            retry++;
        }
        return buffer;
    }

    /** Sends the total-end command; 0 on success, -3 when the status check stops, else -1. */
    public static int sendPrintJob(int totalPages,
                                   OutputStream stream,
                                   InputStream inputStream,
                                   PrintCallback callback) {
        byte[] buffer = new byte[30];
        try {
            return sendPageCycle(totalPages, stream, inputStream, callback, buffer, Commands.totalEndCommand,
                    Commands.totalEndSuccess, Commands.totalEndRetry);
        } catch (IOException exception) {
            exception.printStackTrace();
            return -1;
        }
    }

    /** Repeat write until a response is detected or retries exhausted; returns response buffer. */
    public static byte[] sendUntilResponse(
            OutputStream stream, InputStream inputStream, byte[] buffer,
            byte[] command) throws IOException {
        // Each of the retryCount attempts waits about half a second, so a silent device blocks the
        // caller for roughly five seconds.
        int retry = 0;
        while (retry < retryCount) {
            drainInput(inputStream, buffer);
            stream.write(command);
            Logger2.log("DataSend", "SDK-功能测试-发送数据:" + ByteUtils.bytesToHexLiteral(command));
            boolean isDone = false;
            for (int i = 0; i < 50; i++) {
                if (inputStream.available() > 0) {
                    isDone = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            }
            // Any bytes end the loop, and judging the reply is left to the caller.
            if (isDone) {
                inputStream.read(buffer);
                Logger2.log("DataSend", "SDK-功能测试-接受数据:" + ByteUtils.bytesToHexLiteral(buffer));
                return buffer;
            }
            // A silent attempt is logged and zeroed, so after the last one the returned buffer is
            // all zeros.
            Logger2.log("DataSend", "" + ByteUtils.bytesToHexLiteral(buffer));
            clearBuffer(buffer);
            retry++;
        }
        return buffer;
    }

    /**
     * Send link management command and wait for specific responses.
     * Return codes: 0 = success/other success, -1 = failure response or no response, -3 = busy.
     */
    public static int sendLinkCommand(
            OutputStream stream, InputStream inputStream, byte[] buffer,
            byte[] command, byte[] fixedResponse, byte[] invalidResponse,
            byte[] busyResponse, PrinterCallback printerCallback,
            boolean forceSendCallback) throws IOException {
        int retry = 0;
        while (retry < retryCount) {
            // A reply that arrived after the previous window closed is consumed here, before the
            // command is written again.
            drainInput(inputStream, buffer);
            stream.write(command);
            Log.i("DataSend", "SDK-功能测试-发送链接指令: " + ByteUtils.bytesToHexLiteral(command));
            boolean isDone = false;
            for (int i = 0; i < 50; i++) {
                if (inputStream.available() > 0) {
                    isDone = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            }
            if (isDone) {
                inputStream.read(buffer);
                Log.i("DataSend", "" + ByteUtils.bytesToHexLiteral(buffer));
                // With forceSendCallback set, every reply goes to ResponseParser.dispatchStatus
                // before matching, whatever its content.
                if (forceSendCallback) {
                    ResponseParser.dispatchStatus(buffer, printerCallback);
                }
                // Priority is fixedResponse, busyResponse, invalidResponse, then frameC2Alt as a
                // second success form. A reply matching none is zeroed and the command is resent.
                if (FrameParser.containsSequence(buffer, fixedResponse)) {
                    return 0;
                } else if (FrameParser.containsSequence(buffer, busyResponse)) {
                    return -3;
                } else if (FrameParser.containsSequence(buffer, invalidResponse)) {
                    return -1;
                } else if (FrameParser.containsSequence(buffer, Commands.frameC2Alt)) {
                    return 0;
                } else {
                    clearBuffer(buffer);
                }
            }
            retry++;
        }
        // Running out of attempts, with silent or unmatched replies, gives the same -1 as an
        // invalidResponse reply.
        return -1;
    }

    /** Read with dynamic-length framing; returns buffer. */
    public static byte[] readVariableLength(
            OutputStream stream, InputStream inputStream, byte[] buffer,
            byte[] command, byte[] tailSegment, int statusByte,
            PrinterCallback printerCallback, boolean forceSendCallback) throws IOException {
        int retry = 0;
        // The limit is 15 attempts, separate from the shared retryCount.
        while (retry < 15) {
            drainInput(inputStream, buffer);
            stream.write(command);
            Logger2.log("DataSend", "SDK-功能测试-发送数据:" + ByteUtils.bytesToHexLiteral(command));
            boolean isDone = false;
            for (int i = 0; i < 50; i++) {
                if (inputStream.available() > 0) {
                    isDone = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            }
            if (isDone) {
                inputStream.read(buffer);
                if (forceSendCallback) {
                    ResponseParser.dispatchStatus(buffer, printerCallback);
                }
                // Three reply kinds end the loop with the buffer unchanged: a valid frame for the
                // tail segment and status byte, an unsupported reply, or a busy frame.
                if (FrameParser.hasValidFrame(buffer, tailSegment, statusByte)) {
                    Logger2.log("DataSend",
                            "" + ByteUtils.bytesToHexLiteral(buffer));
                    return buffer;
                } else if (FrameParser.containsSequence(buffer, Commands.unsupportedResponse)) {
                    Logger2.log("DataSend", "SDK-功能测试-接收不支持数据:" + ByteUtils.bytesToHexLiteral(buffer));
                    return buffer;
                } else if (FrameParser.containsSequence(buffer, Commands.frameC4Zero)) {
                    Logger2.log("DataSend", "SDK-功能测试-接收忙碌:" + ByteUtils.bytesToHexLiteral(buffer));
                    return buffer;
                } else {
                    clearBuffer(buffer);
                }
            }
            retry++;
        }
        // After 15 failed attempts, the buffer is returned as the last attempt left it.
        return buffer;
    }

    /**
     * Send printer command and parse responses; returns 0 on success or special sentinels.
     * Return codes: 0 = success, -1 = failure response or no response, -2 = unsupported, -3 = busy.
     */
    public static int sendPrinterCommand(
            OutputStream stream, InputStream inputStream, byte[] buffer,
            byte[] command, byte[] fixedResponse, byte[] invalidResponse,
            PrinterCallback printerCallback, boolean forceSendCallback) throws IOException {
        int retry = 0;
        while (retry < retryCount) {
            drainInput(inputStream, buffer);
            stream.write(command);
            Logger2.log("DataSend", "SDK-功能测试-发送打印机指令：" + ByteUtils.bytesToHexLiteral(command));
            boolean isDone = false;
            for (int i = 0; i < 50; i++) {
                if (inputStream.available() > 0) {
                    isDone = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            }
            if (isDone) {
                inputStream.read(buffer);
                Logger2.log("DataSend", "SDK-功能测试-打印机指令发送后接收数据：" + ByteUtils.bytesToHexLiteral(buffer));
                if (forceSendCallback) {
                    ResponseParser.dispatchStatus(buffer, printerCallback);
                }
                // Priority is fixedResponse, invalidResponse, unsupportedResponse, then
                // frameC4Zero. An unmatched reply is zeroed and the command is written again.
                if (FrameParser.containsSequence(buffer, fixedResponse)) {
                    return 0;
                } else if (FrameParser.containsSequence(buffer, invalidResponse)) {
                    return -1;
                } else if (FrameParser.containsSequence(buffer, Commands.unsupportedResponse)) {
                    return -2;
                } else if (FrameParser.containsSequence(buffer, Commands.frameC4Zero)) {
                    return -3;
                } else {
                    clearBuffer(buffer);
                }
            }
            retry++;
        }
        return -1;
    }

    /**
     * Wait for ACK and optionally dispatch online callback frames.
     * Return codes: 0 = ACK seen, -1 = no response, -3 = status check stop.
     */
    public static int waitForAck(
            OutputStream outputStream, InputStream inputStream,
            PrintCallback callback, byte[] buffer,
            byte[] command, byte[] successPattern) throws IOException {
        // Each pass first inspects input that is already waiting, so a late acknowledgement to the
        // previous write can end the call with 0 before another write.
        for (int attempt = 0; attempt < retryCount; attempt++) {
            if (inputStream.available() > 0) {
                inputStream.read(buffer);
                // With a callback and strictMode off, ResponseParser.dispatchCallback handles the
                // frame. With strictMode on, or with no callback, only hasValidFrame is asked. A
                // true result stops with -3 before the success pattern is checked.
                if (callback != null) {
                    if (strictMode) {
                        if (ResponseParser.hasValidFrame(buffer)) {
                            return -3;
                        }
                    } else if (ResponseParser.dispatchCallback(buffer, callback)) {
                        return -3;
                    }
                } else {
                    if (ResponseParser.hasValidFrame(buffer)) {
                        return -3;
                    }
                }
                if (FrameParser.containsSequence(buffer, successPattern)) {
                    return 0;
                }
            }
            // If nothing is pending, the buffer is zeroed before the command goes out.
            drainInput(inputStream, buffer);
            outputStream.write(command);
            Logger2.log("DataSend",
                    "SDK-功能测试-发送页高-或者打印次数：" + ByteUtils.bytesToHexLiteral(command));
            // Same half-second poll as the other loops: 50 available() checks with 10 ms sleeps.
            boolean isResponseReceived = false;
            for (int i = 0; i < 50; i++) {
                if (inputStream.available() > 0) {
                    isResponseReceived = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Status screening comes before the success match, so a buffer that triggers the stop
            // returns -3 even if it also contains the acknowledgement.
            if (isResponseReceived) {
                inputStream.read(buffer);
                if (callback != null) {
                    if (strictMode) {
                        if (ResponseParser.hasValidFrame(buffer)) {
                            return -3;
                        }
                    } else if (ResponseParser.dispatchCallback(buffer, callback)) {
                        return -3;
                    }
                } else {
                    if (ResponseParser.hasValidFrame(buffer)) {
                        return -3;
                    }
                }
                Logger2.log("DataSend",
                        "" + ByteUtils.bytesToHexLiteral(buffer));
                boolean isSuccess = FrameParser.containsSequence(buffer, successPattern);
                // An unsupported reply is only logged. The loop keeps trying and ends with -1 if
                // no success arrives.
                if (FrameParser.containsSequence(buffer, Commands.unsupportedResponse)) {
                    Logger2.log("DataSend", "SDK-功能测试接数据为不支持");
                }
                if (isSuccess) {
                    return 0;
                }
                clearBuffer(buffer);
            }
        }
        // Reached after retryCount passes without an acknowledgement or a stop. A silent pass
        // still counts as an attempt.
        return -1;
    }

    /**
     * Start sequence: send the command and wait for a response.
     * Return codes: 0 = success response, -1 = no response, -2 = failure response,
     * -3 = status check stop, -4 = busy.
     */
    private static int sendTotalStart(
            OutputStream outputStream, InputStream inputStream,
            PrintCallback callback, byte[] buffer,
            byte[] command, byte[] successResponse, byte[] failureResponse)
            throws IOException {
        // Counts down from retryCount, and every attempt writes the command again.
        int retriesLeft = retryCount;
        while (retriesLeft > 0) {
            drainInput(inputStream, buffer);
            outputStream.write(command);
            Logger2.log("DataSend",
                    "SDK-功能测试-总开始：" + ByteUtils.bytesToHexLiteral(command));
            boolean gotResponse = false;
            for (int i = 0; i < 50; i++) {
                if (inputStream.available() > 0) {
                    gotResponse = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (gotResponse) {
                inputStream.read(buffer);
                Logger2.log("DataSend",
                        "SDK-功能测试-总开始-接收数据：" + ByteUtils.bytesToHexLiteral(buffer));
                // As in waitForAck, status screening runs first, so -3 wins over any success or
                // failure sequence in the same buffer.
                if (callback != null) {
                    if (strictMode) {
                        if (ResponseParser.hasValidFrame(buffer)) {
                            return -3;
                        }
                    } else {
                        if (ResponseParser.dispatchCallback(buffer, callback)) {
                            return -3;
                        }
                    }
                } else {
                    if (ResponseParser.hasValidFrame(buffer)) {
                        return -3;
                    }
                }
                // Success, failure and busy are checked in that order, giving 0, -2 and -4. An
                // unmatched reply is not zeroed here and is left for drainInput at the next
                // attempt.
                if (FrameParser.containsSequence(buffer, successResponse)) {
                    return 0;
                } else if (FrameParser.containsSequence(buffer, failureResponse)) {
                    return -2;
                } else if (FrameParser.containsSequence(buffer, Commands.frameC4Zero)) {
                    return -4;
                }
            }
            retriesLeft--;
        }
        return -1;
    }

    /**
     * Sends the command once per round and waits for the success response;
     * on the retry response it pauses before the next round.
     * Return codes: 0 = success response, -1 = no success, -3 = status check stop.
     */
    private static int sendPageCycle(
            int iterations, OutputStream outputStream, InputStream inputStream,
            PrintCallback callback, byte[] buffer,
            byte[] expectedPattern, byte[] successPattern1, byte[] successPattern2)
            throws IOException {
        // iterations bounds the rounds. A round can end the call with 0 or -3, and running out of
        // rounds gives -1.
        for (int round = 0; round < iterations; round++) {
            // Input waiting before the write is read and screened first, so a success reply to the
            // previous round ends the call without a new write.
            if (inputStream.available() > 0) {
                inputStream.read(buffer);
                // These checks only choose a log line. They test which command is being sent, not
                // the reply.
                if (FrameParser.containsSequence(expectedPattern, Commands.pageEndCommand)) {
                    Logger2.log("DataSend",
                             "SDK-功能测试-清除缓存-页结束收到指令:" + ByteUtils.bytesToHexLiteral(buffer));
                }
                if (FrameParser.containsSequence(expectedPattern, Commands.totalEndCommand)) {
                    Logger2.log("DataSend",
                             "SDK-功能测试--清除缓存-总结束收到指令:" + ByteUtils.bytesToHexLiteral(buffer));
                }
                if (FrameParser.containsSequence(expectedPattern, Commands.pageStartCommand)) {
                    Logger2.log("DataSend",
                             "SDK-功能测试-清除缓存-页开始收到指令:" + ByteUtils.bytesToHexLiteral(buffer));
                }
                if (FrameParser.containsSequence(expectedPattern, Commands.auxiliaryCommand)) {
                    Logger2.log("DataSend",
                             "" + ByteUtils.bytesToHexLiteral(buffer));
                }
                // Same status screening as waitForAck: a true result from hasValidFrame or
                // dispatchCallback ends the call with -3.
                if (callback != null) {
                    if (strictMode) {
                        if (ResponseParser.hasValidFrame(buffer)) {
                            return -3;
                        }
                    } else if (ResponseParser.dispatchCallback(buffer, callback)) {
                        return -3;
                    }
                } else {
                    if (ResponseParser.hasValidFrame(buffer)) {
                        return -3;
                    }
                }
                if (FrameParser.containsSequence(buffer, successPattern1)) {
                    return 0;
                }
            }
            drainInput(inputStream, buffer);
            // expectedPattern is the command frame written each round. The reply is matched
            // against the two other patterns.
            outputStream.write(expectedPattern);
            if (FrameParser.containsSequence(expectedPattern, Commands.totalEndCommand)) {
                Logger2.log("DataSend",
                        "" + round + "次发送总结束指令:" + ByteUtils.bytesToHexLiteral(expectedPattern));
            }
            if (FrameParser.containsSequence(expectedPattern, Commands.pageStartCommand)) {
                Logger2.log("DataSend",
                        "" + round + "次页开始发送指令:" + ByteUtils.bytesToHexLiteral(expectedPattern));
            }
            if (FrameParser.containsSequence(expectedPattern, Commands.pageEndCommand)) {
                Logger2.log("DataSend",
                        "" + round + "次页结束发送指令:" + ByteUtils.bytesToHexLiteral(expectedPattern));
            }
            if (FrameParser.containsSequence(expectedPattern, Commands.auxiliaryCommand)) {
                Logger2.log("DataSend",
                        "" + round + ""  + ByteUtils.bytesToHexLiteral(expectedPattern));
            }
            // Half-second wait for a reply to this round's write.
            boolean responseArrived = false;
            for (int i = 0; i < 50; i++) {
                if (inputStream.available() > 0) {
                    responseArrived = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (responseArrived) {
                inputStream.read(buffer);
                if (FrameParser.containsSequence(expectedPattern, Commands.pageEndCommand)) {
                    Logger2.log("DataSend",
                             "" + round + "次-页结束收到指令:" + ByteUtils.bytesToHexLiteral(buffer));
                }
                if (FrameParser.containsSequence(expectedPattern, Commands.totalEndCommand)) {
                    Logger2.log("DataSend",
                             "" + round + "次收到总结束指令:" + ByteUtils.bytesToHexLiteral(buffer));
                }
                if (FrameParser.containsSequence(expectedPattern, Commands.pageStartCommand)) {
                    Logger2.log("DataSend",
                            "" + round + "次收页开始指令:" + ByteUtils.bytesToHexLiteral(buffer));
                }
                if (FrameParser.containsSequence(expectedPattern, Commands.auxiliaryCommand)) {
                    Logger2.log("DataSend",
                            "" + round + ""  + ByteUtils.bytesToHexLiteral(buffer));
                }
                if (callback != null) {
                    if (strictMode) {
                        if (ResponseParser.hasValidFrame(buffer)) {
                            return -3;
                        }
                    } else if (ResponseParser.dispatchCallback(buffer, callback)) {
                        return -3;
                    }
                } else {
                    if (ResponseParser.hasValidFrame(buffer)) {
                        return -3;
                    }
                }
                // Only successPattern1 ends the call with 0. successPattern2 makes the round pause
                // 500 ms and move on, so the next round writes the command again.
                boolean isSuccessPattern1 = FrameParser.containsSequence(buffer, successPattern1);
                Logger2.print("DataSend",
                        "SDK-功能测试-比对数据：\n收到的数据："
                                + ByteUtils.bytesToHexLiteral(buffer) + ""
                                + ByteUtils.bytesToHexLiteral(successPattern1) + ""
                                + isSuccessPattern1);
                if (isSuccessPattern1) {
                    return 0;
                } else {
                    if (FrameParser.containsSequence(buffer, successPattern2)) {
                        clearBuffer(buffer);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other reply starts a further wait of up to 50 steps in the same
                        // round. Each chunk that arrives is read, screened and checked for
                        // successPattern1, and a 10 ms sleep happens only while no input is
                        // pending.
                        clearBuffer(buffer);
                        int j = 0;
                        while (j < 50) {
                            if (inputStream.available() > 0) {
                                inputStream.read(buffer);
                                if (FrameParser.containsSequence(expectedPattern, Commands.pageEndCommand)) {
                                    Logger2.log("DataSend",
                                            "" + round + "次-页结束收到指令:" + ByteUtils.bytesToHexLiteral(buffer));
                                }
                                if (FrameParser.containsSequence(expectedPattern, Commands.totalEndCommand)) {
                                    Logger2.log("DataSend",
                                            "" + round + "次收到总结束指令:" + ByteUtils.bytesToHexLiteral(buffer));
                                }
                                if (FrameParser.containsSequence(expectedPattern, Commands.pageStartCommand)) {
                                    Logger2.log("DataSend",
                                            "" + round + "次收到页开始指令:" + ByteUtils.bytesToHexLiteral(buffer));
                                }
                                if (FrameParser.containsSequence(expectedPattern, Commands.auxiliaryCommand)) {
                                    Logger2.log("DataSend",
                                            "" + round + ""  + ByteUtils.bytesToHexLiteral(buffer));
                                }
                                if (callback != null) {
                                    if (strictMode) {
                                        if (ResponseParser.hasValidFrame(buffer)) {
                                            return -3;
                                        }
                                    } else if (ResponseParser.dispatchCallback(buffer, callback)) {
                                        return -3;
                                    }
                                } else {
                                    if (ResponseParser.hasValidFrame(buffer)) {
                                        return -3;
                                    }
                                }
                                boolean isSuccessPattern1Local =
                                        FrameParser.containsSequence(buffer, successPattern1);
                                Logger2.print("DataSend",
                                        "SDK-功能测试-比对数据：\n收到的数据："
                                                + ByteUtils.bytesToHexLiteral(buffer) + ""
                                                + ByteUtils.bytesToHexLiteral(successPattern1) + ""
                                                + isSuccessPattern1Local);
                                if (isSuccessPattern1Local) {
                                    return 0;
                                }
                            } else {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            j++;
                        }
                    }
                }
            }
        }
        // All rounds ended without a success reply or a status stop.
        return -1;
    }

    /** Sends the command and collects a frame of unknown length until its 0xAA 0xAA tail is seen. */
    public static byte[] readUnknownLength(
            OutputStream stream, InputStream inputStream, byte[] buffer,
            byte[] command, byte[] tailSegment,
            PrinterCallback printerCallback, boolean forceSendCallback)
            throws IOException {
        // totalReadLength and len are declared inside the loop, so both restart at zero on each
        // attempt.
        int retry = 0;
        int localRetryCount = retryCount;
        while (retry < localRetryCount) {
            drainInput(inputStream, buffer);
            stream.write(command);
            Logger2.log("DataSend",
                    "SDK-功能测试-返回不确定数据长度数据-打印机发送指令：" +
                            ByteUtils.bytesToHexLiteral(command));
            // Reads accumulate at offset totalReadLength, so a frame split across several chunks
            // is assembled in place, up to buffer.length.
            int readLength = buffer.length;
            int totalReadLength = 0;
            int len = 0;
            boolean findCompleteResponse = false;
            // Each of up to 50 steps either reads newly available bytes or sleeps 10 ms. After
            // every read, the whole buffer is rescanned for a complete frame.
            for (int i = 0; i < 50; i++) {
                if (inputStream.available() > 0) {
                    totalReadLength += inputStream.read(buffer, totalReadLength, readLength - totalReadLength);
                    for (int j = 0; j < readLength; j++) {
                        // Stops before index j + 3 would fall outside the buffer.
                        if (j + 4 > readLength) {
                            break;
                        }
                        // At a 0x55 0x55 header, the fourth byte gives the payload length. len
                        // keeps the value from the latest header at or before j.
                        if (buffer[j] == 0x55 && buffer[j + 1] == 0x55) {
                            len = ByteUtils.unsignedByte(buffer[j + 3]);
                        }
                        // A frame takes len + 7 bytes (header 2, command 1, length 1, payload len,
                        // checksum 1, tail 2), so the scan stops when that would run past the
                        // buffer.
                        if ((j + 3 + len + 4 > readLength)) {
                            break;
                        }
                        // The tail must follow the payload and the checksum. Example: for 55 55 13
                        // 02 01 2C 3C AA AA at j = 0, len is 2, and bytes 7 and 8 are both 0xAA,
                        // so the frame is complete.
                        if (buffer[j + 4 + len + 1] == (byte) 0xAA) {
                            if (buffer[j + 4 + len + 2] == (byte) 0xAA) {
                                findCompleteResponse = true;
                                break;
                            }
                        }
                    }
                    if (findCompleteResponse) {
                        break;
                    }
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (findCompleteResponse) {
                Logger2.log("DataSend",
                        "SDK-功能测试-返回不确定数据长度数据-获取数据：" +
                                ByteUtils.bytesToHexLiteral(buffer));
                if (forceSendCallback) {
                    ResponseParser.dispatchStatus(buffer, printerCallback);
                }
                // A frame matching the tail segment, unsupportedResponse or frameC4Zero by
                // hasChecksumFrame returns the buffer. Any other complete frame is zeroed and the
                // command is resent.
                if (FrameParser.hasChecksumFrame(buffer, tailSegment)) {
                    return buffer;
                } else if (FrameParser.hasChecksumFrame(buffer, Commands.unsupportedResponse)) {
                    return buffer;
                } else if (FrameParser.hasChecksumFrame(buffer, Commands.frameC4Zero)) {
                    return buffer;
                } else {
                    clearBuffer(buffer);
                }
            }
            retry++;
        }
        // After all attempts, the buffer is returned as the last attempt's handling left it.
        return buffer;
    }

    /** Reads pending input into the buffer and clears it unless both match checks pass. */
    public static void drainInput(InputStream inputStream, byte[] buffer) throws IOException {
        int length = buffer.length;
        // Runs before each write, so bytes still pending from earlier traffic are read out of the
        // stream instead of being matched as the reply to the new command.
        if (inputStream.available() > 0) {
            inputStream.read(buffer);
            byte[] startBytes = {};
            byte[] endBytes = {};
            if (FrameParser.containsSequence(buffer, startBytes) && FrameParser.containsSequence(buffer, endBytes)) {
                return;
            } else {
                clearBuffer(buffer);
            }
        } else {
            // With nothing pending, the buffer is zeroed, so the matching after the next read
            // starts from a blank buffer.
            clearBuffer(buffer);
        }
    }

    /**
     * Zero-fills the whole array in place. The same buffer is reused across attempts, so clearing
     * keeps one attempt's reply out of the next attempt's checks.
     */
    private static void clearBuffer(byte[] buffer) {
        int len = buffer.length;
        for (int i = 0; i < len; i++) {
            buffer[i] = 0;
        }
    }
}
