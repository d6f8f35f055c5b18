/*
 * Builds the byte frames sent to the printer, each starting 0x57 0x46 and ending 0xAA 0xAA. Fixed
 * commands are copies of Commands templates with header and trailer stamped on. Variable commands
 * carry an xor checksum just before the trailer, plus a version byte placed after the header. The
 * version is parsed when getInstance first creates the object and is kept in a static field that
 * both getVersion and currentVersion read.
 */
package com.melbebex.www.jcprintersdk.parse;

import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.Commands;
import com.melbebex.www.jcprintersdk.imaging.VersionInfo;

public class CommandBuilder {

    public static final byte[] frameHeader = {0x57, 0x46, (byte) 0xDB};

    private static CommandBuilder instance;

    private static byte version;

    private CommandBuilder() {
    }


    public static CommandBuilder getInstance() {
        // loadVersion runs before the instance is published, so the version is already set
        // whenever getInstance returns.
        if (instance == null) {
            CommandBuilder created = new CommandBuilder();
            created.loadVersion();
            instance = created;
        }
        return instance;
    }

    private byte currentVersion() {
        return version;
    }

    // Copies the frame and stamps the 0x57 0x46 header and the 0xAA 0xAA trailer
    private byte[] wrapNormalFrame0xFF(byte[] baseFrame) {
        // Works on a copy, so the shared Commands template stays unchanged; input shorter than two
        // bytes throws ArrayIndexOutOfBoundsException.
        int len = baseFrame.length;
        byte[] result = new byte[len];
        System.arraycopy(baseFrame, 0, result, 0, len);
        result[0] = 0x57;
        result[1] = 0x46;
        result[len - 2] = (byte) 0xAA;
        result[len - 1] = (byte) 0xAA;
        return result;
    }

    byte[] getFrame04ZeroCommand() {
        return wrapNormalFrame0xFF(Commands.frame04Zero);
    }

    byte[] getFrame02ZeroCommand() {
        return wrapNormalFrame0xFF(Commands.frame02Zero);
    }

    public byte loadVersion() {
        String version = VersionInfo.getVersionName();
        // -1 is kept when the version name is null or empty.
        byte versionPart = -1;
        if (!TextUtils.isEmpty(version)) {
            // The dot is escaped because split takes a regex. Only the last part counts: "1.2.15"
            // gives 15. A value above 127 wraps in the byte cast, and a non-numeric part throws
            // NumberFormatException.
            String[] tmp = version.split("\\.");
            version = tmp[tmp.length - 1];
            versionPart = (byte) Integer.parseInt(version);
        }
        CommandBuilder.version = versionPart;
        return versionPart;
    }

    byte[] getFrame33ZeroCommand() {
        return wrapNormalFrame0xFF(Commands.frame33Zero);
    }

    byte[] getFrame33Command() {
        return wrapNormalFrame0xFF(Commands.frame33);
    }

    byte[] getFrame31ZeroCommand() {
        return wrapNormalFrame0xFF(Commands.frame31Zero);
    }

    byte[] getFrame31Command() {
        return wrapNormalFrame0xFF(Commands.frame31);
    }

    byte[] getFrame03Command() {
        // Which buildPacket overload runs depends on the declared type of the Commands constant:
        // an int id gives the single-value frame, and a byte array is wrapped with the version.
        return buildPacket(Commands.frame03);
    }

    byte[] getFrame01Command() {
        return buildPacket(Commands.frame01);
    }

    public byte[] getFrameC2ZeroCommand() {
        return wrapNormalFrame0xFF(Commands.frameC2Zero);
    }

    byte[] getFrameF4Command() {
        return wrapNormalFrame0xFF(Commands.frameF4);
    }

    byte[] getFrame04Command() {
        return wrapNormalFrame0xFF(Commands.frame04);
    }

    byte[] getFrame02Command() {
        return wrapNormalFrame0xFF(Commands.frame02);
    }

    byte[] getFrameC1Command() {
        return buildPacket(Commands.frameC1);
    }

    public byte[] getFrameC2Command() {
        return wrapNormalFrame0xFF(Commands.frameC2);
    }

    byte[] getFrameE3Command() {
        return buildPacket(Commands.frameE3);
    }

    byte[] getFrameF3Command() {
        return buildPacket(Commands.frameF3);
    }

    public byte getVersion() {
        return version;
    }

    public byte[] getFrameDCCommand() {
        return buildPacket(Commands.frameDC);
    }

    byte[] getCommandHeaderDD() {
        // Each header getter returns a fresh three-byte array, so a caller may modify it without
        // affecting later calls.
        return new byte[]{0x57, 0x46, (byte) 0xDD};
    }

    public byte[] getCommandHeaderC4() {
        return new byte[]{0x57, 0x46, (byte) 0xC4};
    }

    public byte[] getCommandHeader4C() {
        return new byte[]{0x57, 0x46, (byte) 0x4C};
    }

    public byte[] getFrameC4ZeroCommand() {
        return wrapNormalFrame0xFF(Commands.frameC4Zero);
    }

    byte[] getFrameC4FullCommand() {
        return wrapNormalFrame0xFF(Commands.frameC4Full);
    }

    byte[] getFrameC3Command() {
        return buildPacket(Commands.frameC3);
    }

    public byte[] getCommandHeader49() {
        return new byte[]{0x57, 0x46, (byte) 0x49};
    }


    public byte[] getCommandHeader48() {
        return new byte[]{0x57, 0x46, (byte) 0x48};
    }

    byte[] getFrame1ACommand() {
        return buildPacket(Commands.frame1A);
    }

    byte[] getCommandHeader1B() {
        return new byte[]{0x57, 0x46, (byte) 0x1B};
    }

    public byte[] getFrame00Command() {
        return wrapNormalFrame0xFF(Commands.frame00);
    }

    byte[] getFrame1AZeroCommand() {
        return wrapNormalFrame0xFF(Commands.frame1AZero);
    }

    public byte[] getFrame14Command() {
        return wrapNormalFrame0xFF(Commands.frame14);
    }

    byte[] buildFrame04ZeroCommand() {
        // Returns the same bytes as getFrame04ZeroCommand and createFrame04ZeroCommand.
        return wrapNormalFrame0xFF(Commands.frame04Zero);
    }

    byte[] createFrame04ZeroCommand() {
        return wrapNormalFrame0xFF(Commands.frame04Zero);
    }

    // Frame: header, version, 0x21, length 1, value, xor checksum, trailer
    byte[] buildPacket(int frameID) {
        if (frameID < 0) {
            frameID += 256;
        }
        final int op = 0x21;
        // The checksum is the xor of every byte between header and checksum: with version 15 and
        // id 5 it is 0x0F^0x21^0x01^0x05 = 0x2A, giving 57 46 0F 21 01 05 2A AA AA.
        byte version = getVersion();
        return new byte[]{0x57, 0x46, version, op, 1, (byte) frameID, (byte) (version ^ op ^ 1 ^ (byte) frameID), (byte) 0xAA, (byte) 0xAA};
    }

    /**
     * Yields ten bytes: with params 0x01, 0x02 and version 15 the checksum is 0x01^0x11^0x02 =
     * 0x12, and then 0x12^0x0F = 0x1D once the version is inserted.
     */
    byte[] buildPacketWithParams(byte param1, byte param2) {
        // 0x11 is the xor of the fixed bytes 0x13 and 0x02
        return wrapWithAppendVersion(new byte[]{0x57, 0x46, 0x13, 0x02, param1, param2, (byte) (param1 ^ 0x11 ^ param2), (byte) 0xAA, (byte) 0xAA});
    }

    byte[] wrapWithAppendVersion(byte[] original) {
        int len = original.length;
        byte[] tmp = new byte[len];
        System.arraycopy(original, 0, tmp, 0, len);
        // insertByte places the version after the header and folds it into the checksum; header
        // and trailer are then stamped again whatever the input held.
        byte[] frame = insertByte(tmp, currentVersion());
        frame[0] = 0x57;
        frame[1] = 0x46;
        frame[frame.length - 2] = (byte) 0xAA;
        frame[frame.length - 1] = (byte) 0xAA;
        return frame;
    }

    // Inserts a byte after the two header bytes and folds it into the checksum byte
    public static byte[] insertByte(byte[] base, byte val) {
        int len = base.length;
        byte[] result = new byte[len + 1];
        System.arraycopy(base, 0, result, 0, 2);
        result[2] = val;
        System.arraycopy(base, 2, result, 3, base.length - 2);
        // Assumes the checksum sits third from the end, just before the two-byte trailer, and that
        // base has at least two bytes; xoring val in keeps the checksum equal to the xor of every
        // byte it covers.
        result[result.length - 3] ^= val;
        return result;
    }

    byte[] buildPacketFromValue(int value) {
        byte frameType = 0x23;
        // Value 7 gives a checksum of 0x23^0x01^0x07 = 0x25, which becomes 0x2A after version 15
        // is folded in.
        return wrapWithAppendVersion(buildFrame(value, frameType));
    }

    private byte[] buildFrame(int value, byte command) {
        // Only the low byte of value is sent, and the byte cast on the checksum drops the same
        // high bits, so the two stay consistent.
        return new byte[]{0x57, 0x46, command, 1, (byte) value, (byte) (command ^ 1 ^ value), (byte) 0xAA, (byte) 0xAA};
    }

    byte[] getFrameOCommand() {
        return wrapNormalFrame0xFF(Commands.frameO);
    }

    byte[] getFrameE4Command() {
        return wrapNormalFrame0xFF(Commands.frameE4);
    }

    byte[] getFrameE4ZeroCommand() {
        return wrapNormalFrame0xFF(Commands.frameE4Zero);
    }

    byte[] getFrameF4ZeroCommand() {
        return wrapNormalFrame0xFF(Commands.frameF4Zero);
    }

    /**
     * Wraps a Bluetooth frame (55 55 CMD LEN DATA ck AA AA) as a Wi-Fi packet with the protocol version.
     */
    byte[] buildPacket(byte[] frame) {
        // The header and trailer end up as 57 46 and AA AA whatever the input carries.
        return wrapWithAppendVersion(frame);
    }
}
