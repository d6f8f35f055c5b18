package com.melbebex.www.jcprintersdk.parse;

/**
 * 打印设置指令组装
 */
public class CommandFactory {

    /**
     * Speed frame, command 0xDB. Indexes 0–7 send 0x01–0x08 and index 8 sends 0x0A, skipping 0x09.
     * Any other index leaves the data byte 0x00, and the frame still goes out with checksum 0xDA.
     * Example: index 2 gives data 0x03 and checksum 0xDB ^ 0x01 ^ 0x03 = 0xD9.
     */
    public static byte[] buildSpeedCommand(int speedIndex) {
        byte[] bytes0 = new byte[8];
        bytes0[0] = 0x55;
        bytes0[1] = 0x55;
        bytes0[2] = (byte) 0xDB;
        bytes0[3] = 0x01;
        switch (speedIndex) {
            case 0:
                bytes0[4] = 0x01;
                break;
            case 1:
                bytes0[4] = 0x02;
                break;
            case 2:
                bytes0[4] = 0x03;
                break;
            case 3:
                bytes0[4] = 0x04;
                break;
            case 4:
                bytes0[4] = 0x05;
                break;
            case 5:
                bytes0[4] = 0x06;
                break;
            case 6:
                bytes0[4] = 0x07;
                break;
            case 7:
                bytes0[4] = 0x08;
                break;
            case 8:
                bytes0[4] = 0x0A;
                break;
            default:
                break;
        }
        bytes0[5] = (byte) (bytes0[2] ^ bytes0[3] ^ bytes0[4]);
        bytes0[6] = (byte) 0xAA;
        bytes0[7] = (byte) 0xAA;
        return bytes0;
    }

    /**
     * Density levels 1–14 are sent unchanged. 0, negatives or anything above 14 leave the data
     * byte 0x00.
     */
    static byte[] buildDensityCommand(int densityLevel) {
        byte[] bytes0 = new byte[8];
        bytes0[0] = 0x55;
        bytes0[1] = 0x55;
        bytes0[2] = (byte) 0x40;
        bytes0[3] = 0x01;
        switch (densityLevel) {
            case 1:
                bytes0[4] = 0x01;
                break;
            case 2:
                bytes0[4] = 0x02;
                break;
            case 3:
                bytes0[4] = 0x03;
                break;
            case 4:
                bytes0[4] = 0x04;
                break;
            case 5:
                bytes0[4] = 0x05;
                break;
            case 6:
                bytes0[4] = 0x06;
                break;
            case 7:
                bytes0[4] = 0x07;
                break;
            case 8:
                bytes0[4] = 0x08;
                break;
            case 9:
                bytes0[4] = 0x09;
                break;
            case 10:
                bytes0[4] = 0x0A;
                break;
            case 11:
                bytes0[4] = 0x0B;
                break;
            case 12:
                bytes0[4] = 0x0C;
                break;
            case 13:
                bytes0[4] = 0x0D;
                break;
            case 14:
                bytes0[4] = 0x0E;
                break;
            default:
                break;
        }
        bytes0[5] = (byte) (bytes0[2] ^ bytes0[3] ^ bytes0[4]);
        bytes0[6] = (byte) 0xAA;
        bytes0[7] = (byte) 0xAA;
        return bytes0;
    }

    /**
     * Two data bytes, high byte first, hence length 0x02. Example: 300 gives 0x01 0x2C and
     * checksum 0x15 ^ 0x02 ^ 0x01 ^ 0x2C = 0x3A. Only 0–65535 fits the two bytes.
     */
    static byte[] buildValueCommand(int value) {
        byte[] bytes0 = new byte[9];
        bytes0[0] = 0x55;
        bytes0[1] = 0x55;
        bytes0[2] = 0x15;
        bytes0[3] = 0x02;

        bytes0[4] = (byte) (value / 256);
        bytes0[5] = (byte) (value % 256);
        bytes0[6] = (byte) (bytes0[2] ^ bytes0[3] ^ bytes0[4] ^ bytes0[5]);
        bytes0[7] = (byte) 0xAA;
        bytes0[8] = (byte) 0xAA;
        return bytes0;
    }

    /**
     * printMode 2 selects command 0x86 and any other mode 0xD3. Mode 1 sets the flag byte to 0x00;
     * every other mode sets it to 0x01.
     */
    static byte[] buildPositionCommand(int value, int printMode) {

        byte[] bytes0 = new byte[10];
        bytes0[0] = 0x55;
        bytes0[1] = 0x55;

        if (printMode == 2) {
            bytes0[2] = (byte) 0x86;
            bytes0[3] = 0x03;
        } else {
            bytes0[2] = (byte) 0xD3;
            bytes0[3] = 0x03;
        }

        // Scaled by 200 and reduced by one: value 3 gives 599, sent as 0x02 0x57. Value 0 gives
        // -1, sent as 0x00 0xFF. Values above 327 exceed two bytes.
        value = value * 200 - 1;
        bytes0[4] = (byte) (value / 256);
        bytes0[5] = (byte) (value % 256);

        if (printMode == 1) {
            bytes0[6] = (byte) 0x00;
        } else {
            bytes0[6] = (byte) 0x01;
        }

        // Checksum covers command, length, both value bytes and the flag.
        bytes0[7] = (byte) (bytes0[2] ^ bytes0[3] ^ bytes0[4] ^ bytes0[5] ^ bytes0[6]);
        bytes0[8] = (byte) 0xAA;
        bytes0[9] = (byte) 0xAA;
        return bytes0;
    }
}
