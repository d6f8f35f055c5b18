/*
 * Parses byte frames exchanged with a printer and runs the 200-line check and self-test exchanges
 * over raw streams. The frames read by extractPayload, computeChecksum and parseRfidTag start with
 * two 85 bytes, a command byte and a length byte, then the payload, an XOR checksum over command,
 * length and payload, and two -86 bytes. The search and validation methods scan a buffer for that
 * shape, and the parsers build PrinterInfo objects, RFID maps or status callbacks from fixed
 * offsets inside a valid frame. dispatchStatus writes the cover, paper, ribbon and printer status
 * fields held statically in Commands, and fires PrinterCallback methods only when a value changes.
 * verify200LineData and runSelfTest write commands, poll the InputStream and report failure
 * through PrintCallback result codes and the SdkState singleton.
 */
package com.melbebex.www.jcprintersdk.parse;

import android.util.Log;

import com.melbebex.www.jcprintersdk.Commands;
import com.melbebex.www.jcprintersdk.info.PrinterInfo;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.state.SdkState;
import com.melbebex.www.jcprintersdk.imaging.ByteUtils;
import com.melbebex.www.jcprintersdk.util.DataCheckUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 协议帧解析器。
 * <p>
 * 负责：
 * <ul>
 *   <li>字节序列匹配（{@link #containsSequence(byte[], byte[])}）</li>
 *   <li>帧校验（{@link #hasValidFrame(byte[], byte[], int)}）</li>
 *   <li>帧提取（{@link #extractPayload(byte[], byte[])}）</li>
 *   <li>响应帧结果查找（{@link #computeChecksum(int, byte[])}）</li>
 *   <li>RFID 响应解析（{@link #parseRfidResult(byte[])}）</li>
 *   <li>打印头信息解析（{@link #parsePrinterInfo(byte[], boolean)}）</li>
 *   <li>状态分发（{@link #dispatchStatus(int, int, byte[], PrinterCallback)}）</li>
 *   <li>各类字段格式化（{@link #formatDecimal} / {@link #toWordValue}）</li>
 *   <li>自检命令收发与 200 行校验混合流程</li>
 * </ul>
 */
public class FrameParser {

    public static boolean enabled = true;

    /**
     * 判断 source 是否存在一段连续 sample
     *
     * @param source 数据源
     * @param sample 采样序列
     * @return 是否存在
     */
    public static boolean containsSequence(byte[] source, byte[] sample) {
        // Brute-force search: each position whose byte equals sample[0] and that leaves room for
        // the whole sample is compared byte by byte. For example, source {1,2,3} with sample {2,3}
        // matches at i = 1. An empty source or an empty sample gives false.
        int sourceLen = source.length;
        int end = sample.length;
        if (sourceLen == 0 || end == 0)
            return false;
        for (int i = 0; i < sourceLen; i++) {
            if (source[i] == sample[0]) {
                // A match starting here would run past the end, so the position is skipped rather
                // than indexed out of range.
                if (i + end > sourceLen)
                    continue;
                int j;
                for (j = 1; j < end; j++) {
                    if (source[i + j] != sample[j])
                        break;
                }
                // j reaches end only when no byte differed, because the inner loop breaks at the
                // first mismatch.
                if (j == end)
                    return true;
            }
        }
        return false;
    }

    /**
     * 判断 source 中是否存在以 sample 开头且剩余长度不小于 length 的片段
     *
     * @param source 数据源
     * @param sample 匹配帧
     * @param length 截取长度
     * @return 是否存在
     */
    public static boolean containsHeader(byte[] source, byte[] sample, int length) {
        // Unlike containsSequence, the room check uses length (the full expected frame size)
        // rather than the sample size. A header near the end of the buffer is therefore ignored
        // when fewer than length bytes follow it. An empty source or a zero length gives false.
        int sourceLen = source.length;
        int end = sample.length;
        if (sourceLen == 0 || length == 0)
            return false;
        for (int i = 0; i < sourceLen; i++) {
            if (source[i] == sample[0] && i + length <= sourceLen) {
                // The loop stops at the first mismatch, so reaching j == end - 1 means sample[1]
                // through sample[end-1] all agreed at this position.
                for (int j = 1; j < end && source[i + j] == sample[j]; j++) {
                    if (j == end - 1)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 校验数据帧是否合法
     *
     * @param source 源数据
     * @param sample 匹配帧
     * @param length 截取长度
     * @return 是否校验成功
     */
    public static boolean hasValidFrame(byte[] source, byte[] sample, int length) {
        // length is the whole frame size, including the header, the checksum and the two -86
        // trailer bytes. For a three-byte sample and length 17, the XOR runs over the 12 bytes at
        // offsets 2..13, the checksum must sit at 14, and -86 must sit at 15 and 16. The first
        // position that passes returns true; failed candidates are skipped and scanning continues.
        int sourceLen = source.length;
        int end = sample.length;
        if (sourceLen == 0 || length == 0)
            return false;
        boolean match = false;
        for (int i = 0; i < sourceLen; i++) {
            if (source[i] == sample[0]) {
                if (i + length > sourceLen) {
                    continue;
                }
                // Reset for each candidate so that a match found at an earlier position is not
                // carried over.
                match = false;
                for (int j = 1; j < end; j++) {
                    if (source[i + j] != sample[j]) {
                        break;
                    }
                    if (j == end - 1) {
                        match = true;
                    }
                }
                if (match) {
                    // With a three-byte sample, this is length minus the two header bytes, the
                    // checksum byte and the two trailer bytes.
                    int frameCount = length - end - 2;
                    byte sum = source[i + end - 1]; // ^去掉头尾分隔符后的依次异或
                    for (int j = 1; j < frameCount; ++j) {
                        sum ^= source[i + end - 1 + j];
                    }
                    if (sum == source[i + end - 1 + frameCount]
                            && source[i + end - 1 + frameCount + 1] == -86
                            && source[i + end - 1 + frameCount + 2] == -86)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 查找以 flag 开头的帧，并对其后直到 AA AA 之前的字节做异或校验
     *
     * @param source 源数据
     * @param flag 帧首
     * @return 是否校验成功
     */
    static boolean hasChecksumFrame(byte[] source, byte[] flag) {
        // Only positions holding 85 are tried, and the full flag must match there, starting with
        // that byte. The byte right after the flag is read as the payload length. The first
        // matching header decides the result; later frames are not tried.
        if (source != null && flag != null) {
            int len = source.length;
            int length = flag.length;

            for (int i = 0; i < len; i++) {
                if (source[i] != 85) continue;
                if (i + length + 1 < len) {
                    boolean headerFlag = true;

                    for (int j = 0; j < length; j++) {
                        if (source[i + j] != flag[j]) {
                            headerFlag = false;
                            break;
                        }
                    }
                    if (headerFlag) {
                        int receiveDataLen = ByteUtils.unsignedByte(source[i + length]);
                        // The buffer must hold at least the payload length plus 7 bytes from i,
                        // otherwise the search ends with false at once; e.g. length 3 at i = 0
                        // needs 10 bytes.
                        if (len < receiveDataLen + i + 7) {
                            return false;
                        }
                        List<Byte> list = new ArrayList<>();
                        // Bytes are gathered from i + 2. The last gathered byte is taken as the
                        // checksum, and all the others are XORed and compared with it.
                        for (int j = i + 2; j < len; j++) {
                            // Stops before the first two consecutive -86 bytes (the trailer); if
                            // no such pair exists, gathering runs to the end of source.
                            if (j + 1 < len && source[j] == source[j + 1] && source[j + 1] == -86)
                                break;
                            list.add(source[j]);
                        }
                        int checkLen = list.size();
                        int sum = 0;
                        for (int j = 0; j < checkLen - 1; j++) {
                            sum ^= list.get(j);
                        }
                        return sum == list.get(checkLen - 1);
                    }
                }
            }

        }
        return false;
    }

    /**
     * 格式化转成小数
     *
     * @param proto    16进制数据
     * @param hiEndian 是否大端
     * @return String 格式化后
     */
    public static String formatDecimal(byte[] proto, boolean hiEndian) {
        // Only two-byte input is accepted; any other length gives the string "-1" before
        // conversion.
        if (proto.length != 2) {
            return "-1";
        }
        return decimalFromBytes(proto, hiEndian);
    }

    /**
     * 格式化转成小数
     *
     * @param proto    16进制数据
     * @param hiEndian 是否大端
     * @return String 格式化后
     */
    public static String formatFixedPoint(byte[] proto, boolean hiEndian) {
        // Applies the same length check and the same conversion as formatDecimal.
        if (proto.length != 2) {
            return "-1";
        }
        return decimalFromBytes(proto, hiEndian);
    }

    /**
     * 保留两位小数
     *
     * @param proto    16进制数据
     * @param hiEndian 是否大端
     * @return 格式化后
     */
    private static String decimalFromBytes(byte[] proto, boolean hiEndian) {
        // Big-endian mode reads the two bytes as an unsigned 16-bit count of hundredths: {1, 44}
        // gives 300 / 100 = "3.00". Otherwise the first byte is the integer part and the second
        // byte is added as hundredths: {3, 5} gives "3.05", while {3, 150} gives 3 + 1.50 =
        // "4.50".
        if (proto == null || proto.length != 2) {
            return "-1";
        }
        double value;
        if (hiEndian) {
            value = (double) (ByteUtils.unsignedByte(proto[0]) * 256 + ByteUtils.unsignedByte(proto[1])) / 100.0d;
        } else {
            value = (double) ByteUtils.unsignedByte(proto[0]) + (ByteUtils.unsignedByte(proto[1]) / 100.0d);
        }
        // Locale.ENGLISH fixes the decimal separator to a dot, and equal minimum and maximum
        // fraction digits always yield exactly two decimals.
        NumberFormat df = NumberFormat.getNumberInstance(Locale.ENGLISH);
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);
        return df.format(value);
    }

    /**
     * 提取帧数据
     *
     * @param source 源数据
     * @param comp   指令
     * @return 提取到的数据，失败时为 null
     */
    public static byte[] extractPayload(byte[] source, byte[] comp) {
        // Returns a copy of the payload of the first frame whose header is 85 85 followed by
        // comp[2] as the command byte, and whose XOR checksum and -86 -86 trailer agree. With a
        // three-byte comp and length 2, the frame is 9 bytes: payload at offsets 4 and 5, XOR over
        // offsets 2..5, checksum at 6, and trailer at 7 and 8. A short buffer or a bad checksum
        // moves on to the next 85.
        int sourceLen = source.length;
        int end = comp.length;
        byte[] model = null;
        for (int i = 0; i < sourceLen; i++) {
            if (source[i] == 85) {
                // The command and length bytes must lie inside source before they are read.
                if (i + end + 1 >= sourceLen)
                    continue;
                if (source[i + 1] != 85 || source[i + 2] != comp[2])
                    continue;
                int length = ByteUtils.unsignedByte(source[i + 3]); // 数据长度
                // A zero length byte ends the whole search with null at once, even if a valid
                // frame follows later.
                if (length == 0)
                    return null;
                model = new byte[length];
                // The 7 bytes beyond the payload are the two header bytes, the command byte, the
                // length byte, the checksum byte and the two trailer bytes.
                int frameSize = length + 7;
                if (source[i] == 85 && i + frameSize <= sourceLen) {
                    byte sum = source[i + end - 1]; // ^去掉头尾分隔符后的依次异或
                    int frameCount = frameSize - end - 2;
                    for (int j = 1; j < frameCount; ++j) {
                        sum ^= source[i + end - 1 + j];
                    }
                    if (sum == source[i + end - 1 + frameCount]
                            && source[i + end - 1 + frameCount + 1] == -86
                            && source[i + end - 1 + frameCount + 2] == -86) {
                        // The payload starts right after the length byte, at i + end + 1.
                        for (int k = 0; k < length; ++k) {
                            model[k] = source[i + end + 1 + k];
                        }
                        return model;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 按指令码查找响应帧结果
     *
     * @param code 指令码
     * @param data 数据
     * @return 匹配帧中的结果字节；含 unsupportedResponse 返回 -2，含 missingDataResponse 返回 -3，否则 -1
     */
    public static int computeChecksum(int code, byte[] data) {
        // Returns the result byte of a reply frame that matches code, not a checksum. The -2 and
        // -3 answers take priority and are detected anywhere in data. Otherwise the scan looks for
        // an eight-byte frame 85 85 cmd len result chk -86 -86. It requires cmd to be the letter
        // code mapped from code and chk to equal extractChecksum, and returns the result byte as a
        // signed value. Codes 0, 1, 2, 5, 6, 7 and 9 map to letterCodes indexes 0 through 6; any
        // other code never matches and yields -1.
        int length = data.length;
        byte[] array = new byte[length];
        System.arraycopy(data, 0, array, 0, data.length);
        if (containsSequence(data, Commands.unsupportedResponse))
            return -2;
        if (containsSequence(data, Commands.missingDataResponse)) {
            return -3;
        }
        for (int i = 0; i < length; i++) {
            // Fewer than eight bytes remain from i, so no further frame can fit and the search
            // ends with -1.
            if (i + 7 >= length) {
                return -1;
            }
            // The frame must start with 85 85 and have -86 at offsets 6 and 7, which fixes the
            // frame at a one-byte payload at offset 4.
            if (85 == array[i] && array[i + 1] == 85 && array[i + 7 - 1] == -86 && array[i + 7] == -86) {
                int calCheck = extractChecksum(array, i);
                // Inside the switch, continue resumes the outer for loop, so a candidate with the
                // wrong command byte or checksum just advances i.
                switch (code) {
                    case 0:
                        if (array[i + 2] == Commands.letterCodes[0] && calCheck == array[i + 5]) {
                            return array[i + 4];
                        }
                        continue;

                    case 1:
                        if (array[i + 2] == Commands.letterCodes[1] && calCheck == array[i + 5]) {
                            return array[i + 4];
                        }
                        continue;

                    case 2:
                        if (array[i + 2] == Commands.letterCodes[2] && calCheck == array[i + 5]) {
                            return array[i + 4];
                        }
                        continue;

                    case 5:
                        if (array[i + 2] == Commands.letterCodes[3] && calCheck == array[i + 5]) {
                            return array[i + 4];
                        }
                        continue;

                    case 6:
                        if (array[i + 2] == Commands.letterCodes[4] && calCheck == array[i + 5]) {
                            return array[i + 4];
                        }
                        continue;

                    case 7:
                        if (array[i + 2] == Commands.letterCodes[5] && calCheck == array[i + 5]) {
                            return array[i + 4];
                        }
                        continue;

                    case 9:
                        if (array[i + 2] == Commands.letterCodes[6] && calCheck == array[i + 5]) {
                            return array[i + 4];
                        }
                        continue;
                }
            }
        }

        return -1;
    }


    /**
     * 提取校验码
     *
     * @param data  所有数据
     * @param index 索引
     * @return 校验码
     */
    static int extractChecksum(byte[] data, int index) {
        // XORs the command byte, the length byte and the len bytes after it, where len is
        // data[index + 3] read as a signed byte. For 85 85 cmd 1 r chk the result is cmd ^ 1 ^ r,
        // which computeChecksum compares with chk. Returns -1 when those covered bytes would run
        // past the end of data.
        int loopLen = data[index + 3];
        int sum = data[index + 2] ^ data[index + 3];
        if (loopLen >= data.length - 3 - index) {
            return -1;
        } else {
            for (int i = 1; i <= loopLen; i++) {
                sum ^= data[index + 3 + i];
            }
            return sum;
        }
    }

    /**
     * 解析打印头信息
     *
     * @param cmd      数据
     * @param hiEndian 是否大端
     * @return 解析后的对象体
     */
    public static PrinterInfo parsePrinterInfo(byte[] cmd, boolean hiEndian) {
        // Payload offsets are read as follows. Offsets 0-1 hold the hardware version and 2-3 the
        // software version, each formatted by decimalFromBytes. Offsets 4-5 hold the head width as
        // data[4] * 256 + unsigned data[5], e.g. {1, 128} gives 384. Offset 6 holds printing
        // accuracy and 7 head alignment. Offsets 8 and 9 are flags that are true only when equal
        // to 1. supportGetPrinterInfo is 0 on success and -1 otherwise, in which case the other
        // fields keep PrinterInfo's defaults.
        PrinterInfo msg = new PrinterInfo();
        byte[] flag = Commands.printerInfoHeader;
        byte[] data = extractPayload(cmd, flag);
        // Payloads shorter than 10 bytes are treated as a failure, so all the fixed offsets below
        // stay in range.
        if (data != null && data.length >= 10) {
            byte[] hardwareVersion = new byte[2];
            System.arraycopy(data, 0, hardwareVersion, 0, 2);
            msg.setHardwareVersion(decimalFromBytes(hardwareVersion, hiEndian));

            byte[] softwareVersion = new byte[2];
            System.arraycopy(data, 2, softwareVersion, 0, 2);
            msg.setSoftwareVersion(decimalFromBytes(softwareVersion, hiEndian));

            byte[] headWidth = new byte[2];
            System.arraycopy(data, 4, headWidth, 0, 2);
            msg.setHeadWidth(headWidth[0] * 256 + ByteUtils.unsignedByte(headWidth[1]));

            msg.setPrintingAccuracy(ByteUtils.unsignedByte(data[6]));

            msg.setPrintHeadAlignment(ByteUtils.unsignedByte(data[7]));

            msg.setSupportRfid(data[8] == 1);

            msg.setPrinterSupportWriteRfid(data[9] == 1);
            msg.setSupportGetPrinterInfo(0);
        } else {
            msg.setSupportGetPrinterInfo(-1);
        }
        return msg;
    }

    /**
     * 字节码转成unsigned word
     *
     * @param data 数据
     * @return unsigned word
     */
    public static int toWordValue(byte[] data) {
        // One byte is taken as the high byte ({2} gives 512), and two bytes as unsigned big-endian
        // ({1, 2} gives 258). Null or any other length gives -1.
        int result = -1;
        if (data == null)
            return result;
        int len = data.length;
        if (len == 1) {
            result = ByteUtils.unsignedByte(data[0]) * 256;
        } else if (len == 2) {
            result = ByteUtils.unsignedByte(data[0]) * 256 + ByteUtils.unsignedByte(data[1]);
        }
        return result;
    }

    /**
     * 打印机状态相关解析
     *
     * @param requestCode 请求码
     * @param start       起始索引
     * @param data        数据
     * @param callback    打印机状态回调
     */
    public static void dispatchStatus(int requestCode, int start, byte[] data, PrinterCallback callback) {
        // The request code picks the expected frame size: 17 bytes for 256 and 512, 27 for 1024,
        // and 20 for codes 768 to 1023 (requestCode / 256 == 3); any other code leaves compLen at
        // 0. Scanning starts at start. Only the first frame whose first three bytes equal
        // statusHeader and whose XOR checksum and -86 -86 trailer check out is read at fixed
        // offsets; the matching updateStatus helpers run, then the method returns. Nothing happens
        // if no frame qualifies.
        int dataLen = data.length;
        byte[] comp = Commands.statusHeader;
        int type = requestCode / 256;
        int compLen = 0;
        if (requestCode == 512
                || requestCode == 256)
            compLen = 17;
        else if (requestCode == 1024) {
            compLen = 27;
        } else if (type == 3) {
            compLen = 20;
        }

        if (dataLen == 0)
            return;
        boolean flag = false;
        for (int i = start; i < dataLen; i++) {
            if (data[i] == comp[0]) {
                // The whole frame must fit in data before any byte of it is read.
                if (i + compLen > dataLen)
                    continue;
                int j;
                flag = false;
                for (j = 1; j < 3; ++j) {
                    if (data[i + j] != comp[j])
                        break;
                    if (j == 2)
                        flag = true;
                }
                if (flag) {
                    // For a 17-byte frame this is 12: XOR over offsets 2..13, checksum at 14,
                    // trailer at 15 and 16.
                    int frameCount = compLen - 3 - 2;
                    byte sum = data[i + 3 - 1]; // ^去掉头尾分隔符后的依次异或
                    for (j = 1; j < frameCount; ++j) {
                        sum ^= data[i + 3 - 1 + j];
                    }
                    if (sum == data[i + 3 - 1 + frameCount]
                            && data[i + 3 - 1 + frameCount + 1] == -86
                            && data[i + 3 - 1 + frameCount + 2] == -86) {
                        // Status offsets by request code: 256 reads offset 12 for A only. 512
                        // reads offset 12 for both A and F, and 13 for D. 1024 reads 21, 22 and
                        // 23. The type-3 frame reads 13 to 16.
                        if (requestCode == 256) {
                            int index = i + 3 + 9;
                            updateStatusA(callback, data[index], requestCode);
                        } else if (requestCode == 512) {
                            int index = i + 3 + 9;
                            updateStatusA(callback, data[index], requestCode); // A
                            updateStatusD(callback, data[index + 1]); // D
                            updateStatusF(callback, data[index]); // F
                        } else if (requestCode == 1024) {
                            updateStatusA(callback, data[i + 21], requestCode); // A
                            updateStatusE(callback, data[i + 22]); // E
                            updateStatusF(callback, data[i + 23]); // F
                        } else if (type == 3) {
                            if (Commands.extendedStatusMode != 1) {
                                Commands.extendedStatusMode = 1;
                            }
                            updateStatusA(callback, data[i + 13], requestCode); // A
                            updateStatusD(callback, data[i + 14]); // D
                            updateStatusE(callback, data[i + 15]); // E
                            updateStatusF(callback, data[i + 16]); // F
                        }

                        // Later frames in data are ignored once one valid frame has been
                        // dispatched.
                        return;
                    }
                }
            }
        }
    }

    /**
     * 更新状态信息，请求码不是 512 时状态取反
     *
     * @param callback    打印机状态回调
     * @param statusByte  状态码
     * @param requestCode 请求码
     */
    private static void updateStatusA(PrinterCallback callback, byte statusByte, int requestCode) {
        // For every request code except 512, the raw byte is turned into a flag: 0 becomes 1 and
        // any nonzero value becomes 0. For 512 the unsigned value passes through, e.g. 2 stays 2.
        // onStatusChanged fires only when the shared Commands.coverStatus changes, so a repeated
        // status produces no callback.
        int stat = ByteUtils.unsignedByte(statusByte);

        if (requestCode != 512) {
            if (stat == 0) {
                stat = 1;
            } else {
                stat = 0;
            }
        }
        if (Commands.coverStatus != stat) {
            Commands.coverStatus = stat;
            callback.onStatusChanged(Commands.coverStatus);
        }
    }

    /**
     * 更新状态信息
     *
     * @param callback 打印机状态回调
     * @param statusByte 状态码
     */
    private static void updateStatusD(PrinterCallback callback, byte statusByte) {
        // Stores the unsigned byte in the shared Commands.paperStatus and reports it through
        // onProgress only when it differs from the stored value.
        int stat = ByteUtils.unsignedByte(statusByte);
        if (Commands.paperStatus != stat) {
            Commands.paperStatus = stat;
            callback.onProgress(Commands.paperStatus);
        }
    }

    /**
     * 更新状态信息
     *
     * @param callback 打印机状态回调
     * @param statusByte 状态码
     */
    private static void updateStatusE(PrinterCallback callback, byte statusByte) {
        // Same change-only pattern, applied to Commands.ribbonStatus and reported through onError.
        int stat = ByteUtils.unsignedByte(statusByte);
        if (Commands.ribbonStatus != stat) {
            Commands.ribbonStatus = stat;
            callback.onError(Commands.ribbonStatus);
        }
    }

    /**
     * 更新状态信息
     *
     * @param callback 打印机状态回调
     * @param statusByte 状态码
     */
    private static void updateStatusF(PrinterCallback callback, byte statusByte) {
        // Commands.printerStatus is updated and logged on change, but no callback is made.
        int stat = ByteUtils.unsignedByte(statusByte);
        if (Commands.printerStatus != stat) {
            DataCheckUtil.logStatus("DataCheck", stat + "");
            Commands.printerStatus = stat;
        }
    }

    /**
     * 枚举标签耗材所有数据
     *
     * @param source 数据
     * @return map (uuid, barcode, serialNumber, m, um, consumableType, defaultState) 标签默认状态:0为解析成功,负数为失败
     */
    public static HashMap<String, Object> parseRfidResult(byte[] source) {
        // Checks are made in order. An RFID reply header comes first: if the empty-reply sequence
        // is also present, the defaults with state -1 are returned, and anything else goes to
        // parseRfidTag. Then come the unsupported reply (-2) and the missing-data reply (-3).
        // Anything else gets state -1. Every returned map carries the same seven keys, with empty
        // strings and -1 as defaults.
        HashMap<String, Object> result = new HashMap<>(7);
        if (containsSequence(source, Commands.rfidHeader)) {
            if (containsSequence(source, Commands.rfidEmptyResponse)) {
                result.put("RfidUuid", "");
                result.put("RfidBarCode", "");
                result.put("RfidBatchSerialNumber", "");
                result.put("RfidAllPaperMetres", Integer.valueOf(-1));
                result.put("RfidUsedPaperMetres", Integer.valueOf(-1));
                result.put("RfidConsumablesType", Integer.valueOf(-1));
                result.put("RfidDefaultState", Integer.valueOf(-1));
                return result;
            } else {
                return parseRfidTag(source);
            }
        } else if (containsSequence(source, Commands.unsupportedResponse)) {
            result.put("RfidUuid", "");
            result.put("RfidBarCode", "");
            result.put("RfidBatchSerialNumber", "");
            result.put("RfidAllPaperMetres", Integer.valueOf(-1));
            result.put("RfidUsedPaperMetres", Integer.valueOf(-1));
            result.put("RfidConsumablesType", Integer.valueOf(-1));
            result.put("RfidDefaultState", Integer.valueOf(-2));
            return result;
        } else if (containsSequence(source, Commands.missingDataResponse)) {
            result.put("RfidUuid", "");
            result.put("RfidBarCode", "");
            result.put("RfidBatchSerialNumber", "");
            result.put("RfidAllPaperMetres", Integer.valueOf(-1));
            result.put("RfidUsedPaperMetres", Integer.valueOf(-1));
            result.put("RfidConsumablesType", Integer.valueOf(-1));
            result.put("RfidDefaultState", Integer.valueOf(-3));
            return result;
        }
        result.put("RfidUuid", "");
        result.put("RfidBarCode", "");
        result.put("RfidBatchSerialNumber", "");
        result.put("RfidAllPaperMetres", Integer.valueOf(-1));
        result.put("RfidUsedPaperMetres", Integer.valueOf(-1));
        result.put("RfidConsumablesType", Integer.valueOf(-1));
        result.put("RfidDefaultState", Integer.valueOf(-1));
        return result;

    }

    /**
     * 校验RFID帧
     *
     * @param source 数据
     * @return map (uuid, barcode, serialNumber, m, um, consumableType, defaultState) 标签默认状态:0为解析成功,-1为失败
     */
    private static HashMap<String, Object> parseRfidTag(byte[] source) {
        // Looks for 85 85 27 with a nonzero length byte, and checks the frame of length + 7 bytes
        // the same way extractPayload does. Everything from that frame start to the end of the
        // buffer is then handed to parseRfidFields. With length 20 the frame is 27 bytes: XOR over
        // offsets 2..23, checksum at 24, trailer at 25 and 26.
        byte[] array = new byte[source.length];
        System.arraycopy(source, 0, array, 0, source.length);
        HashMap<String, Object> result = new HashMap<>(7);
        int dataLen = 0;
        for (int i = 0; i < array.length; i++) {
            // Reset at each position so that a length read at an earlier position cannot be reused
            // here.
            dataLen = 0;
            if (array[i] == 85
                    && i + 3 + 1 < array.length
                    && array[i + 1] == 85
                    && array[i + 2] == 27) {
                dataLen = ByteUtils.unsignedByte(array[i + 3]); // 数据长度
            }
            // 此处没有帧头（或数据长度为0），继续查找
            if (dataLen == 0) {
                continue;
            }
            int frameSize = dataLen + 7;
            if (array[i] == 85 && i + frameSize <= array.length) {
                byte sum = array[i + 2];
                int frameCount = frameSize - 3 - 2;
                for (int j = 1; j < frameCount; j++) {
                    sum ^= array[i + 2 + j];
                }
                if ((sum == array[i + 2 + frameCount])
                        && (array[i + 2 + frameCount + 1] == -86)
                        && (array[i + 2 + frameCount + 2] == -86)) {
                    // Only the frame checksum is verified at this point; parseRfidFields does its
                    // own bounds checks on the variable-length fields.
                    result = parseRfidFields(Arrays.copyOfRange(array, i, array.length));
                    return result;
                }
                // 校验和失败的情况
            }
        }
        // 未找到合法帧
        result.put("RfidUuid", "");
        result.put("RfidBarCode", "");
        result.put("RfidBatchSerialNumber", "");
        result.put("RfidAllPaperMetres", -1);
        result.put("RfidUsedPaperMetres", -1);
        result.put("RfidConsumablesType", -1);
        result.put("RfidDefaultState", -1);
        return result;
    }

    /**
     * 解析RFID
     *
     * @param source 数据
     * @return map (uuid, barcode, serialNumber, m, um, consumableType, defaultState) 标签默认状态为0
     */
    private static HashMap<String, Object> parseRfidFields(byte[] source) {
        // Field layout from the frame start: offsets 4-11 hold an 8-byte UUID returned as hex, and
        // offset 12 holds the barcode length b. Then come b barcode bytes, one serial length byte
        // s, and s serial bytes. The frame ends with a two-byte big-endian total, a two-byte
        // big-endian used amount and one type byte. With b = 4 and s = 3: serial length at 17,
        // serial at 18-20, total at 21-22, used at 23-24, type at 25, so at least 26 bytes are
        // needed.
        int index = 0;
        byte[] array = new byte[source.length];
        System.arraycopy(source, 0, array, 0, source.length);
        HashMap<String, Object> result = new HashMap<>(7);
        if (array.length < 13) {
            // Any failed length check, here and below, returns the same invalid map with state -1.
            return invalidRfidResult();
        }

        // 耗材UUID
        byte[] uuid = new byte[8];
        index = 0;
        for (int i = 4; i < 4 + 8; i++) {
            uuid[index] = array[i];
            index++;
        }
        result.put("RfidUuid", ByteUtils.bytesToHex(uuid));

        // 条形码
        int barCodeLen = ByteUtils.unsignedByte(array[12]);
        // Also guarantees that the serial-length byte at offset 13 + b exists.
        if (13 + barCodeLen >= array.length) {
            return invalidRfidResult();
        }
        byte[] barCode = new byte[barCodeLen];
        index = 0;
        for (int i = 13; i < 13 + barCodeLen; i++) {
            barCode[index] = array[i];
            index++;
        }
        // Barcode and serial bytes are decoded with the platform default charset.
        result.put("RfidBarCode", new String(barCode));

        // 批次序列号
        int serialNumberLen = ByteUtils.unsignedByte(array[12 + barCodeLen + 1]);
        // Reserves room for the serial bytes plus 5 more: two for the total, two for the used
        // amount and one for the type.
        if (13 + barCodeLen + 1 + serialNumberLen + 5 > array.length) {
            return invalidRfidResult();
        }
        byte[] serialNumber = new byte[serialNumberLen];
        index = 0;
        for (int i = 13 + barCodeLen + 1; i < 13 + barCodeLen + 1 + serialNumberLen; i++) {
            serialNumber[index] = array[i];
            index++;
        }
        result.put("RfidBatchSerialNumber", new String(serialNumber));

        // 总耗材(m)
        int start = 12 + 1 + barCodeLen + 1 + serialNumberLen;
        // start equals 13 + b + 1 + s, the first byte after the serial number; the total is read
        // big-endian, so {1, 44} gives 300.
        int allPaperM = ByteUtils.unsignedByte(array[start]) * 256 + ByteUtils.unsignedByte(array[start + 1]);
        result.put("RfidAllPaperMetres", allPaperM);

        // 已使用耗材(m)
        start = start + 2;
        int usedPaperM = ByteUtils.unsignedByte(array[start]) * 256 + ByteUtils.unsignedByte(array[start + 1]);
        result.put("RfidUsedPaperMetres", usedPaperM);

        // 耗材类型
        int consumablesType = ByteUtils.unsignedByte(array[start + 2]);
        result.put("RfidConsumablesType", consumablesType);

        // 0 marks a fully parsed tag.
        result.put("RfidDefaultState", 0);
        return result;
    }

    /**
     * 解析失败时的RFID结果
     *
     * @return map 标签默认状态为-1
     */
    private static HashMap<String, Object> invalidRfidResult() {
        // Carries the same seven keys as a successful parse, so readers of the map find every key
        // whatever the outcome.
        HashMap<String, Object> result = new HashMap<>(7);
        result.put("RfidUuid", "");
        result.put("RfidBarCode", "");
        result.put("RfidBatchSerialNumber", "");
        result.put("RfidAllPaperMetres", -1);
        result.put("RfidUsedPaperMetres", -1);
        result.put("RfidConsumablesType", -1);
        result.put("RfidDefaultState", -1);
        return result;
    }

    /**
     * 发送200行测试指令并进行校验
     *
     * @param out    输出流
     * @param in     输入流
     * @param callback    打印回调
     * @param groupNumber 生成校验指令的参数
     * @param oldVer 为 true 时使用单参数响应检查且不回调错误
     * @return true 校验成功 false 校验失败
     */
    public static boolean verify200LineData(OutputStream out, InputStream in, PrintCallback callback, int groupNumber, boolean oldVer) {
        // Waits up to about 500 ms (50 polls of 10 ms) for a first reply, then branches. A reply
        // containing the check command returns true. A reply containing the refuse command starts
        // a resend loop, any other reply starts a similar loop, and no reply starts a loop that
        // first calls readAndVerify. Each loop writes sendPoint up to 50 times, waits up to 500 ms
        // per round, and adds 100 ms after a refuse reply, so one call can last roughly 30
        // seconds.
        try {
            // At most 20 bytes are taken per read; any rest stays in the stream for the next
            // round.
            byte[] test200LineData = new byte[20];

            int tryCount = 0;
            int available = 0;

            while (tryCount < 50) {
                if (in.available() > 0) {
                    available = 1;
                    break;
                }
                Thread.sleep(10);
                tryCount++;
            }

            // All three commands derive from the same groupNumber with selectors 0, 1 and 2. The
            // first is searched for as the success reply, the second as the refusal reply, and the
            // third is written to the printer on every resend.
            byte[] test200lineCheck = CommandFactory.buildPositionCommand(groupNumber, 0);
            byte[] test200lineRefuse = CommandFactory.buildPositionCommand(groupNumber, 1);
            byte[] sendPoint = CommandFactory.buildPositionCommand(groupNumber, 2);

            // read may return fewer than 20 bytes; the untouched tail of the fresh buffer stays
            // zero, so it cannot complete a match.
            if (available == 1) {
                in.read(test200LineData);
                DataCheckUtil.logMessage("DataCheck", "SDK-功能测试-200行校验—接受数据：" + ByteUtils.bytesToHexLiteral(test200LineData));
                // A true result from either ResponseParser check ends the exchange with false,
                // without a result code from this method.
                if (oldVer) {
                    if (ResponseParser.hasValidFrame(test200LineData)) {
                        return false;
                    }
                } else {
                    if (ResponseParser.dispatchCallback(test200LineData, callback)) {
                        return false;
                    }
                }
                boolean check = containsSequence(test200LineData, test200lineCheck);
                DataCheckUtil.logMessage("DataCheck", "SDK-功能测试-200行校验—第一次接收200行校验数据：" + ByteUtils.bytesToHexLiteral(test200LineData) + "\n校验是否通过:" + check);
                if (check) {
                    return true;
                }

                boolean refuse = containsSequence(test200LineData, test200lineRefuse);
                if (refuse) {
                    // 休眠100毫秒后发送指令
                    Thread.sleep(100);
                    // Each round allocates a new buffer so that bytes from the previous reply
                    // cannot match again.
                    for (int i = 0; i < 50; i++) {
                        test200LineData = new byte[20];
                        out.write(sendPoint);
                        DataCheckUtil.logMessage("DataCheck", "SDK-功能测试-200行第" + i + "次拒绝重发：" + ByteUtils.bytesToHexLiteral(sendPoint));
                        available = 0;
                        tryCount = 0;
                        while (tryCount < 50) {
                            if (in.available() > 0) {
                                available = 1;
                                break;
                            }
                            Thread.sleep(10);
                            tryCount++;
                        }
                        if (available == 1) {
                            in.read(test200LineData);
                            DataCheckUtil.logMessage("DataCheck", "SDK-功能测试-200行校验拒绝重发后—接受：" + ByteUtils.bytesToHexLiteral(test200LineData));
                            if (oldVer) {
                                if (ResponseParser.hasValidFrame(test200LineData)) {
                                    // Only in this refuse branch does a ResponseParser hit also
                                    // mark SdkState as failed.
                                    SdkState.getInstance().setFailed(true);
                                    return false;
                                }
                            } else {
                                if (ResponseParser.dispatchCallback(test200LineData, callback)) {
                                    SdkState.getInstance().setFailed(true);
                                    return false;
                                }
                            }
                            check = containsSequence(test200LineData, test200lineCheck);
                            DataCheckUtil.logMessage("DataCheck", "SDK-功能测试-200行校验拒绝重发后—接收数据：" + ByteUtils.bytesToHexLiteral(test200LineData) + "\n校验是否通过:" + check);
                            if (check) {
                                return true;
                            }
                            check = containsSequence(test200LineData, test200lineRefuse);
                            if (check) {
                                DataCheckUtil.logMessage("DataCheck", "SDK-功能测试-200行校验拒绝-休眠100毫秒");
                                Thread.sleep(100);
                            }
                        }
                    }

                    // All 50 rounds ended without the check reply: result code 16 is reported and
                    // SdkState is failed, except in oldVer mode, which only returns false.
                    if (!oldVer) {
                        callback.onResultCode(16);
                        SdkState.getInstance().setFailed(true);
                    }
                    return false;
                }

                // The first reply had neither the check nor the refuse command: resend under the
                // same rules, but a ResponseParser hit here leaves SdkState untouched.
                for (int i = 0; i < 50; i++) {
                    test200LineData = new byte[20];
                    out.write(sendPoint);
                    available = 0;
                    tryCount = 0;
                    while (tryCount < 50) {
                        if (in.available() > 0) {
                            available = 1;
                            break;
                        }
                        Thread.sleep(10);
                        tryCount++;
                    }
                    if (available == 1) {
                        in.read(test200LineData);
                        if (oldVer) {
                            if (ResponseParser.hasValidFrame(test200LineData)) {
                                return false;
                            }
                        } else {
                            if (ResponseParser.dispatchCallback(test200LineData, callback)) {
                                return false;
                            }
                        }
                        check = containsSequence(test200LineData, test200lineCheck);
                        DataCheckUtil.logMessage("DataCheck", "SDK-功能测试-200行第"+i+"次拒绝重发：" + ByteUtils.bytesToHexLiteral(sendPoint));
                        if (check) {
                            return true;
                        }
                        check = containsSequence(test200LineData, test200lineRefuse);
                        if (check) {
                            Thread.sleep(100);
                        }
                    }
                }

                // Exhausted rounds report code 16 and fail SdkState here too, unless oldVer is
                // set.
                if (!oldVer) {
                    SdkState.getInstance().setFailed(true);
                    callback.onResultCode(16);
                }
                return false;
            } else {
                // No first reply arrived within the wait, so each round calls readAndVerify first
                // to take bytes that arrived late, and then resends sendPoint.
                for (int i = 0; i < 50; i++) {
                    test200LineData = new byte[20];
                    readAndVerify(in, test200LineData);
                    out.write(sendPoint);
                    DataCheckUtil.logMessage("DataCheck", "SDK-功能测试-未收到数据超时重发200行校验数据：" + ByteUtils.bytesToHexLiteral(sendPoint));
                    available = 0;
                    tryCount = 0;
                    while (tryCount < 50) {
                        if (in.available() > 0) {
                            available = 1;
                            break;
                        }
                        Thread.sleep(10);
                        tryCount++;
                    }
                    if (available == 1) {
                        in.read(test200LineData);
                        DataCheckUtil.logMessage("DataCheck", "SDK-功能测试-未收到数据超时重发200行校验数据返回指令：" + ByteUtils.bytesToHexLiteral(test200LineData));
                        if (oldVer) {
                            if (ResponseParser.hasValidFrame(test200LineData)) {
                                return false;
                            }
                        } else {
                            if (ResponseParser.dispatchCallback(test200LineData, callback)) {
                                return false;
                            }
                        }
                        boolean check = containsSequence(test200LineData, test200lineCheck);
                        Log.e("DataCheck", "SDK-功能测试-比较: " + ByteUtils.bytesToHexLiteral(test200LineData));
                        Log.e("DataCheck", "SDK-功能测试-被比较: " + ByteUtils.bytesToHexLiteral(test200lineCheck));
                        Log.e("DataCheck", "SDK-功能测试-未收到数据超时重发200行校验数据校验是否通过: " + check);
                        if (check) {
                            return true;
                        }
                        check = containsSequence(test200LineData, test200lineRefuse);
                        if (check) {
                            Thread.sleep(100);
                        }
                    }
                }

                if (!oldVer) {
                    callback.onResultCode(16);
                    SdkState.getInstance().setFailed(true);
                }
                return false;
            }
        } catch (Exception e) {
            // Any exception, including an interrupted sleep, reports result code 19 and fails
            // SdkState unless oldVer is set.
            Log.e("DataCheck", "SDK-功能测试-200行校验进入io异常: ");
            if (!oldVer) {
                callback.onResultCode(19);
                SdkState.getInstance().setFailed(true);
            }
            return false;
        }
    }

    /**
     * 读取可用数据到 buf，未通过检查时清零
     *
     * @param in  输入流
     * @param buf 缓冲区
     * @throws IOException 读取失败
     */
    public static void readAndVerify(InputStream in, byte[] buf) throws IOException {
        // When the stream reports no available data, buf is zero-filled, so it never holds bytes
        // from an earlier use. Otherwise one read of up to buf.length bytes is made before the
        // check below.
        int availableLen = buf.length;
        if (in.available() > 0) {
            in.read(buf);
            if (containsSequence(buf, new byte[0]) && containsSequence(buf, new byte[]{})) {
            } else {
                for (int i = 0; i < availableLen; i++) {
                    buf[i] = 0;
                }
            }
        } else {
            for (int i = 0; i < availableLen; i++) {
                buf[i] = 0;
            }
        }
    }

    /**
     * 进行出纸功能测试
     *
     * @param code   命令码
     * @param ver    为 1 时使用另一种收发方式
     * @param out    输出流
     * @param in     输入流
     * @param callback 打印回调
     * @param oldVer 为 true 时不回调错误
     * @return 结果码为 0 时返回 true
     */
    public static boolean runSelfTest(int code, int ver, OutputStream out, InputStream in, PrintCallback callback, boolean oldVer) {
        // ver 1 uses CommandExchanger.sendPageStart and any other ver uses sendPrintJob. A result
        // of 0 gives true, -1 takes the error path, and any other value gives false without a
        // result code. On -1 the page-start path always fails SdkState and also reports 16 unless
        // oldVer is set. The print-job path never touches SdkState and reports 16 only when
        // neither oldVer nor Commands.suppressError is set.
        if (ver == 1) {
            int result = CommandExchanger.sendPageStart(code, out, in, callback);
            if (result == -1) {
                if (oldVer) {
                    SdkState.getInstance().setFailed(true);
                    return false;
                } else {
                    callback.onResultCode(16);
                    SdkState.getInstance().setFailed(true);
                    return false;
                }
            } else {
                return result == 0;
            }
        } else {
            int result = CommandExchanger.sendPrintJob(code, out, in, callback);
            DataCheckUtil.logMessage("DataCheck", "SDK-功能测试-完成总结束-结束状态：" + result);

            if (result == -1) {
                if (oldVer) {
                    return false;
                } else {
                    if (Commands.suppressError)
                        return false;
                    callback.onResultCode(16);
                    return false;
                }
            } else {
                return result == 0;
            }
        }
    }
}
