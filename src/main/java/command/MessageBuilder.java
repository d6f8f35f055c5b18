/*
 * Builds byte frames for a device protocol. Each frame starts with 0x57 0x46, and most end in an
 * XOR checksum byte followed by 0xAA 0xAA. Fixed frames from Commands are copied with their header
 * and trailer rewritten (frame), and some also get the shared version byte spliced in at index 2
 * (wrapFrame via insertByte). Parameterised frames are assembled byte by byte. getInstance reads
 * the version before it returns the instance.
 */
package command;

import android.text.TextUtils;

import com.printer.sdk.core.Commands;
import com.printer.sdk.core.util.NetworkChecker;

/**
 * MessageBuilder
 */
public class MessageBuilder {


    public static final byte[] header = new byte[]{0x57, 0x46, (byte) 0xDB};

    /**
     * Created lazily by getInstance, which runs readVersion on the new object before storing it
     * here.
     */
    public static MessageBuilder instance;
    /**
     * Shared by all callers and 0 until readVersion runs; buildSetPacket and wrapFrame embed it.
     */
    public static byte version;

    /**
     * 在第2位插入字节，并将其异或进校验位
     */
    public static byte[] insertByte(byte[] frame, byte version) {

        byte insertVal = version;
        byte[] result = new byte[frame.length + 1];
        // 复制原数组锁定前两位
        System.arraycopy(frame, 0, result, 0, 2);
        // 插入数据
        result[2] = insertVal;
        // 复制剩余的数据
        System.arraycopy(frame, 2, result, 3, frame.length - 2);
        // 新的校验和
        byte ads = insertVal;
        // The checksum sits just before the two trailer bytes, so XOR-ing in the inserted byte
        // keeps it the XOR of everything after the header. For example, [57 46 23 01 05 27 AA AA]
        // with version 3 becomes [57 46 03 23 01 05 24 AA AA], because 0x27 ^ 0x03 = 0x24.
        result[result.length - 3] ^= ads;
        return result;
    }

    /**
     * 获取MessageBuilder
     */
    public static MessageBuilder getInstance() {
        if (instance == null) {
            MessageBuilder created = new MessageBuilder();
            created.readVersion();
            instance = created;
        }
        return instance;
    }

    /**
     * Y指令
     */
    public byte[] getFrameY() {
        return frame(Commands.FRAME_Y);
    }

    /**
     * z指令
     */
    public byte[] getFrameZ() {
        return frame(Commands.FRAME_Z);
    }

    /**
     * K指令
     */
    public byte[] getFrameK() {
        return frame(Commands.FRAME_K);
    }

    /**
     * H指令
     */
    public byte[] getFrameH1() {
        // H1, H2 and H3 all return the same FRAME_H bytes.
        return frame(Commands.FRAME_H);
    }

    /**
     * H指令
     */
    public byte[] getFrameH2() {
        return frame(Commands.FRAME_H);
    }

    /**
     * H指令
     */
    public byte[] getFrameH3() {
        return frame(Commands.FRAME_H);
    }

    /**
     * E指令
     */
    public byte[] getFrameE() {
        return frame(Commands.FRAME_E);
    }

    /**
     * set指令
     */
    public byte[] buildSetPacket(int para) {
        // A negative para is shifted into 0..255 before the byte cast; for example, -1 becomes 255
        // and is stored as 0xFF.
        if (para < 0) {
            para += 256;
        }
        byte[] buf = new byte[9];
        buf[0] = 0x57;
        buf[1] = 0x46;
        buf[2] = version;
        buf[3] = 0x21;
        buf[4] = 1;
        buf[5] = (byte) para;
        // The checksum is the XOR of bytes 2 to 5, version included, so a different version
        // changes it.
        buf[6] = buf[2];
        buf[6] ^= buf[3];
        buf[6] ^= buf[4];
        buf[6] ^= buf[5];
        buf[7] = (byte) 0xAA;
        buf[8] = (byte) 0xAA;
        return buf;
    }

    /**
     * 读取version（取字符串最后一段）
     */
    public byte readVersion() {
        String version = NetworkChecker.getVersionString();
        // Keeps only the segment after the last dot, so "1.4.12" gives "12"; a null or empty
        // string becomes "-1", which is stored as 0xFF.
        version = !TextUtils.isEmpty(version) ?
                version.split("\\.")[version.split("\\.").length - 1] : "-1";
        // Assigns the static field, which the local variable shadows. Values above 127 wrap, so
        // "200" yields -56, and a non-numeric segment throws NumberFormatException.
        return (MessageBuilder.version = (byte) Integer.parseInt(version));
    }

    /**
     * r指令
     */
    public byte[] getFrameR() {
        return frame(Commands.FRAME_R);
    }

    /**
     * q指令
     */
    public byte[] getFrameQ() {
        return frame(Commands.FRAME_Q);
    }

    /**
     * 构建报文
     */
    public byte[] buildPacket(byte cmd, byte darkness) {
        byte[] buf = new byte[9];
        buf[0] = 0x57;
        buf[1] = 0x46;
        buf[2] = 0x13;
        buf[3] = 0x02;
        buf[4] = cmd;
        buf[5] = darkness;
        buf[6] = buf[2];
        buf[6] ^= buf[3];
        buf[6] ^= buf[4];
        buf[6] ^= buf[5];
        buf[7] = (byte) 0xAA;
        buf[8] = (byte) 0xAA;
        // wrapFrame inserts the version at index 2, giving a 10-byte frame whose checksum, now at
        // index 7, also covers the version.
        return wrapFrame(buf);
    }

    /**
     * n指令
     */
    public byte[] getFrameN() {
        return frame(Commands.FRAME_N);
    }

    /**
     * m指令
     */
    public byte[] getFrameM() {
        return frame(Commands.FRAME_M);
    }

    /**
     * 0x23指令
     */
    public byte[] buildIndexedFrame(int isparam) {
        // The 8-byte frame from buildFrame grows to 9 bytes with the version at index 2, the same
        // layout as buildSetPacket but with command 0x23.
        return wrapFrame(buildFrame(isparam, (byte) 0x23));
    }

    /**
     * F指令
     */
    public byte[] getFrameF() {
        return wrapFrame(Commands.FRAME_F);
    }

    /**
     * C指令
     */
    public byte[] getFrameC() {
        return wrapFrame(Commands.FRAME_C);
    }

    /**
     * l指令
     */
    public byte[] getFrameL() {
        return frame(Commands.FRAME_L);
    }

    /**
     * O指令
     */
    public byte[] getFrameO() {
        return frame(Commands.FRAME_O);
    }

    /**
     * Q指令
     */
    public byte[] getFrameQ2() {
        return frame(Commands.FRAME_Q2);
    }

    /**
     * G指令
     */
    public byte[] getFrameG() {
        return frame(Commands.FRAME_G);
    }

    /**
     * D指令
     */
    public byte[] getFrameD() {
        return frame(Commands.FRAME_D);
    }

    public byte[] wrapFrame(byte[] in) {
        // Working on a copy leaves the shared Commands array unchanged across calls.
        byte[] frame = new byte[in.length];
        System.arraycopy(in, 0, frame, 0, frame.length);
        frame = insertByte(frame, getCurrentVersion());
        frame[0] = 0x57;
        frame[1] = 0x46;
        frame[frame.length - 2] = (byte) 0xAA;
        frame[frame.length - 1] = (byte) 0xAA;

        return frame;
    }

    /**
     * j指令
     */
    public byte[] getFrameJ() {
        return wrapFrame(Commands.FRAME_J);
    }

    /**
     * k指令
     */
    public byte[] getFrameK2() {
        return frame(Commands.FRAME_K2);
    }

    /**
     * M指令
     */
    public byte[] getFrameM2() {
        return wrapFrame(Commands.FRAME_M2);
    }

    /**
     * P指令
     */
    public byte[] getFrameP() {
        return wrapFrame(Commands.FRAME_P);
    }

    /**
     * 组装字节帧
     */
    public final byte[] frame(byte[] data) {
        // Copies so the constant is not modified; the length stays the same and no version byte is
        // added, unlike wrapFrame.
        byte[] frame = new byte[data.length];
        System.arraycopy(data, 0, frame, 0, frame.length);
        frame[0] = 0x57;
        frame[1] = 0x46;
        frame[frame.length - 2] = (byte) 0xAA;
        frame[frame.length - 1] = (byte) 0xAA;
        return frame;
    }

    public byte getVersion() {
        return version;
    }

    /**
     * 当前version
     */
    public final byte getCurrentVersion() {
        return version;
    }

    /**
     * B指令
     */
    public byte[] getFrameB() {
        return wrapFrame(Commands.FRAME_B);
    }

    /**
     * 0xDD指令
     */
    public byte[] getPingFrame() {
        // Three-byte frames like this one carry no checksum, trailer or version byte.
        return new byte[]{0x57, 0x46, (byte) 0xDD};
    }

    /**
     * 0xC4指令
     */
    public byte[] getFrameS() {
        return new byte[]{0x57, 0x46, (byte) 0xC4};
    }

    /**
     * 0x4C指令
     */
    public byte[] getFrameT() {
        return new byte[]{0x57, 0x46, (byte) 0x4C};
    }

    /**
     * U指令
     */
    public byte[] getFrameU() {
        return frame(Commands.FRAME_U);
    }

    /**
     * V指令
     */
    public byte[] getFrameV() {
        return frame(Commands.FRAME_V);
    }

    /**
     * W指令
     */
    public byte[] getFrameW() {
        return wrapFrame(Commands.FRAME_W);
    }

    /**
     * 0x49指令
     */
    public byte[] getFrameX() {
        return new byte[]{0x57, 0x46, (byte) 0x49};
    }

    /**
     * 0x48指令
     */
    public byte[] getFrameY2() {
        return new byte[]{0x57, 0x46, (byte) 0x48};
    }

    /**
     * Z指令
     */
    public byte[] getFrameZ2() {
        return wrapFrame(Commands.FRAME_Z2);
    }

    /**
     * 0x1B指令
     */
    public byte[] getFrameA() {
        // 87 and 70 are 0x57 and 0x46, the same header as the other frames.
        return new byte[]{87, 70, 0x1B};
    }

    /**
     * 构建帧
     */
    public final byte[] buildFrame(int index, byte cmd) {
        byte[] frame = new byte[8];
        frame[0] = 0x57;
        frame[1] = 0x46;
        frame[2] = cmd;
        frame[3] = 1;
        // Only the low 8 bits of index are kept, so 300 becomes 44.
        frame[4] = (byte) index;
        frame[5] = frame[2];
        frame[5] ^= frame[3];
        frame[5] ^= frame[4];
        frame[6] = (byte) 0xaa;
        frame[7] = (byte) 0xaa;
        return frame;
    }
}
