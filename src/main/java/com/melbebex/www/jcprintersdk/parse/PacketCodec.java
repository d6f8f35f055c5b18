/*
 * Decodes and checks the framed byte packets exchanged with the printer, and drives the Wi-Fi
 * data-check handshake over caller-supplied streams. Several methods scan a received array for a
 * frame that begins 0x57 0x46, followed by a command byte, a length byte, the body, one XOR
 * checksum byte and two 0xaa trailers. They verify the XOR over the command, length and body
 * bytes, then read values at fixed offsets. Status frames update the shared static fields in
 * Commands and fire PrinterCallback only when a value changes. RFID frames become a seven-key map,
 * with fillDefaultRfid as the fallback. verifyDataWithResend and parsePageEndCommandResponse set
 * the SdkState interrupted flag and report result codes through PrintCallback when they fail.
 */
package com.melbebex.www.jcprintersdk.parse;

import com.melbebex.www.jcprintersdk.Commands;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.imaging.ByteUtils;
import com.melbebex.www.jcprintersdk.imaging.Logger2;
import com.melbebex.www.jcprintersdk.state.SdkState;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 包解析器
 */
public class PacketCodec {

    // region —— 资源与状态
    public static boolean enabled = true;
    // endregion


    /**
     * 获取设备返回值
     *
     * @param commandType 命令类型
     * @param res         返回数组
     * @return 状态值，包含指定命令时返回-2，失败返回-1
     */
    public static int readStatusByte(int commandType, byte[] res) {
        // A reply that contains the getFrame00Command bytes anywhere is reported as -2 before any
        // status frame is looked for, even if a valid status frame is also present.
        if (PacketCodec.containsBytes(res, CommandBuilder.getInstance().getFrame00Command())) {
            return -2;
        }
        // Each candidate is an eight-byte frame laid out as 57 46 cmd len value check aa aa, so
        // i+7 must be inside the array; the scan stops at the first start that would run past the
        // end.
        for (int i = 0; i < res.length; i++) {
            // 帧尾的两个0xaa位于i+6和i+7
            if (i + 7 >= res.length) {
                break;
            }
            // Only the two lead bytes and the trailers are matched here; the command byte is
            // tested by the switch below.
            if (0x57 == res[i]) {
                if (res[i + 1] == 0x46 && res[i + 7 - 1] == (byte) 0xaa && res[i + 7] == (byte) 0xaa) {
                    // calculateXorChecksum XORs the command byte, the length byte and the
                    // length-many bytes after it, so a length of 1 covers exactly the value byte.
                    // For 57 46 41 01 05 45 aa aa it gives 0x41^0x01^0x05 = 0x45, which equals the
                    // byte at i+5, so type 0 returns 5.
                    int check = calculateXorChecksum(res, i);
                    boolean pass = false;
                    // Each command type expects its own command byte at i+2: type 0 expects 0x41
                    // and type 9 expects 0x4a. Types 3, 4 and 8, and any other value, leave pass
                    // false.
                    switch (commandType) {
                        case 0:
                            pass = ByteUtils.unsignedByte(res[i + 2]) == 0x41;
                            break;
                        case 1:
                            pass = ByteUtils.unsignedByte(res[i + 2]) == 0x42;
                            break;
                        case 2:
                            pass = ByteUtils.unsignedByte(res[i + 2]) == 0x43;
                            break;
                        case 3:
                            break;
                        case 4:
                            break;
                        case 5:
                            pass = ByteUtils.unsignedByte(res[i + 2]) == 0x46;
                            break;
                        case 6:
                            pass = ByteUtils.unsignedByte(res[i + 2]) == 0x47;
                            break;
                        case 7:
                            pass = ByteUtils.unsignedByte(res[i + 2]) == 0x48;
                            break;
                        case 8:
                            break;
                        case 9:
                            pass = ByteUtils.unsignedByte(res[i + 2]) == 0x4a;
                            break;
                        default:
                            pass = false;
                            break;
                    }
                    // A matching command byte with a bad checksum lets the scan move on to later
                    // frames, while a well-formed frame with the wrong command byte ends the
                    // search at once with -1.
                    if (pass) {
                        if (check == res[i + 5]) {
                            // The value byte is returned as a signed Java byte, so values 0x80 to
                            // 0xff come back negative, and 0xff reads as -1.
                            return res[i + 5 - 1];
                        }
                    } else {
                        return -1;
                    }
                }
            }
        }
        // Reached when no frame start passed both the command and checksum tests, including any
        // array shorter than eight bytes.
        return -1;
    }


    /**
     * 检查是否包含指定的字节序列
     *
     * @param bigByteArray   大数组
     * @param smallByteArray 小数组字节流
     * @return true包含, false不包含
     */
    public static boolean containsBytes(byte[] bigByteArray, byte[] smallByteArray) {
        int bigByteLen = bigByteArray.length;
        int smallByteLen = smallByteArray.length;
        // An empty array on either side never matches, so an empty reply yields false rather than
        // an exception.
        if (bigByteLen == 0 || smallByteLen == 0) {
            return false;
        }
        // A plain left-to-right substring search: each position holding the first pattern byte is
        // compared byte by byte against the rest of the pattern.
        for (int i = 0; i < bigByteLen; i++) {
            if (bigByteArray[i] == smallByteArray[0]) {
                // A start where the pattern would run past the end is skipped; no later start can
                // fit either, but the loop still runs to the end.
                if (i + smallByteLen > bigByteLen) {
                    continue;
                }
                // For a big array 01 57 46 02 and a pattern 57 46, the start at index 1 leaves j
                // at 2 after the inner loop and returns true.
                int j = 1;
                for (; j < smallByteLen; j++) {
                    if (bigByteArray[i + j] != smallByteArray[j]) {
                        break;
                    }
                }
                if (j == smallByteLen) { // 表示smallByte成功匹配bigByte的子串
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 查找大数组中是否包含小数组作为帧头
     *
     * @param bigByteArray   大数组
     * @param smallByteArray 小数组
     * @param qty_size       帧头之后所需的最小长度
     * @return true包含, false不包含
     */
    public static boolean containsFrameHead(byte[] bigByteArray, byte[] smallByteArray, int qty_size) {
        int bigByteLen = bigByteArray.length;
        int smallByteLen = smallByteArray.length;

        // An empty array or a zero required length returns false at once.
        if (bigByteLen == 0 || qty_size == 0) {
            return false;
        }
        for (int i = 0; i < bigByteLen; i++) {
            if (bigByteArray[i] == smallByteArray[0]) {

                // Only the head bytes are compared; the bytes after it are never read, but
                // qty_size bytes counted from the head start must exist for that start to count.
                if (i + qty_size > bigByteLen) {
                    continue;
                }
                int j = 1;
                for (; j < smallByteLen; j++) {
                    if (bigByteArray[i + j] != smallByteArray[j]) {
                        break;
                    }
                    // The match is reported from inside the loop as soon as the last head byte
                    // agrees, so every head byte after byte 0 must match in turn.
                    if (j == smallByteLen - 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 检查是否包含以指定帧头开始且校验通过的完整帧
     *
     * @param bigByteArray   大数组
     * @param smallByteArray 帧头字节流
     * @param qty_size       完整帧长度
     * @return true包含, false不包含
     */
    public static boolean containsValidFrame(byte[] bigByteArray, byte[] smallByteArray, int qty_size) {
        boolean isContainsFrameHead = false;
        int bigByteLen = bigByteArray.length;
        int smallByteLen = smallByteArray.length;
        // qty_size is the whole frame length counted from the head start, including the checksum
        // and both 0xaa trailers.
        if (bigByteLen == 0 || qty_size == 0) {
            return false;
        }
        for (int i = 0; i < bigByteLen; i++) {
            if (bigByteArray[i] == smallByteArray[0]) {
                // This bound keeps every index read below, up to i+qty_size-1, inside the array.
                if (i + qty_size > bigByteLen) {
                    continue;
                }
                int j = 1;
                // The flag is reset for each candidate start, so a head matched at an earlier
                // position cannot carry over to this one.
                isContainsFrameHead = false;
                for (; j < smallByteLen; j++) {
                    if (bigByteArray[i + j] != smallByteArray[j]) {
                        break;
                    }
                    if (j == smallByteLen - 1) { // 表示smallByte成功匹配bigByte的子串
                        isContainsFrameHead = true;
                    }
                }
                if (isContainsFrameHead) {
                    // qty_size2 counts the bytes from the last head byte up to the checksum. With
                    // a three-byte head and qty_size 8 it is 3: the checksum XORs indices i+2, i+3
                    // and i+4 and is compared with i+5, and i+6 and i+7 must both be 0xaa.
                    int qty_size2 = qty_size - smallByteLen - 2;
                    int pos = i + smallByteLen;
                    byte check = bigByteArray[pos - 1];
                    for (int k = 1; k < qty_size2; k++) {
                        check = (byte) (check ^ bigByteArray[pos - 1 + k]);
                    }
                    // A failed checksum or trailer does not end the search; later starts in the
                    // array are still tried.
                    if (check == bigByteArray[pos + qty_size2 - 1] &&
                            bigByteArray[pos + qty_size2] == (byte) 0xaa) {
                        if (bigByteArray[pos + 1 + qty_size2] == (byte) 0xaa) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    // region —— 基础工具（查找/校验/转换）

    /**
     * 从字节流中提取业务数据（去除帧头和校验和）
     *
     * @param data   数据字节流
     * @param header 头部字节流
     * @return 业务数据字节块，业务数据长度为0时返回null
     */
    public static byte[] extractData(byte[] data, byte[] header) {
        int offset = 0;
        int dataLen = data.length;
        int bodyLength = 0;
        int headerLen = header.length;
        byte[] payload = null;

        // Every offset holding 0x57 is tried as a frame start. A candidate that fails any test is
        // dropped and the scan resumes at the next byte, so noise before a frame is skipped.
        while (offset < dataLen) {
            if (data[offset] == (byte) 0x57) {
                // Only header[2], the command byte, is taken from the given header, since the 0x57
                // 0x46 lead bytes are fixed here. With a three-byte header, the bound keeps the
                // length byte at offset+3 readable.
                if (offset + headerLen + 1 <= dataLen &&
                        data[offset + 1] == (byte) 0x46 &&
                        data[offset + 2] == header[2]) {

                    bodyLength = ByteUtils.unsignedByte(data[offset + 3]);

                    // A zero length byte on the first frame with a matching command returns null
                    // at once without trying later frames. This is the same value returned when
                    // nothing is found.
                    if (bodyLength == 0) {
                        return null;
                    }

                    // Seven framing bytes surround the body: two lead bytes, the command, the
                    // length, the checksum and two 0xaa trailers.
                    int completeFrameLen = bodyLength + 7;

                    //获取主体
                    payload = new byte[bodyLength];

                    // 验证数据包完整性
                    if (data[offset] == (byte) 0x57 && offset + completeFrameLen <= dataLen) {
                        // With a three-byte header, the checksum runs over checksumLen =
                        // bodyLength+2 bytes starting at the command byte, and is compared with
                        // the byte at offset+bodyLength+4. For body length 2 the frame is 57 46
                        // cmd 02 b0 b1 ck aa aa, and ck must equal cmd^02^b0^b1.
                        int checksumStart = offset + headerLen;
                        byte checksumByte = data[checksumStart - 1];

                        int checksumLen = completeFrameLen - headerLen - 2;
                        for (int i = 1; i < checksumLen; i++) {
                            checksumByte = (byte) (checksumByte ^ data[checksumStart - 1 + i]);
                        }

                        // 验证校验和
                        if (checksumByte == data[checksumStart + checksumLen - 1]) {
                            if (data[checksumStart + checksumLen] == (byte) 0xaa &&
                                    data[checksumStart + checksumLen + 1] == (byte) 0xaa) {

                                // 提取业务数据
                                int payloadStart = checksumStart + 1;
                                for (int i = 0; i < bodyLength; i++) {
                                    payload[i] = data[payloadStart + i];
                                }
                                return payload;
                            }
                        }
                    }
                }
            }
            offset++;
        }
        // null here means no frame with the expected command byte passed the length, checksum and
        // trailer tests.
        return null;
    }

    /**
     * 使用异或校验验证收到的这条命令是否合法
     *
     * @param data   数据字节流
     * @param header 头部字节流
     * @return true校验通过, false校验失败
     */
    static boolean validateReceivedDataWithXorCheck(byte[] data, byte[] header) {
        int dataLen = data.length;
        int headerLen = header.length;
        boolean headerMatch = true;

        if (dataLen == 0) {
            return false;
        }

        // 检查头部是否匹配
        for (int i = 0; i < headerLen; i++) {
            // The header must sit at index 0 of data; unlike the scanning methods, a reply with
            // any bytes before the frame fails here.
            if (data[i] == header[i]) {
                headerMatch = true;
            } else {
                headerMatch = false;
                break;
            }
        }

        if (!headerMatch) {
            return false;
        }

        // 校验和验证
        List<Byte> dataList = new ArrayList<>();
        // Bytes are collected from index 2, after the two lead bytes, up to the first pair of
        // consecutive 0xaa bytes, or to the end if there is none. A body that itself holds 0xaa
        // 0xaa is cut at that pair.
        for (int i = 2; i < dataLen; i++) {
            if (i + 1 < dataLen && data[i] == data[i + 1] && data[i + 1] == (byte) 0xaa) {
                break;
            }
            dataList.add(data[i]);
        }

        // 计算异或校验和
        byte checksum = 0x00;
        // The last collected byte is taken as the checksum and the bytes before it are XORed. For
        // 57 46 41 01 05 45 aa aa the list is 41 01 05 45, and 0x41^0x01^0x05 = 0x45 matches.
        for (int j = 0; j < dataList.size() - 1; j++) {
            checksum = (byte) (checksum ^ dataList.get(j));
        }

        return checksum == dataList.get(dataList.size() - 1);
    }

    /**
     * 0d 0a 0x转化为00.00形式
     *
     * @param data 两个字节的数据
     * @return 格式化结果，长度不为2时返回"-1"
     */
    public static String formatDecimalPair(byte[] data) {
        if (data.length != 2) {
            return "-1";
        }

        // The first byte is the whole part and the second is added as hundredths, both read
        // unsigned, so 0d 0a gives 13 + 10/100 = "13.10". A second byte above 99 carries into the
        // whole part, so 01 96 (150) gives "2.50".
        double value = ByteUtils.unsignedByte(data[0]) + ByteUtils.unsignedByte(data[1]) / 100d;
        // The English locale fixes '.' as the decimal separator whatever the device locale, and
        // two fraction digits are forced so 5 prints as "5.00". The largest input, 255 + 2.55,
        // stays below 1000, so no grouping comma appears.
        NumberFormat format = NumberFormat.getNumberInstance(Locale.ENGLISH);
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        return format.format(value);
    }

    /**
     * 0d 0a 0x转化为00.00形式
     *
     * @param data 两个字节的数据
     * @return 格式化结果，长度不为2时返回"-1"
     */
    public static String formatTwoByteValue(byte[] data) {
        if (data.length != 2) {
            return "-1";
        }

        // This is the same computation and formatting as formatDecimalPair, so the two methods
        // return equal strings for the same input.
        double value = ByteUtils.unsignedByte(data[0]) + ByteUtils.unsignedByte(data[1]) / 100d;
        NumberFormat format = NumberFormat.getNumberInstance(Locale.ENGLISH);
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        return format.format(value);
    }

    // endregion

    // region —— 业务解析（打印机状态/RFID/响应）

    /**
     * 用于解析page end命令或者pages end命令的返回值
     *
     * @param count       传给总结束命令的参数
     * @param printMethod 1为页结束，其他为总结束
     * @param callback    回调
     * @param stopPrint   true  终止打印
     * @return 是否成功
     */
    public static boolean parsePageEndCommandResponse(int count, int printMethod, OutputStream outputStream, InputStream inputStream, PrintCallback callback, boolean stopPrint) {
        // Only a result of 0 counts as success. A result of -1 is a failure that may be reported,
        // and any other value returns false without a callback.
        if (printMethod == 1) {  // 页结束
            Logger2.log("DataCheckWiFi","SDK-功能测试-进入到页结束状态");
            int result = PrinterTransport.sendCommand(outputStream, inputStream, callback);
            Logger2.log("DataCheckWiFi","SDK-功能测试-进入到页结束状态-页结束返回参数："+result);
            // In the page-end branch, a -1 always sets the SdkState interrupted flag. Code 16 goes
            // to the callback only when stopPrint is false, so callers passing true get no
            // callback.
            if(result == -1){
                if (stopPrint) {
                    SdkState.getInstance().setInterrupted(true);
                    return false;
                } else {
                    SdkState.getInstance().setInterrupted(true);
                    callback.onResultCode(16);
                    return false;
                }
            }
            return result == 0;
        } else {   // 总结束
            // The count is passed through to sendCommandCount. Unlike the page-end branch, a -1
            // here leaves the interrupted flag untouched and only reports code 16 when stopPrint
            // is false.
            int result = PrinterTransport.sendCommandCount(count, outputStream, inputStream, callback);
            Logger2.log("DataCheckWiFi","SDK-功能测试-进入到总结束状态-页结束返回参数："+result);
            if(result == -1){
                if (stopPrint) {
                    return false;
                } else {
                    callback.onResultCode(16);
                    return false;
                }
            }
            return result == 0;
        }
    }

    /**
     * 验证数据完整性并支持重发机制
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调
     * @param header       校验命令参数
     * @param checkout     true只做校验不回调，false校验并回调
     * @return true验证通过，false验证失败
     */
    public static boolean verifyDataWithResend(OutputStream outputStream, InputStream inputStream, PrintCallback callback, int header, boolean checkout) {
        try {
            // One read fills at most these 20 bytes, and anything beyond stays in the stream.
            // Slots the read does not fill stay zero, and containsBytes scans them too.
            byte[] buffer = new byte[20];
            // 等待数据到达（最多约500毫秒）
            boolean hasData = false;
            // available() is polled 50 times with 10 ms sleeps, so the first reply gets about 500
            // ms before the resend path is taken.
            for (int i = 0; i < 50; i++) {
                if (inputStream.available() > 0) {
                    hasData = true;
                    break;
                }
                Thread.sleep(10);
            }

            // The three reference commands differ only in the second argument (0, 1, 2). A reply
            // containing the first ends with true, one containing the second selects the 50-round
            // branch with 100 ms pauses, and the third is what every resend round writes.
            byte[] dataBuffer = WifiCommandFactory.buildWifiPositionCommand(header, 0);
            byte[] dataBuffer400 = WifiCommandFactory.buildWifiPositionCommand(header, 1);
            byte[] dataBuffer600 = WifiCommandFactory.buildWifiPositionCommand(header, 2);
            if (hasData) {
                // 读取数据
                inputStream.read(buffer);
                Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验-第一次接受数据：" + ByteUtils.bytesToHexLiteral(buffer));
                boolean abnormal;
                // With checkout true the buffer goes to isWifiResponseValid; otherwise it goes to
                // dispatchWifiCallback with the callback. A true result from either ends the
                // method with false before the match tests, and no code 16 is sent from here.
                if (checkout) {
                    abnormal = WifiResponseParser.isWifiResponseValid(buffer);
                } else {
                    abnormal = WifiResponseParser.dispatchWifiCallback(buffer, callback);
                }
                Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验-第一次接受数是否据异常:" + abnormal);
                if (abnormal) {
                    return false;
                }

                // The first reference command is tested before the second, so a buffer holding
                // both counts as passed.
                boolean passed = containsBytes(buffer, dataBuffer);
                Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验-第一次接受数据是否校验通过：" + passed);
                if (passed) {
                    return true;
                } else if (containsBytes(buffer, dataBuffer400)) {
                    Thread.sleep(100);
                    // Each of up to 50 rounds writes the resend command, waits about 500 ms for
                    // data and reads into a fresh 20-byte buffer. A round with no reply is only
                    // logged, so this branch can block for about 25 seconds plus any 100 ms
                    // pauses.
                    for (int i = 0; i < 50; i++) {
                        byte[] buffer2 = new byte[20];
                        outputStream.write(dataBuffer600);
                        Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验拒绝第" + i + "次重发：" + ByteUtils.bytesToHexLiteral(dataBuffer600) + "是否取消任务：" + checkout);
                        boolean hasData2 = false;
                        for (int j = 0; j < 50; j++) {
                            if (inputStream.available() > 0) {
                                hasData2 = true;
                                break;
                            }
                            Thread.sleep(10);
                        }
                        if (hasData2) {
                            inputStream.read(buffer2);
                            Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验拒绝第" + i + "收到数据：" + ByteUtils.bytesToHexLiteral(buffer2));
                            boolean abnormal2;
                            if (checkout) {
                                abnormal2 = WifiResponseParser.isWifiResponseValid(buffer2);
                            } else {
                                abnormal2 = WifiResponseParser.dispatchWifiCallback(buffer2, callback);
                            }
                            Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验拒绝第" + i + "收到数据-是否异常；" + abnormal2);
                            if (abnormal2) {
                                return false;
                            }
                            boolean passed2 = containsBytes(buffer2, dataBuffer);
                            Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验拒绝第" + i + "收到数据-校验结果；" + passed2);
                            if (passed2) {
                                return true;
                            } else if (containsBytes(buffer2, dataBuffer400)) {
                                Thread.sleep(100);
                            }
                        } else {
                            Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验拒绝第" + i + "次收到数据进行下次循环");
                        }
                    }
                    Logger2.log("DataCheckWiFi", "SDK-功能测试-数据重发完成未能校验通过+是否取消任务：" + checkout);
                    // Once the rounds run out, the interrupted flag and code 16 are set only when
                    // checkout is false; the return value is false either way.
                    if (!checkout) {
                        Logger2.log("DataCheckWiFi", "200行拒绝-开启回调");
                        SdkState.getInstance().setInterrupted(true);
                        callback.onResultCode(16);
                    }
                    return false;
                } else {
                    // 非拒绝时的重发逻辑
                    for (int i = 0; i < 10; i++) {
                        byte[] buffer2 = new byte[20];
                        outputStream.write(dataBuffer600);
                        Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验-非拒绝第" + i + "次重发：" + ByteUtils.bytesToHexLiteral(dataBuffer600));

                        boolean hasData2 = false;
                        for (int j = 0; j < 50; j++) {
                            if (inputStream.available() > 0) {
                                hasData2 = true;
                                break;
                            }
                            Thread.sleep(10);
                        }
                        if (hasData2) {
                            inputStream.read(buffer2);
                            Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验-非拒绝第" + i + "次收到数据：" + ByteUtils.bytesToHexLiteral(buffer2) + "是否退出打印；" + checkout);

                            boolean abnormal2;
                            if (checkout) {
                                abnormal2 = WifiResponseParser.isWifiResponseValid(buffer2);
                            } else {
                                abnormal2 = WifiResponseParser.dispatchWifiCallback(buffer2, callback);
                            }
                            Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验-非拒绝第" + i + "次收到数据-是否异常" + abnormal2);
                            if (abnormal2) {
                                return false;
                            }
                            boolean passed2 = containsBytes(buffer2, dataBuffer);
                            Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验-非拒绝第" + i + "次收到数据-校验结果；" + passed2);
                            if (passed2) {
                                return true;
                            } else if (containsBytes(buffer2, dataBuffer400)) {
                                Thread.sleep(100);
                            }
                        } else {
                            Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验-非拒绝-进行下次询问");
                        }
                    }

                    if (!checkout) {
                        Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验-非拒绝-超时-开启回调");
                        SdkState.getInstance().setInterrupted(true);
                        callback.onResultCode(16);
                    }
                    return false;
                }
            } else {
                // 没有接受到数据的情况
                for (int i = 0; i < 50; i++) {
                    byte[] buffer2 = new byte[20];
                    outputStream.write(dataBuffer600);
                    Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验-超时第" + i + "次重发：" + ByteUtils.bytesToHexLiteral(dataBuffer600));

                    boolean hasData2 = false;
                    for (int j = 0; j < 50; j++) {
                        if (inputStream.available() > 0) {
                            hasData2 = true;
                            break;
                        }
                        Thread.sleep(10);
                    }

                    if (hasData2) {
                        inputStream.read(buffer2);
                        Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验-超时第" + i + "收到数据：" + ByteUtils.bytesToHexLiteral(buffer2));

                        boolean abnormal2;
                        if (checkout) {
                            abnormal2 = WifiResponseParser.isWifiResponseValid(buffer2);
                        } else {
                            abnormal2 = WifiResponseParser.dispatchWifiCallback(buffer2, callback);
                        }
                        Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验-超时第" + i + "收到数据-异常退出；" + abnormal2);
                        if (abnormal2) {
                            return false;
                        }
                        boolean passed2 = containsBytes(buffer2, dataBuffer);
                        Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验-超时第" + i + "收到数据-校验结果；" + passed2);
                        if (passed2) {
                            return true;
                        } else if (containsBytes(buffer2, dataBuffer400)) {
                            Thread.sleep(100);
                        }
                    } else {
                        Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验-超时第" + i + "次超时进行下次循环");
                    }
                }

                if (!checkout) {
                    Logger2.log("DataCheckWiFi", "SDk-功能测试发送完包数据-检查200行校验-未接收到数据—超时重发-询问失败调用回调");
                    SdkState.getInstance().setInterrupted(true);
                    callback.onResultCode(16);
                }
                return false;
            }

        } catch (Exception e) {
            // Any exception, including an interrupted sleep or a stream failure, ends with false.
            // When checkout is false it also sets the interrupted flag and sends code 19 instead
            // of 16.
            if (!checkout) {
                SdkState.getInstance().setInterrupted(true);
                callback.onResultCode(19);
            }
            return false;
        }
    }

    /**
     * 计算异或校验值
     *
     * @param data         判断的数组
     * @param packageStart 帧起始下标
     * @return 校验值，长度越界时返回-1
     */
    public static int calculateXorChecksum(byte[] data, int packageStart) {
        // The result starts as the command byte XOR the length byte, then folds in the length-many
        // bytes that follow. Both sides are sign-extended ints, and the result still equals the
        // stored checksum byte compared as an int, because XOR of sign-extended bytes is the sign
        // extension of their byte XOR.
        int checkSumIndex = data[packageStart + 2] ^ data[packageStart + 3];
        // The length byte must be smaller than the number of bytes from packageStart+3 to the end,
        // so the last byte read, at packageStart+3+length, stays in range; otherwise -1 is
        // returned.
        if (data[packageStart + 3] < (data.length - 3 - packageStart)) {
            for (int i = 1; i <= data[packageStart + 3]; i++) {
                checkSumIndex = checkSumIndex ^ data[packageStart + 3 + i];
            }
        } else {
            return -1;
        }
        return checkSumIndex;
    }

    public static void fillDefaultRfid(HashMap<String, Object> map) {
        // Strings default to empty and numbers to -1; RfidDefaultState -1 marks this fallback,
        // while parseRfidTag sets it to 0. Because put replaces existing keys, a partly filled map
        // ends with only these defaults for the seven keys.
        map.put("RfidUuid", "");
        map.put("RfidBarCode", "");
        map.put("RfidBatchSerialNumber", "");
        map.put("RfidAllPaperMetres", -1);
        map.put("RfidUsedPaperMetres", -1);
        map.put("RfidConsumablesType", -1);
        map.put("RfidDefaultState", -1);
    }

    private static void processStatusByte(PrinterCallback callback, byte res, int type) {
        int status = ByteUtils.unsignedByte(res);
        // With type 2 the raw unsigned byte is kept. Any other type maps 0 to 1 and every nonzero
        // value to 0, so 0x00 becomes 1 and 0x05 becomes 0.
        if (type == 2) {
        } else {
            if (status == 0) {
                status = 1;
            } else {
                status = 0;
            }
        }
        // Commands.printerStatus is static and shared, so the callback fires only when the value
        // differs from the last one stored by any caller, not once per frame.
        if (Commands.printerStatus != status) {
            Commands.printerStatus = status;
            callback.onStatusChanged(Commands.printerStatus);
        }
    }

    private static void processStatusByteD(PrinterCallback callback, byte res) {
        int status = ByteUtils.unsignedByte(res);
        // The cover value follows the same change-only rule and is reported through onProgress as
        // the raw unsigned byte.
        if (Commands.coverStatus != status) {
            Commands.coverStatus = status;
            callback.onProgress(Commands.coverStatus);
        }
    }

    private static void processStatusByteE(PrinterCallback callback, byte res) {
        int status = ByteUtils.unsignedByte(res);
        // The ribbon value is reported through onError each time it changes from the stored one.
        if (Commands.ribbonStatus != status) {
            Commands.ribbonStatus = status;
            callback.onError(Commands.ribbonStatus);
        }
    }

    private static void processStatusByteF(PrinterCallback callback, byte res) {
        int status = ByteUtils.unsignedByte(res);
        // This value is stored only; no callback is made for it.
        if (Commands.errorStatus != status) {
            Commands.errorStatus = status;
        }
    }

    /**
     * 解析硬件状态帧
     *
     * @param type         为2时直接使用状态值，否则取反
     * @param start        开始查找的下标
     * @param res          返回数组
     * @param callback     回调
     */
    public static void parseStatusFrame(int type, int start, byte[] res, PrinterCallback callback) {
        boolean is_head_contains = false;
        int res_len = res.length;
        byte[] header = CommandBuilder.getInstance().getCommandHeaderDD();
        // An empty array returns before any header is compared, and no callback or state change
        // happens.
        if (res_len == 0) {
            return;
        }
        // Bytes before start are ignored.
        for (int i = start; i < res_len; i++) {
            if (res[i] == header[0]) {//检查是否为状态帧
                // Status frames have a fixed length of 20 bytes, so a candidate start with fewer
                // than 20 bytes left is skipped.
                int dwReadLength = 20;
                if (i + dwReadLength > res_len) {
                    continue;
                }
                // Only the first three header bytes are compared, whatever the length of the array
                // from getCommandHeaderDD.
                int j = 1;
                is_head_contains = false;
                for (; j < 3; j++) {
                    if (res[i + j] != header[j]) {
                        break;
                    }
                    if (j == 2) {
                        is_head_contains = true;
                    }
                }
                if (is_head_contains) {//如果是状态则判断包头数据是否正确
                    // The checksum XORs indices i+2 through i+16, the third header byte and the 14
                    // bytes after it. It must equal the byte at i+17, with 0xaa at i+18 and i+19.
                    byte checksum = res[i + 3 - 1];
                    for (int k = 1; k < dwReadLength - 5; k++) {
                        checksum = (byte) (checksum ^ res[i + 3 - 1 + k]);
                    }
                    if (checksum == res[i + dwReadLength - 3] &&
                            res[i + dwReadLength - 2] == (byte) 0xaa) {
                        if (res[i + dwReadLength - 1] == (byte) 0xaa) {

                            // Any valid status frame sets paperStatus to 1, and no callback is
                            // made for that change.
                            if (Commands.paperStatus != 1) {
                                Commands.paperStatus = 1;
                            }

                            // The four status bytes sit at i+13 through i+16, inside the
                            // checksummed range, and are applied in this order. Only the first
                            // valid frame is used; later ones in res are ignored.
                            processStatusByte(callback, res[i + 3 + 10], type);

                            processStatusByteD(callback, res[i + 3 + 11]);

                            processStatusByteE(callback, res[i + 3 + 12]);

                            processStatusByteF(callback, res[i + 3 + 13]);

                            return;
                        }
                    }
                }
            }
        }
    }

    public static HashMap<String, Object> parseResponse(byte[] res) {
        HashMap<String, Object> resultMap = new HashMap<>(7);
        // A reply holding the 1B header anywhere is treated as an RFID reply. If the
        // getFrame1AZeroCommand bytes are also present, the defaults are returned without parsing.
        if (PacketCodec.containsBytes(res, CommandBuilder.getInstance().getCommandHeader1B())) {
            if (containsBytes(res, CommandBuilder.getInstance().getFrame1AZeroCommand())) {
                fillDefaultRfid(resultMap);
                return resultMap;
            } else {
                return parseRfidFrame(res);
            }
        }
        // Arrays without the 1B header also get the default map.
        fillDefaultRfid(resultMap);
        return resultMap;
    }

    /**
     * 校验RFID帧，校验通过时解析RFID信息，否则返回默认值
     *
     * @param data 数据字节流
     * @return RFID信息
     */
    private static HashMap<String, Object> parseRfidFrame(byte[] data) {
        HashMap<String, Object> resultMap = new HashMap<>(7);
        int offset = 0;

        int dataLen = data.length;
        int bodyLength = 0;
        while (offset < dataLen) {
            bodyLength = 0;
            if (data[offset] == (byte) 0x57) {
                // A frame start needs 57 46 1b and a readable length byte at offset+3.
                if (offset + 3 + 1 <= dataLen &&
                        data[offset + 1] == (byte) 0x46 &&
                        data[offset + 3 - 1] == (byte) 0x1b) {

                    bodyLength = ByteUtils.unsignedByte(data[offset + 3]);

                }
            }
            // bodyLength is set only by a header at the current offset, so offsets without a
            // frame are skipped. parseRfidTag reads fixed offsets from the frame start.
            if (bodyLength == 0) {
                offset++;
                continue;
            }


            // The checksum works as in extractData with a three-byte header: bytes offset+2
            // through offset+bodyLength+3 are XORed and compared with offset+bodyLength+4, and two
            // 0xaa bytes must follow.
            int completeFrameLen = bodyLength + 7;

            // 验证数据包完整性
            if (data[offset] == (byte) 0x57 && offset + completeFrameLen <= dataLen) {
                int checksumStart = offset + 3;
                byte checksumByte = data[checksumStart - 1];

                int checksumLen = completeFrameLen - 3 - 2;
                for (int i = 1; i < checksumLen; i++) {
                    checksumByte = (byte) (checksumByte ^ data[checksumStart - 1 + i]);
                }

                // 验证校验和
                if (checksumByte == data[checksumStart + checksumLen - 1]) {
                    if (data[checksumStart + checksumLen] == (byte) 0xaa &&
                            data[checksumStart + checksumLen + 1] == (byte) 0xaa) {
                        // The copy runs from the 0x57 byte to the end of data, not just to the
                        // frame end, so parseRfidTag's offsets count from the frame start.
                        return parseRfidTag(Arrays.copyOfRange(data, offset, dataLen));
                    }
                }
            }
            offset++;
        }
        // When no frame passes, the default map is returned.
        fillDefaultRfid(resultMap);
        return resultMap;
    }

    private static HashMap<String, Object> parseRfidTag(byte[] data) {
        HashMap<String, Object> result = new HashMap<>(7);
        // Offsets count from the 0x57 byte: bytes 0 to 3 are the lead bytes, command and length,
        // the UUID is bytes 4 to 11, and the barcode length byte is at 12, so at least 13 bytes
        // are needed.
        int index = 12;

        if (data.length <= index) {
            fillDefaultRfid(result);
            return result;
        }

        byte[] temp = new byte[8];
        // UUID解析
        int start = 4;
        int end = start + temp.length;
        int flag = 0;
        for (int i = start; i < end; i++) {
            temp[flag] = data[i];
            flag++;
        }
        // The eight UUID bytes are stored as a hex string produced by ByteUtils.bytesToHex.
        result.put("RfidUuid", ByteUtils.bytesToHex(temp));

        // 条码长度解析
        int barCodeLenStart = index;
        int barCodeLen = ByteUtils.unsignedByte(data[barCodeLenStart]);
        // index moves past the barcode and must still point inside data, because the batch length
        // byte is read there next.
        index = barCodeLenStart + 1 + barCodeLen;
        if (index >= data.length) {
            fillDefaultRfid(result);
            return result;
        }

        temp = new byte[barCodeLen];
        start = barCodeLenStart + 1;
        end = start + temp.length;
        flag = 0;
        for (int i = start; i < end; i++) {
            temp[flag] = data[i];
            flag++;
        }
        // new String without a charset decodes the barcode with the platform default charset; the
        // batch serial below is decoded the same way.
        result.put("RfidBarCode", new String(temp));

        // 批次序列号解析
        int batchSerialLenStart = index;
        int batchSerialLen = ByteUtils.unsignedByte(data[batchSerialLenStart]);
        index = batchSerialLenStart + 1 + batchSerialLen;
        // The five bytes after the batch serial hold two bytes of total metres, two of used metres
        // and one type byte, so index+4 must be inside data. For example, barcode length 3 puts
        // the barcode at 13 to 15 and the batch length at 16; batch length 2 puts the batch at 17
        // to 18, index becomes 19, and bytes 19 to 23 must exist.
        if (index + 4 >= data.length) {
            // fillDefaultRfid overwrites the UUID and barcode already put, so a failed parse
            // returns only defaults.
            fillDefaultRfid(result);
            return result;
        }

        temp = new byte[batchSerialLen];
        start = batchSerialLenStart + 1;
        end = start + temp.length;
        flag = 0;
        for (int i = start; i < end; i++) {
            temp[flag] = data[i];
            flag++;
        }
        result.put("RfidBatchSerialNumber", new String(temp));

        // 总米数解析
        int allPaperMetersStart = index;
        // Each metre count is a two-byte big-endian unsigned value: 0x01 0x2c gives 256*1 + 44 =
        // 300.
        int allPaperMeters = 256 * ByteUtils.unsignedByte(data[allPaperMetersStart]) +
                ByteUtils.unsignedByte(data[allPaperMetersStart + 1]);
        result.put("RfidAllPaperMetres", allPaperMeters);

        // 已使用米数解析
        int usedPaperMetersStart = index + 2;
        int usedPaperMeters = 256 * ByteUtils.unsignedByte(data[usedPaperMetersStart]) +
                ByteUtils.unsignedByte(data[usedPaperMetersStart + 1]);
        result.put("RfidUsedPaperMetres", usedPaperMeters);

        // 耗材类型解析
        int paperTypeStart = index + 4;
        result.put("RfidConsumablesType", ByteUtils.unsignedByte(data[paperTypeStart]));

        // 默认状态设置
        result.put("RfidDefaultState", 0);

        return result;
    }
    // endregion
}
