/*
 * Renders strings as square QR code Bitmaps with the ZXing QRCodeWriter, using UTF-8. The output
 * is either fixed opaque black on white, or caller-chosen colors with an optional transparent
 * background. Both paths encode a size × size BitMatrix, map each module into a row-major ARGB
 * pixel array and copy it into an ARGB_8888 Bitmap. An encoding failure is logged and yields null.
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
public final class QRCodeUtils {
    public final static String TAG          = "QRCodeUtil";
    /**
     * Mutable default side length used by createDefaultQRCode.
     */
    public static int DEFAULT_SIZE = 500;

    /**
     * 防止被实例化
     */
    public QRCodeUtils() {

        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 将URL生成默认大小的二维码Bitmap对象
     * @param url URL to display in QRcode
     * @return 二维码bitmap
     */
    public static Bitmap createDefaultQRCode(String url) {
        return createQRCodeByUrl(url, DEFAULT_SIZE);
    }

    /**
     * 将URL生成指定大小的二维码Bitmap对象
     * @param url URL to display in QRcode
     * @return 二维码bitmap
     */
    public static Bitmap createQRCodeByUrl(String url, int size) {
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, size, size, hints);
            // Opaque black for set modules and opaque white for the rest, in ARGB.
            int color_on = 0xff000000;
            int color_off  = 0xffffffff;
            // Row-major pixels: entry y*size+x holds pixel (x, y), matching the stride passed to
            // setPixels.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {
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
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/QRCodeUtils",
                    "createQRCodeByUrl");
            MLog.exception(TAG, e);
        }
        return null;
    }

    /**
     *
     * @param url
     * @param size
     * @param colorBack
     * @param fgColor
     * @param isTransparcent
     * @return
     */
    public static Bitmap createColoredQRCode(String url, int size, int colorBack, int fgColor, boolean isTransparcent){

        try{
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // A MARGIN of 0 asks ZXing for no quiet zone, so the modules fill the bitmap.
            // createQRCodeByUrl keeps ZXing's default margin.
            hints.put(EncodeHintType.MARGIN, "0");
            BitMatrix matrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, size, size, hints);

            int[] pixels = new int[size*size];
            for (int y=0; y< size; y++)
                for (int x =0; x<size; x++){
                    // fgColor and colorBack are written exactly as given, so they need a non-zero
                    // alpha byte to be visible.
                    if (matrix.get(x,y))
                        pixels[y*size+x] = fgColor;
                    else{
                        // In transparent mode, background entries keep the array's initial value
                        // of 0, which in ARGB is fully transparent.
                        if (!isTransparcent)
                            pixels[y*size + x] = colorBack;
                    }
                }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        }catch(WriterException e){
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/QRCodeUtils",
                    "createQRCodeByUrl");
            MLog.errorWithThrowable(TAG, " E : ", e);
        }

        return null;

    }

}
