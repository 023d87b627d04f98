/*
 * Renders a string as a square QR code Bitmap using the ZXing QRCodeWriter, with the text encoded
 * as UTF-8. The two shorter methods pass into createQRCodeByUrl with the default size and normal
 * colors. That method copies each module of the BitMatrix into an ARGB_8888 pixel array. It
 * returns null if encoding fails.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.util.Hashtable;

/**
 * 二维码生成工具类
 */

public class QRCodeUtil {
    public final static String TAG = "QRCodeUtil";
    /**
     * Side length in pixels used by createDefaultQRCode; it is public and mutable, so changing it
     * affects later calls.
     */
    public static int DEFAULT_SIZE = 500;

    /**
     * 将URL生成默认大小的二维码Bitmap对象
     * @param url URL to display in QRcode
     * @return 二维码bitmap
     */
    public static Bitmap createDefaultQRCode(String url) {
        return createQRCodeWithSize(url, DEFAULT_SIZE);
    }

    /**
     * 将URL生成指定大小的二维码Bitmap对象
     * @param url URL to display in QRcode
     * @return 二维码bitmap
     */
    public static Bitmap createQRCodeWithSize(String url, int size) {
        return createQRCodeByUrl(url, size, false);
    }

    /**
     * 将URL生成二维码图片
     * @param url URL要嵌入二维码的链接
     * @param reverse_color 是否反色
     * @return Bitmap图片
     */
    public static Bitmap createQRCodeByUrl(String url, int size, boolean reverse_color) {
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Width and height are both size, so the matrix is read as size × size below.
            BitMatrix matrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            // reverse_color swaps the on and off colors, which inverts the code.
            int color_on = reverse_color ? -1 : -16777216;
            int color_off = reverse_color ? -16777216 : -1;
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {
                        // Row-major indexing: pixel (x, y) is stored at y*size+x, matching the
                        // stride size passed to setPixels.
                        pixels[y * size + x] = color_on;
                    } else {
                        pixels[y * size + x] = color_off;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/QRCodeUtil",
                    "createQRCodeByUrl");
            MLog.exception(TAG, e);
        }
        // Reached only after a WriterException; other exceptions propagate to the caller.
        return null;
    }



}
