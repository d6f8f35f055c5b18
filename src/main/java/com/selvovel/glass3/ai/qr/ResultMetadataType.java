package com.selvovel.glass3.ai.qr;

/**
 * Represents some type of metadata about the result of the decoding that the decoder
 * wishes to communicate back to the caller.
 */
public enum ResultMetadataType {

  /**
   * Unspecified, application-specific metadata. 非特定的，应用特定的元数据
   */
  OTHER,

  /**
   * Denotes the likely approximate orientation of the barcode in the image. This value
   * 表示条形码在图像中可能的大概的方向
   * is given as degrees rotated clockwise from the normal, upright orientation.
   * For example a 1D barcode which was found by reading top-to-bottom would be
   * said to have orientation "90". This key maps to an {@link Integer} whose
   * 这个键映射一个<code>Integer</code> 数值表示的是角度
   * value is in the range [0,360).
   */
  ORIENTATION,

  /**
   * 2D barcode formats typically encode text, but allow for a sort of 'byte mode'
   * which is sometimes used to encode binary data. While {@link Result} makes available
   * 2D 条码格式典型的用来编码文本，但也允许用来编码二进制数据。
   * the textual data re-coded as a String, it does not maintain the original bytes,
   * 两者都是允许的这可以允许其他编码一些结构化的如GS1的数据表示
   * which may contain binary (non-text) data. Although the String-based
   * representation remains necessary for backwards-compatibility, in some cases it
   * may be necessary to access the raw bytes.
   *
   * This key maps to a {@link java.util.List} of byte[] instances, corresponding to each
   * segment within the raw data that was encoded in byte mode. The segments may
   * be used to reconstruct the data. Each segment is a direct reference to the raw data,
   * so clients intending to mutate the data must clone it first.
   */
  BYTE_SEGMENTS,

  /**
   * Error correction level used, if applicable. The value type depends on the format, but is
   * typically a String.
   */
  ERROR_CORRECTION_LEVEL,

  /**
   * For some periodicals, indicates the issue number as an {@link Integer}.
   */
  ISSUE_NUMBER,

  /**
   * For some products, indicates the suggested retail price in the barcode as a
   * formatted {@link String}.
   */
  SUGGESTED_PRICE,

  /**
   * For some products, the possible country of manufacture as a {@link String} denoting the
   * ISO country code. Some map to multiple possible countries, like "US/CA".
   */
  POSSIBLE_COUNTRY,

  /**
   * For some products, the extension text
   */
  UPC_EAN_EXTENSION,

  /**
   * PDF417-specific metadata. It maps to a PDF417
   * object which contains information such as the row number and segment index.
   */
  PDF417_EXTRA_METADATA,

  /**
   * If the code format supports structured append and
   * the current scanned code is currently with in a series of color or QR codes from which
   * composite data can be generated
   */
  STRUCTURED_APPEND_SEQUENCE,

  /**
   * If the code format supports structured append and
   * the current scanned code is currently with in a series of color or QR codes from which
   * composite data can be generated
   */
  STRUCTURED_APPEND_PARITY,
}
