/*
 * Builds printer setting frames in the 55 55 … AA AA layout. Each frame has a command byte, a
 * length byte giving the number of data bytes, the data bytes, and a checksum equal to the XOR of
 * command, length and data. The speed and density builders map a level to one data byte. The value
 * and position builders split an int into a high byte and a low byte.
 */
package com.melbebex.www.jcprintersdk.parse;

/**
 * 打印设置指令组装
 */
public class CommandFactory {

    /**
     * Indexes 0 to 7 map to data 01 through 08, and index 8 skips 09 to give 0A. Any other index
     * leaves data at 00; for example, index 9 yields DB 01 00 with checksum DB^01^00 = DA.
     */
    public static byte[] buildSpeedCommand(int speedIndex) {
        byte[] frame = new byte[8];
        frame[0] = 0x55;
        frame[1] = 0x55;
        frame[2] = (byte) 0xDB;
        frame[3] = 0x01;
        switch (speedIndex) {
            case 0:
                frame[4] = 0x01;
                break;
            case 1:
                frame[4] = 0x02;
                break;
            case 2:
                frame[4] = 0x03;
                break;
            case 3:
                frame[4] = 0x04;
                break;
            case 4:
                frame[4] = 0x05;
                break;
            case 5:
                frame[4] = 0x06;
                break;
            case 6:
                frame[4] = 0x07;
                break;
            case 7:
                frame[4] = 0x08;
                break;
            case 8:
                frame[4] = 0x0A;
                break;
            default:
                break;
        }
        frame[5] = (byte) (frame[2] ^ frame[3] ^ frame[4]);
        frame[6] = (byte) 0xAA;
        frame[7] = (byte) 0xAA;
        return frame;
    }

    /**
     * Levels 1 to 14 become the same number as the data byte; 0 and any out-of-range level leave
     * 00. For example, level 3 gives checksum 40^01^03 = 42.
     */
    static byte[] buildDensityCommand(int densityLevel) {
        byte[] frame = new byte[8];
        frame[0] = 0x55;
        frame[1] = 0x55;
        frame[2] = (byte) 0x40;
        frame[3] = 0x01;
        switch (densityLevel) {
            case 1:
                frame[4] = 0x01;
                break;
            case 2:
                frame[4] = 0x02;
                break;
            case 3:
                frame[4] = 0x03;
                break;
            case 4:
                frame[4] = 0x04;
                break;
            case 5:
                frame[4] = 0x05;
                break;
            case 6:
                frame[4] = 0x06;
                break;
            case 7:
                frame[4] = 0x07;
                break;
            case 8:
                frame[4] = 0x08;
                break;
            case 9:
                frame[4] = 0x09;
                break;
            case 10:
                frame[4] = 0x0A;
                break;
            case 11:
                frame[4] = 0x0B;
                break;
            case 12:
                frame[4] = 0x0C;
                break;
            case 13:
                frame[4] = 0x0D;
                break;
            case 14:
                frame[4] = 0x0E;
                break;
            default:
                break;
        }
        frame[5] = (byte) (frame[2] ^ frame[3] ^ frame[4]);
        frame[6] = (byte) 0xAA;
        frame[7] = (byte) 0xAA;
        return frame;
    }

    /**
     * Two data bytes, high byte first: 300 gives 01 and 2C (300 = 256 + 44), with checksum
     * 15^02^01^2C = 3A. Only values from 0 to 65535 survive unchanged, because the byte casts keep
     * just the low eight bits.
     */
    static byte[] buildValueCommand(int value) {
        byte[] frame = new byte[9];
        frame[0] = 0x55;
        frame[1] = 0x55;
        frame[2] = 0x15;
        frame[3] = 0x02;

        frame[4] = (byte) (value / 256);
        frame[5] = (byte) (value % 256);
        frame[6] = (byte) (frame[2] ^ frame[3] ^ frame[4] ^ frame[5]);
        frame[7] = (byte) 0xAA;
        frame[8] = (byte) 0xAA;
        return frame;
    }

    /**
     * Mode 2 selects command 86 and any other mode selects D3. The length byte is 03 for the three
     * data bytes: high, low and a mode flag.
     */
    static byte[] buildPositionCommand(int value, int printMode) {

        byte[] frame = new byte[10];
        frame[0] = 0x55;
        frame[1] = 0x55;

        if (printMode == 2) {
            frame[2] = (byte) 0x86;
            frame[3] = 0x03;
        } else {
            frame[2] = (byte) 0xD3;
            frame[3] = 0x03;
        }

        // The value is scaled by 200 and reduced by one before splitting; for example, 3 becomes
        // 599, giving bytes 02 and 57. A value of 0 becomes -1, which splits to 00 and FF, because
        // -1/256 is 0 and -1%256 is -1.
        value = value * 200 - 1;
        frame[4] = (byte) (value / 256);
        frame[5] = (byte) (value % 256);

        // The flag is 00 only for mode 1, so mode 2 and every other mode get 01.
        if (printMode == 1) {
            frame[6] = (byte) 0x00;
        } else {
            frame[6] = (byte) 0x01;
        }

        frame[7] = (byte) (frame[2] ^ frame[3] ^ frame[4] ^ frame[5] ^ frame[6]);
        frame[8] = (byte) 0xAA;
        frame[9] = (byte) 0xAA;
        return frame;
    }
}
