/*
 * Declares how a binarized image is decoded into a ZXing Result, with or without a hints map, and
 * how reader state is reset; decode failures are reported through ZXing's checked exceptions.
 */
package com.selvovel.glass3.ai.qr;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

import java.util.Map;

/**
 * 用于二维码解码
 */
public interface Reader {

    Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException;// 从图片中直接解码二维码

    // 带探测点参数的解码方式
    Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) throws NotFoundException, ChecksumException, FormatException;

    void reset();
}
