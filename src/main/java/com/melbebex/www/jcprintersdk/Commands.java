/*
 * Holds the SDK's fixed protocol frames and a few process-wide static flags. Most frames are eight
 * bytes: a 55 55 header, a command byte, a length byte of 01, one data byte, a checksum equal to
 * command XOR length XOR data, and an AA AA trailer. The three-byte arrays carry only the header
 * and command byte. The role names from totalStartCommand onward are aliases that point at these
 * same arrays, so callers can refer to a frame by the part it plays in an exchange.
 */
package com.melbebex.www.jcprintersdk;

/**
 * 指令集合
 */

public class Commands {

    /**
     * Volatile, so a value stored by one thread is seen by other threads that read it; this field
     * and the four below it hold -1 until some code stores a value.
     */
    public static volatile int printerStatus = -1;

    public static volatile int paperStatus = -1;

    public static volatile int coverStatus = -1;

    public static volatile int ribbonStatus = -1;

    public static volatile int errorStatus = -1;

    /**
     * WIFI包头
     */
    public static byte wifiHeaderFirst = 0x57;
    /**
     * Together with wifiHeaderFirst, these are the same two bytes that WifiCommandFactory writes
     * at the start of each WIFI frame in place of 55 55, and that WifiResponseParser looks for.
     * Unlike the frames, these fields are not final.
     */
    public static byte wifiHeaderSecond = 0x46;

    public static boolean isInitialized = false;

    /**
     * 命令体：C1
     */
    public static final byte[] frameC1 = new byte[]{0x55, 0x55, (byte) 0xC1, 0x01, 0x01, (byte) 0xC1, (byte) 0xAA, (byte) 0xAA};

    /**
     * Same layout as frameC1 with command C2 and data 01, so the checksum is C2^01^01 = C2;
     * frameC2Zero below carries data 00 and so has checksum C3.
     */
    public static final byte[] frameC2 = new byte[]{0x55, 0x55, (byte) 0xC2, 0x01, 0x01, (byte) 0xC2, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：C2
     */
    public static final byte[] frameC2Zero = new byte[]{0x55, 0x55, (byte) 0xC2, 0x01, 0x00, (byte) 0xC3, (byte) 0xAA, (byte) 0xAA};

    public static int state = 0;

    /**
     * 命令体：31
     */
    public static final byte[] frame31 = new byte[]{0x55, 0x55, 0x31, 0x01, 0x01, 0x31, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：31
     */
    public static final byte[] frame31Zero = new byte[]{0x55, 0x55, 0x31, 0x01, 0x00, 0x30, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：20
     */
    public static final byte[] frame20 = new byte[]{0x55, 0x55, 0x20, 0x01, 0x01, 0x20, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：30
     */
    public static final byte[] frame30 = new byte[]{0x55, 0x55, 0x30, 0x01, 0x01, 0x30, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：33
     */
    public static final byte[] frame33 = new byte[]{0x55, 0x55, 0x33, 0x01, 0x01, 0x33, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：33
     */
    public static final byte[] frame33Zero = new byte[]{0x55, 0x55, 0x33, 0x01, 0x00, 0x32, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：48
     */
    public static final byte[] frame48 = new byte[]{0x55, 0x55, 0x48};

    /**
     * 命令体：49
     */
    public static final byte[] frame49 = new byte[]{0x55, 0x55, 0x49};

    /**
     * 命令体：4C
     */
    public static final byte[] frame4C = new byte[]{0x55, 0x55, 0x4C};

    /**
     * 命令体：DC
     */
    public static final byte[] frameDC3 = new byte[]{0x55, 0x55, (byte) 0xDC, 0x01, 0x03, (byte) 0xDE, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：DE
     */
    public static final byte[] frameDE = new byte[]{0x55, 0x55, (byte) 0xDE};

    /**
     * 命令体：DD
     */
    public static final byte[] frameDD = new byte[]{0x55, 0x55, (byte) 0xDD};

    /**
     * 命令体：1A
     */
    public static final byte[] frame1A = new byte[]{0x55, 0x55, 0x1A, 0x01, 0x01, 0x1A, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：1B
     */
    public static final byte[] frame1AZero = new byte[]{0x55, 0x55, 0x1B, 0x01, 0x00, 0x1A, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：1B
     */
    public static final byte[] frame1B = new byte[]{0x55, 0x55, 0x1B};

    /**
     * 命令体：DC
     */
    public static final byte[] frameDC = new byte[]{0x55, 0x55, (byte) 0xDC, 0x01, 0x01, (byte) 0xDC, (byte) 0xAA, (byte) 0xAA};
    /**
     * 命令体：01
     */
    public static final byte[] frame01 = new byte[]{0x55, 0x55, 0x01, 0x01, 0x01, 0x01, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：02
     */
    public static final byte[] frame02 = new byte[]{0x55, 0x55, 0x02, 0x01, 0x01, 0x02, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：02
     */
    public static final byte[] frame02Zero = new byte[]{0x55, 0x55, 0x02, 0x01, 0x00, 0x03, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：03
     */
    public static final byte[] frame03 = new byte[]{0x55, 0x55, 0x03, 0x01, 0x01, 0x03, (byte) 0xAA, (byte) 0xAA};


    /**
     * 命令体：04
     */
    public static final byte[] frame04 = new byte[]{0x55, 0x55, 0x04, 0x01, 0x01, 0x04, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：04
     */
    public static final byte[] frame04Zero = new byte[]{0x55, 0x55, 0x04, 0x01, 0x00, 0x05, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：06
     */
    public static final byte[] frame06 = new byte[]{0x55, 0x55, 0x06, 0x01, 0x01, 0x06, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：1F
     */
    public static final byte[] frame1F = new byte[]{0x55, 0x55, 0x1F, 0x01, 0x01, 0x1F, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：14
     */
    public static final byte[] frame14 = new byte[]{0x55, 0x55, 0x14, 0x01, 0x01, 0x14, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：16
     */
    public static final byte[] frame16 = new byte[]{0x55, 0x55, 0x16, 0x01, 0x01, 0x16, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：E3
     */
    public static final byte[] frameE3 = new byte[]{0x55, 0x55, (byte) 0xE3, 0x01, 0x01, (byte) 0xE3, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：E4
     */
    public static final byte[] frameE4Zero = new byte[]{0x55, 0x55, (byte) 0xE4, 0x01, 0x00, (byte) 0xE5, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：E4
     */
    public static final byte[] frameE4 = new byte[]{0x55, 0x55, (byte) 0xE4, 0x01, 0x01, (byte) 0xE4, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：F3
     */
    public static final byte[] frameF3 = new byte[]{0x55, 0x55, (byte) 0xF3, 0x01, 0x01, (byte) 0xF3, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：F4
     */
    public static final byte[] frameF4 = new byte[]{0x55, 0x55, (byte) 0xF4, 0x01, 0x01, (byte) 0xF4, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：F4
     */
    public static final byte[] frameF4Zero = new byte[]{0x55, 0x55, (byte) 0xF4, 0x01, 0x00, (byte) 0xF5, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：DA
     */
    public static final byte[] frameDA = new byte[]{0x55, 0x55, (byte) 0xDA, 0x01, 0x01, (byte) 0xDA, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：C3
     */
    public static final byte[] frameC3 = new byte[]{0x55, 0x55, (byte) 0xC3, 0x01, 0x01, (byte) 0xC3, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：C4
     */
    public static final byte[] frameC4 = new byte[]{0x55, 0x55, (byte) 0xC4};

    /**
     * 命令体：C4
     */
    public static final byte[] frameC4Full = new byte[]{0x55, 0x55, (byte) 0xC4, 0x01, 0x01, (byte) 0xC4, (byte) 0xAA, (byte) 0xAA};

    /**
     * 命令体：C4
     */
    public static final byte[] frameC4Zero = new byte[]{0x55, 0x55, (byte) 0xC4, 0x01, 0x00, (byte) 0xC5, (byte) 0xAA, (byte) 0xAA};


    public static final byte[] letterCodes = new byte[]{0x41, 0x42, 0x43, 0x46, 0x47, 0x48, 0x4A};

    /**
     * Command byte 00 with data 01 and checksum 00^01^01 = 00; unsupportedResponse below is this
     * same array.
     */
    public static final byte[] frame00 = new byte[]{0x55, 0x55, 0x00, 0x01, 0x01, 0x00, (byte) 0xAA, (byte) 0xAA};

    /**
     * The checksum follows the usual rule even for a data byte other than 00 or 01: C2^01^5A = 99.
     */
    public static final byte[] frameC2Alt = new byte[]{0x55, 0x55, (byte) 0xc2, 0x01, 0x5a, (byte) 0x99, (byte) 0xAA, (byte) 0xAA};

    /*
     * Names the exchangers use for the frames above. A reply is the command byte plus one (or plus
     * 0x10 for 0x20/0x21/0x23) with data 01 for success and 00 for failure or retry.
     */
    /** 1 while a disconnect was asked for by the SDK itself, so that no onDisConnect is reported. */
    public static int disconnectFlag = 0;

    /** 1 once a 7xx-series status frame has been seen. */
    public static int extendedStatusMode = 0;

    /** When true, a timed-out total end is not reported as error 16. */
    public static boolean suppressError = false;


    /**
     * These aliases share array instances with the frames above. The references are final, but the
     * bytes inside can still be written, and a write through one name shows through every other
     * name for that array.
     */
    public static final byte[] unsupportedResponse = frame00;
    /**
     * Built here rather than aliased: command 00, data 00, checksum 00^01^00 = 01. It differs from
     * unsupportedResponse only in the data and checksum bytes.
     */
    public static final byte[] missingDataResponse = new byte[]{0x55, 0x55, 0x00, 0x01, 0x00, 0x01, (byte) 0xAA, (byte) 0xAA};
    /**
     * Same array as frameC4Zero, the C4 frame with data 00 and checksum C5.
     */
    public static final byte[] frameO = frameC4Zero;

    /**
     * Each command and reply pair follows the reply rule above: 01 gets 02, 03 gets 04, E3 gets E4
     * and F3 gets F4, each with data 01 on success and 00 otherwise.
     */
    public static final byte[] totalStartCommand = frame01;
    public static final byte[] totalStartSuccess = frame02;
    public static final byte[] totalStartFailure = frame02Zero;
    public static final byte[] totalEndCommand = frame03;
    public static final byte[] totalEndSuccess = frame04;
    public static final byte[] totalEndRetry = frame04Zero;
    public static final byte[] pageStartCommand = frameE3;
    public static final byte[] pageStartSuccess = frameE4;
    public static final byte[] pageStartRetry = frameE4Zero;
    public static final byte[] pageEndCommand = frameF3;
    public static final byte[] pageEndSuccess = frameF4;
    public static final byte[] pageEndRetry = frameF4Zero;
    /**
     * These replies have no command alias here: 14, 06, 16 and 1F, each with data 01 only.
     */
    public static final byte[] pageSizeSuccess = frame14;
    public static final byte[] densitySuccess = frame06;
    public static final byte[] speedSuccess = frame16;
    public static final byte[] labelModeSuccess = frame1F;
    /**
     * Option and value replies come in two forms: 31 and 33 with data 01, or with data 00 and
     * checksums 30 and 32.
     */
    public static final byte[] optionSuccess = frame31;
    public static final byte[] optionFailure = frame31Zero;
    public static final byte[] valueSuccess = frame33;
    public static final byte[] valueFailure = frame33Zero;
    /**
     * C3 is answered by the full eight-byte C4 frame with data 01, not by the three-byte frameC4
     * prefix.
     */
    public static final byte[] connectionCheckCommand = frameC3;
    public static final byte[] connectionCheckResponse = frameC4Full;
    /**
     * 20 is answered by 30, an example of the plus-0x10 case in the reply rule above.
     */
    public static final byte[] testCommand = frame20;
    public static final byte[] testResponse = frame30;
    /**
     * The command is a full DC frame, but its reply is matched only by the three-byte DD prefix;
     * statusResponse and statusHeader are one and the same array.
     */
    public static final byte[] statusCommand = frameDC;
    public static final byte[] statusResponse = frameDD;
    public static final byte[] statusHeader = frameDD;
    public static final byte[] printerInfoHeader = frameDE;
    /**
     * deviceInfoCommand and auxiliaryCommand are both frame1A. deviceInfoResponse and rfidHeader
     * are both the 1B prefix, and rfidEmptyResponse is the full 1B frame with data 00 and checksum
     * 1A.
     */
    public static final byte[] deviceInfoCommand = frame1A;
    public static final byte[] deviceInfoResponse = frame1B;
    public static final byte[] rfidHeader = frame1B;
    public static final byte[] rfidEmptyResponse = frame1AZero;
    public static final byte[] auxiliaryCommand = frame1A;
}
