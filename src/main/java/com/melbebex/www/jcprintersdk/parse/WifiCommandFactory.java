package com.melbebex.www.jcprintersdk.parse;

/**
 * WIFI 命令组装
 * 所有命令以 WF 开头
 */
public class WifiCommandFactory {

    /**
     * Same as density in CommandFactory, but the WF header is followed by the protocol version at
     * byte 2, moving command 0x40 to byte 3. The checksum includes the version byte. Sizes 1–12
     * pass through unchanged; any other size leaves data 0x00.
     */
    static byte[] buildIndexCommand(int fontSize) {
        byte[] bytes0 = new byte[9];
        bytes0[0] = 0x57;
        bytes0[1] = 0x46;
        bytes0[2] = CommandBuilder.getInstance().getVersion();
        bytes0[3] = 0x40;
        bytes0[4] = 0x01;
        switch (fontSize) {
            case 1:
                bytes0[5] = 0x01;
                break;
            case 2:
                bytes0[5] = 0x02;
                break;
            case 3:
                bytes0[5] = 0x03;
                break;
            case 4:
                bytes0[5] = 0x04;
                break;
            case 5:
                bytes0[5] = 0x05;
                break;
            case 6:
                bytes0[5] = 0x06;
                break;
            case 7:
                bytes0[5] = 0x07;
                break;
            case 8:
                bytes0[5] = 0x08;
                break;
            case 9:
                bytes0[5] = 0x09;
                break;
            case 10:
                bytes0[5] = 0x0A;
                break;
            case 11:
                bytes0[5] = 0x0B;
                break;
            case 12:
                bytes0[5] = 0x0C;
                break;
            default:
                break;
        }
        bytes0[6] = (byte) (bytes0[2] ^ bytes0[3] ^ bytes0[4] ^ bytes0[5]);
        bytes0[7] = (byte) 0xAA;
        bytes0[8] = (byte) 0xAA;
        return bytes0;
    }

    /**
     * 位置命令
     *
     * @param value     数值
     * @param printMode 模式，为 2 时经协议封装
     * @return 字节命令
     */
    static byte[] buildWifiPositionCommand(int value, int printMode) {
        // Same layout and scaling as CommandFactory.buildPositionCommand apart from the 0x57 0x46
        // header, e.g. value 3 gives 599, sent as 0x02 0x57.
        byte[] bytes0 = new byte[10];
        bytes0[0] = 0x57;
        bytes0[1] = 0x46;

        if (printMode == 2) {
            bytes0[2] = (byte) 0x86;
            bytes0[3] = 0x03;
        } else {
            bytes0[2] = (byte) 0xD3;
            bytes0[3] = 0x03;
        }

        value = value * 200 - 1;
        bytes0[4] = (byte) (value / 256);
        bytes0[5] = (byte) (value % 256);

        if (printMode == 1) {
            bytes0[6] = (byte) 0x00;
        } else {
            bytes0[6] = (byte) 0x01;
        }

        bytes0[7] = (byte) (bytes0[2] ^ bytes0[3] ^ bytes0[4] ^ bytes0[5] ^ bytes0[6]);
        bytes0[8] = (byte) 0xAA;
        bytes0[9] = (byte) 0xAA;
        // Only mode 2 frames go through wrapPacket. Other modes return the raw 10-byte frame.
        if (printMode == 2) {
            return CommandBuilder.getInstance().wrapWithAppendVersion(bytes0);
        }
        return bytes0;
    }
}
