/*
 * Helpers for NFC data strings: converting between bytes, hex and text, cutting a string into
 * 16-character blocks and reporting the state of the device's NFC adapter. splitBlocks uses
 * countBlocks for the number of blocks and padLeft to fill out the last one.
 */
package app.common.util;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.util.Log;

/**
 * @Description: nfc操作相关
 */
public class NfcUtils {

  public static String TAG = "NFCUtils";

  /**
   * Starting from the original length, one copy of str is prepended per missing character; for
   * example "abc" with "0" gets thirteen zeros and becomes 16 characters long.
   */
  public static String padLeft(String content, String str) {
    // 按原始长度补足到16次拼接
    for (int length = content.length(); length < 16; length++)
      content = str + content;
    return content;
  }

  /**
   * Each byte becomes two lowercase hex digits after a "0x" prefix, so {0x1A, -1} gives "0x1aff";
   * null or empty input returns null.
   */
  public static String bytesToHex(byte[] bytes) {
    char[] charByte = new char[2];
    String blockdata = "0x";
    if ((bytes == null) || (bytes.length <= 0)) {
      return null;
    }
    for (int i = 0; i < bytes.length; i++) {
      int b = 0;
      int high = 0;
      int low = 0;
      b = bytes[i] >>> 4;
      high = b & 0xf;
      charByte[0] = Character.forDigit(high, 16);
      b = bytes[i] & 0xf;
      low = b;
      charByte[1] = Character.forDigit(low, 16);
      System.out.println(charByte);
      blockdata = blockdata + new String(charByte);
    }
    return blockdata;
  }

  /**
   * The block count is the length divided by 16, rounded up: 33 characters give ceil(2.0625) = 3.
   * Any string of up to 16 characters, including an empty one, counts as 1.
   */
  public static int countBlocks(String str) {
    int blocks = 0;
    if (str.length() <= 16) {
      blocks = 1;
    } else {
      Double temp = Math.ceil(str.length() / 16.0);
      String res = String.valueOf(temp);
      if (res.endsWith(".0")) {
        res = res.substring(0, res.indexOf(".0"));
      }
      blocks = Integer.parseInt(res);
    }
    return blocks;
  }

  /**
   * Spaces are removed and pairs of characters are parsed as hex; a pair that fails to parse is
   * logged and left as zero, and an odd last character is dropped. The bytes are decoded with the
   * platform default charset.
   */
  public static String hexToString(String src) {
    if (src == null || src.equals("")) {
      return null;
    }
    src = src.replace(" ", "");
    byte[] temp = new byte[src.length() / 2];
    for (int i = 0; i < temp.length; i++) {
      try {
        temp[i] = (byte) (Integer.parseInt(src.substring(i * 2, i * 2 + 2), 16) & 0xFF);
      } catch (Exception e) {
        Log.e(TAG, e.getLocalizedMessage());
      }
    }
    String str = src;
    try {
      str = new String(temp);
      new String();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }

  /**
   * Returns 0 when there is no adapter, 1 when NFC is off and 2 when it is on.
   */
  public static int getNfcStatus(Activity act) {
    NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(act);
    int status = 0;
    if (nfcAdapter != null) {
      if (nfcAdapter.isEnabled()) {
        status = 2;
      } else {
        status = 1;
      }
    }
    return status;
  }

  /**
   * After any "0x" prefix is removed, one character is dropped each time the string starts with
   * ptr; for example "0x000a1" with "0" gives "a1".
   */
  public static String trimLeading(String str, String ptr) {
    if (str.startsWith("0x")) {
      str = str.substring(2, str.length());
    }
    int index = 0;
    while (str.length() > 0) {
      if (str.startsWith(ptr)) {
        str = str.substring(1, str.length());
      } else {
        break;
      }
      index++;
    }
    return str;
  }

  /**
   * A 20-character string gives two blocks: its first 16 characters, then the last 4 with twelve
   * zeros added on the left.
   */
  public static String[] splitBlocks(String data) {
    int blocks = countBlocks(data);
    String[] sblocks = new String[blocks];
    for (int i = 0; i < blocks; i++) {
      if (i == blocks - 1) {
        String sdata = data.substring(i * 16, data.length());
        if (sdata.length() < 16) {
          sdata = padLeft(sdata, "0");
        }
        sblocks[i] = sdata;
      } else {
        sblocks[i] = data.substring(i * 16, (i + 1) * 16);
      }
    }
    return sblocks;
  }
}
