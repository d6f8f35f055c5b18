/*
 * Decodes camera frames and bitmaps with a ZBar scanner and returns the text of the first accepted
 * symbol in a DecodeResult. The constructor calls f() to build the scanner, and f() switches on
 * only the symbologies that getFormats() picks. The frame path and the bitmap path both build an
 * Image and then share a(Image), which walks the symbols found.
 */
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import shared.scan.code.core.DecodeResult;
import shared.scan.code.core.ScanType;
import shared.scan.code.zbar.ZBarFormat;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

public class ZBarView extends QRCodeView {
    public ImageScanner q;
    public List<ZBarFormat> r;

    static {
        System.loadLibrary("iconv");
    }

    public ZBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        f();
    }

    @Override
    public DecodeResult a(byte[] data, int width, int height, boolean isRetry) {
        // Y800 tells ZBar to read the data as 8-bit grayscale, one byte per pixel.
        Image barcode = new Image(width, height, "Y800");
        Rect rect = c.a(height);
        // The crop is used only on a first attempt and only when it fits the frame; with width
        // 1280, a rect at left 200 and width 1000 ends at 1200 and is used, but width 1100 ends at
        // 1300 and the whole frame is scanned.
        if (rect != null && !isRetry && rect.left + rect.width() <= width && rect.top + rect.height() <= height) {
            barcode.setCrop(rect.left, rect.top, rect.width(), rect.height());
        }
        barcode.setData(data);
        String result = a(barcode);
        return new DecodeResult(result);
    }

    public final String a(Image barcode) {
        // A zero from scanImage skips the loop and yields null.
        int result = q.scanImage(barcode);
        if (result != 0) {
            // The first symbol with a known type and non-empty text decides the result; later
            // symbols are never looked at.
            for (Symbol sym : q.b()) {
                // skip symbols of unknown type
                if (sym.c() == 0) {
                    continue;
                }
                String symData;
                // From KitKat on, the raw bytes are decoded explicitly as UTF-8; older releases
                // use ZBar's own string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    symData = new String(sym.getDataBytes(), StandardCharsets.UTF_8);
                } else {
                    symData = sym.getData();
                }

                if (!TextUtils.isEmpty(symData)) {
                    boolean isQRCode = a(sym);
                    // The four-argument check runs only when c() holds or the symbol is a QR code;
                    // if it returns true, null is returned instead of the text.
                    if (c() || isQRCode) {
                        if (a(sym.b(), null, isQRCode, symData)) {
                            return null;
                        }
                    }

                    return symData;
                }
            }
        }
        return null;
    }

    public final boolean a(Symbol sym) {
        return b() && sym.c() == Symbol.QRCODE;
    }

    @Override
    public void f() {
        q = new ImageScanner();
        // Sets the scan density to every third line in each direction, then disables every
        // symbology (symbol 0 addresses them all) so only the formats enabled below are decoded.
        q.setConfig(0, Config.X_DENSITY, 3);
        q.setConfig(0, Config.Y_DENSITY, 3);
        q.setConfig(0, Config.ENABLE, 0);
        Collection<ZBarFormat> formatList = getFormats();
        for (ZBarFormat format : formatList) {
            q.setConfig(format.getId(), Config.ENABLE, 1);
        }
    }

    public Collection<ZBarFormat> getFormats() {
        // Any ScanType not matched below, null included, keeps ALL_FORMATS; CUSTOM returns the
        // list held in r as is.
        Collection<ZBarFormat> formatList = ZBarFormat.ALL_FORMATS;
        ScanType scanType = j;
        if (scanType == ScanType.ONE_DIMENSION) {
            formatList = ZBarFormat.ONE_DIMENSION_FORMATS;
        } else if (scanType == ScanType.TWO_DIMENSION) {
            formatList = ZBarFormat.TWO_DIMENSION_FORMATS;
        } else if (scanType == ScanType.ONLY_QR_CODE) {
            formatList = Collections.singletonList(ZBarFormat.QR_CODE);
        } else if (scanType == ScanType.ONLY_CODE_128) {
            formatList = Collections.singletonList(ZBarFormat.CODE_128);
        } else if (scanType == ScanType.ONLY_EAN_13) {
            formatList = Collections.singletonList(ZBarFormat.EAN_13);
        } else if (scanType == ScanType.HIGH_FREQUENCY) {
            formatList = ZBarFormat.HIGH_FREQUENCY_FORMATS;
        } else if (scanType == ScanType.CUSTOM) {
            formatList = r;
        }
        return formatList;
    }

    @Override
    public DecodeResult a(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Image image = new Image(width, height, "RGB4");
            int[] pixels = new int[width * height];
            // Pixels are read row by row with a stride equal to the width, so the array holds
            // width*height colour ints starting at the top-left.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            image.setData(pixels);
            String result = a(image.a("Y800"));
            return new DecodeResult(result);
        } catch (Exception e) {
            // Unlike the frame path, which always wraps its text in a DecodeResult, any failure
            // here returns null itself.
            e.printStackTrace();
            return null;
        }
    }
}
