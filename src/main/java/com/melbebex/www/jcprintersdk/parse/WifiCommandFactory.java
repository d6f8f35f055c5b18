/*
 * Builds frames for the WIFI path. They use the same 57 46 header that Commands.wifiHeaderFirst
 * and wifiHeaderSecond hold, in place of 55 55. buildIndexCommand places a version byte from
 * CommandBuilder before the command, so its checksum also covers the version.
 * buildWifiPositionCommand keeps the position layout of CommandFactory under the new header, and
 * for mode 2 hands the finished frame to CommandBuilder.wrapWithAppendVersion.
 */
package com.melbebex.www.jcprintersdk.parse;

/**
 * WIFI 命令组装
 * 所有命令以 WF 开头
 */
public class WifiCommandFactory {

    /**
     * Sizes 1 to 12 become the same data byte; any other size leaves 00. The version byte is part
     * of the XOR, so for version v and size 2 the checksum is v^40^01^02 = v^43.
     */
    static byte[] buildIndexCommand(int fontSize) {
        byte[] frame = new byte[9];
        frame[0] = 0x57;
        frame[1] = 0x46;
        frame[2] = CommandBuilder.getInstance().getVersion();
        frame[3] = 0x40;
        frame[4] = 0x01;
        switch (fontSize) {
            case 1:
                frame[5] = 0x01;
                break;
            case 2:
                frame[5] = 0x02;
                break;
            case 3:
                frame[5] = 0x03;
                break;
            case 4:
                frame[5] = 0x04;
                break;
            case 5:
                frame[5] = 0x05;
                break;
            case 6:
                frame[5] = 0x06;
                break;
            case 7:
                frame[5] = 0x07;
                break;
            case 8:
                frame[5] = 0x08;
                break;
            case 9:
                frame[5] = 0x09;
                break;
            case 10:
                frame[5] = 0x0A;
                break;
            case 11:
                frame[5] = 0x0B;
                break;
            case 12:
                frame[5] = 0x0C;
                break;
            default:
                break;
        }
        frame[6] = (byte) (frame[2] ^ frame[3] ^ frame[4] ^ frame[5]);
        frame[7] = (byte) 0xAA;
        frame[8] = (byte) 0xAA;
        return frame;
    }

    /**
     * 位置命令
     *
     * @param value     数值
     * @param printMode 模式，为 2 时经协议封装
     * @return 字节命令
     */
    static byte[] buildWifiPositionCommand(int value, int printMode) {
        byte[] frame = new byte[10];
        frame[0] = 0x57;
        frame[1] = 0x46;

        if (printMode == 2) {
            frame[2] = (byte) 0x86;
            frame[3] = 0x03;
        } else {
            frame[2] = (byte) 0xD3;
            frame[3] = 0x03;
        }

        // Same scaling as CommandFactory.buildPositionCommand: value 3 becomes 599, giving bytes
        // 02 and 57. There is no version byte here, so the offsets match the plain eight-byte
        // layout.
        value = value * 200 - 1;
        frame[4] = (byte) (value / 256);
        frame[5] = (byte) (value % 256);

        if (printMode == 1) {
            frame[6] = (byte) 0x00;
        } else {
            frame[6] = (byte) 0x01;
        }

        frame[7] = (byte) (frame[2] ^ frame[3] ^ frame[4] ^ frame[5] ^ frame[6]);
        frame[8] = (byte) 0xAA;
        frame[9] = (byte) 0xAA;
        // Only mode 2 is wrapped; other modes return the ten-byte frame as built.
        if (printMode == 2) {
            return CommandBuilder.getInstance().wrapWithAppendVersion(frame);
        }
        return frame;
    }
}
