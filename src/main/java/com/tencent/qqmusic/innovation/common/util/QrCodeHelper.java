/*
 * Encodes text as a QR code with ZXing, using a UTF-8 character set hint, and draws it into a
 * square ARGB_8888 bitmap where each set matrix cell becomes an opaque black pixel and every other
 * cell opaque white. The one-argument form passes the default side length through to the sized
 * form. An encoding failure is logged and yields null.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.qqmusic.innovation.common.filelog.Logger;

import java.util.Hashtable;

public final class QrCodeHelper {

	private static final String TAG = "QRCodeUtil";

	private static int QR_SIZE = 500;

	/**
	 * 创建二维码，默认大小QR_SIZE.
	 * 
	 * @param content
	 *            二维码内容
	 * @return Bitmap 二维码图片
	 */
	private static Bitmap createQrCode(String content) {
		return createQrCode(content, QR_SIZE);
	}

	/**
	 * 创建二维码.
	 * 
	 * @param content
	 *            二维码内容
	 * @param size
	 *            二维码大小
	 * @return Bitmap 二维码图片
	 */
	private static Bitmap createQrCode(String content, final int size) {
		QRCodeWriter writer = new QRCodeWriter();
		BitMatrix bitMatrix;
		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, size,
					size, hints);
			// Pixels are stored row by row, so with size 500 the cell at x 3, y 2 lands at index
			// 1003.
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * size + x] = 0xff000000;
					} else {
						pixels[y * size + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size,
					Bitmap.Config.ARGB_8888);
			// Stride equals size because each row in the array is exactly one bitmap row wide.
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			return bitmap;
		} catch (WriterException e) {
			Logger.error(TAG, e);
		}
		// Reached only when encoding threw WriterException, so callers must handle a null bitmap.
		return null;
	}
}
