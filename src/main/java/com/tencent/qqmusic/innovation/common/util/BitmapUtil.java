/*
 * Helpers that reshape Android bitmaps: sample-size choice for decoding, channel scaling of an
 * ARGB colour, circular crops with an optional ring border, vertical reflections with fades, and a
 * center crop scaled to a target size. Each image method returns a new bitmap and draws it with a
 * Canvas and PorterDuff modes. A first shape or rectangle is painted, then SRC_IN keeps the source
 * only where that shape is, or DST_IN and DST_OVER reshape what is already there. The methods
 * share no state beyond the log tag, and none needs another to be called first.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

import com.tencent.qqmusic.innovation.common.filelog.Logger;

/**
 * 扩展Bitmap功能的工具类
 */
public final class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    /**
     * The red, green and blue channels are always multiplied by scale, and alpha is scaled only
     * when hasAlpha is false. For example, 0x80FF8040 at scale 0.5 gives red 127, green 64 and
     * blue 32, with alpha 0x80, or 0x40 when hasAlpha is false. Channels stay within 0..255 only
     * for scale between 0 and 1; a larger product carries into the next channel's byte when the
     * shifts are OR-ed.
     */
    private static int scaleArgb(int color, float scale, boolean hasAlpha) {
        // The mask after the shift drops the sign bits that an arithmetic shift copies in for
        // colours whose alpha is 0x80 or more.
        int alpha = (int) (((color >> 24) & 0xFF));
        int red = (int) (((color >> 16) & 0xFF) * scale);
        int green = (int) (((color >> 8) & 0xFF) * scale);
        int blue = (int) ((color & 0xFF) * scale);

        if (false == hasAlpha) {
            alpha = (int) (alpha * scale);
        }
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * Returns a decode sample size from options.outWidth and outHeight, which must already be
     * filled in, for example by a bounds-only decode. A value of -1 disables either limit. For
     * example, 4000x3000 with targetSize 500 and maxNumOfPixels 1000000 gives minSideLength
     * ceil(sqrt(12)) = 4 and maxSideLength min(8, 6) = 6, so the result is 6.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
            int targetSize, int maxNumOfPixels) {
        /** 计算比例 */
        int sourceWidth = options.outWidth;
        int sourceHeight = options.outHeight;
        double sourceArea = (double) sourceWidth * sourceHeight;

        /**
         * 图片面积与最大像素数之比的平方根
         */
        int minSideLength = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(sourceArea / maxNumOfPixels));
        int maxSideLength = (targetSize == -1) ? 128 : (int) Math.min(
                Math.floor(sourceWidth / (double) targetSize),
                Math.floor(sourceHeight / (double) targetSize));

        // The pixel limit wins when it needs more shrinking. For example, a 300x200 image with
        // targetSize 500 floors both ratios to 0, which is below minSideLength 1, so 1 is
        // returned.
        if (maxSideLength < minSideLength) {
            return minSideLength;
        }
        if (maxNumOfPixels == -1 && targetSize == -1) {
            return 1;
        } else if (targetSize == -1) {
            return minSideLength;
        }
        return maxSideLength;
    }

    /*
     * 用圆形遮罩截取图片，输出与原图同尺寸
     */
    private static Bitmap circleMask(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xffffffff);
        canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2,
                paint);
        // SRC_IN keeps each source pixel only where the white circle was drawn, so the corners
        // keep the cleared transparent background.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }


    /**
     * 把原图剪成圆形
     *
     * @param bitmap 原图
     * @param width  边框宽度
     * @param color  边框颜色
     * @return Bitmap 圆形图片
     */
    private static Bitmap cropCircle(Bitmap bitmap, int width, int color) {
        // The width argument of 0 does not matter because the callee overwrites it with the bitmap
        // width.
        return cropCircleWithBorder(bitmap, 0, width, color, -1);
    }

    /*
     * 给图片添加图片倒影
     * 
     * @param bitmap 原图
     * 
     * @param reflectionHeight 倒影高度
     * 
     * @param alphaStart 倒影开始的色值
     * 
     * @param alphaEnd 倒影结束的色值
     * 
     * @return 倒影bitmap
     */
    private static Bitmap addFadeReflection(Bitmap bitmap,
            int reflectionHeight, int alphaStart, int alphaEnd) {
        // Returns only the reflection strip, without the original image above it. The strip's
        // height is clamped to the image height. A height of zero or less makes createBitmap
        // throw.
        final int width = bitmap.getWidth(), height = bitmap.getHeight();

        if (reflectionHeight > height) {
            reflectionHeight = height;
        }

        Matrix matrix = new Matrix();
        // Scaling y by -1 flips the bottom rows upside down, so the row nearest the original's
        // bottom edge comes first.
        matrix.preScale(1, -1);

        final Bitmap reflectionBitmap = Bitmap.createBitmap(bitmap, 0, height
                - reflectionHeight, width, reflectionHeight, matrix, false);

        final Canvas canvas = new Canvas(reflectionBitmap);
        canvas.drawBitmap(reflectionBitmap, 0, 0, null);

        Paint alphaPaint = new Paint();
        alphaPaint.setShader(new LinearGradient(0, 0, 0,
                reflectionBitmap.getHeight(), alphaStart, alphaEnd,
                Shader.TileMode.CLAMP));
        // DST_IN multiplies the strip's existing alpha by the gradient's alpha, from alphaStart at
        // the top to alphaEnd at the bottom, and leaves the colour channels untouched.
        alphaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // Cut out the transparency in a linear gradient from the original
        // image to the reflection height
        canvas.drawRect(0, 0, width, reflectionBitmap.getHeight(),
                alphaPaint);
        return reflectionBitmap;
    }

    /**
     * 把原图剪成圆形
     *
     * @param bitmap        原图
     * @param width         图片大小，会被bitmap.getWidth()覆盖
     * @param borderWidth   边框宽度
     * @param circleColor   边框颜色
     * @param progress      进度，当前未使用
     * @return Bitmap 圆形图片
     */
    private static Bitmap cropCircleWithBorder(Bitmap bitmap, int width, int borderWidth, int circleColor, float progress) {
        // The result is a square of the shorter side cut from the centre. For example, 300x200
        // gives size 200 from x offset 50. With borderWidth 10 the picture fills a circle of
        // radius 90, and the ring from 90 to 100 takes circleColor.
        if (bitmap == null) {
            return null;
        }
        Bitmap result = null;
        try {
            width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            int size = Math.min(width, height);
            final int left = 0, right = width - size, top = 0, bottom = height
                    - size;
            bitmap = Bitmap.createBitmap(bitmap, left + (right >> 1),
                        top + (bottom >> 1), size, size);
            // If an exception is thrown before result is created, the catch below leaves it null.
            // A failure after that point returns the partly drawn result.
            if (bitmap == null) {
                return null;
            }
            if (borderWidth == 0) {
                circleColor = Color.TRANSPARENT;
            }
            final int radius = size >> 1;
            result = Bitmap.createBitmap(size, size,
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(result);
            final Paint paint = new Paint();
            final Rect rect = new Rect(borderWidth, borderWidth, size
                    - borderWidth, size - borderWidth);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.BLACK);
            paint.setDither(true);
            // 画圆时半径要减去borderWidth
            canvas.drawCircle(radius, radius, radius - borderWidth, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The same rect is used as source and destination, so pixels keep their positions and
            // only the border band, which lies outside the inner circle anyway, is skipped.
            canvas.drawBitmap(bitmap, rect, rect, paint);

            // DST_OVER draws the full-radius circle behind the existing pixels, so only the ring
            // outside the inner circle shows circleColor.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

            if (borderWidth > 0) {
                paint.setColor(circleColor);
                canvas.drawCircle(radius, radius, radius, paint);
            }
        } catch (Exception e) {
            Logger.error("Util", e);
        }
        return result;
    }

    /**
     * 把原图添加倒影
     * @param originalImage 原图
     * @param reflectionHeight 倒影高度
     * @param startColor 渐变色
     * @param endColor 渐变色
     * @param gap 倒影与原图间距
     * @return 添加了倒影的bitmap
     */
    private static Bitmap addReflectionWithGap(Bitmap originalImage,
            int reflectionHeight, int startColor, int endColor, int gap) {
        // The output is the original image, a gap painted with a default Paint, then the flipped
        // bottom strip. Its height is height + reflectionHeight, so with a positive gap the last
        // gap rows of the reflection fall below the canvas and are not drawn.
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        if (reflectionHeight > height) {
            reflectionHeight = height;
        }

        boolean isGradientColor = (startColor != endColor);

        // This will not scale but will flip on the Y axis
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);

        // Create a Bitmap with the flip matrix applied to it.
        // We only want the bottom part of the image
        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height
                - reflectionHeight, width, reflectionHeight, matrix, false);

        // Create a new bitmap with same width but taller to fit
        // reflection
        Bitmap bitmapWithReflection = Bitmap.createBitmap(width, height
                + reflectionHeight, Bitmap.Config.ARGB_8888);

        // Create a new Canvas with the bitmap that's big enough for
        // the image plus reflection
        Canvas canvas = new Canvas(bitmapWithReflection);
        // Draw in the original image
        canvas.drawBitmap(originalImage, 0, 0, null);
        // Draw in the gap
        Paint defaultPaint = new Paint();
        defaultPaint.setDither(true);
        canvas.drawRect(0, height, width, height + gap, defaultPaint);

        Paint paint = new Paint();
        LinearGradient shader = new LinearGradient(0, height + gap, 0,
                bitmapWithReflection.getHeight() + gap, 0x17000000,
                0xCD000000, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setDither(true);
        canvas.drawBitmap(reflectionImage, 0, height + gap, paint);
        // This gradient rectangle is drawn over the reflection area, starting below the gap.
        canvas.drawRect(0, height + gap, width,
                bitmapWithReflection.getHeight() + gap, paint);
        // Only when the two colours differ, DST_IN multiplies the alpha of everything from the
        // original's bottom edge down, gap included, by a startColor-to-endColor gradient.
        if (isGradientColor) {
            // 设置渐变色
            paint = new Paint();
            shader = new LinearGradient(0, originalImage.getHeight(), 0,
                    bitmapWithReflection.getHeight() + gap, startColor, endColor,
                    Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, height, width,
                    bitmapWithReflection.getHeight() + gap, paint);
        }
        return bitmapWithReflection;
    }

    /*
     * 直接居中裁剪图片，中心截取，输出targetBitmap
     * @param bitmap
     * @param targetWidth 输出的宽度
     * @param targetHeight 输出的高度
     */
    private static Bitmap cutCenter(Bitmap bitmap, int targetWidth, int targetHeight) {
        // Crops the part of the source that has the target's aspect ratio, then scales it to fit.
        // For example, 400x200 to 100x100 takes the centred 200x200 block at x 100 and scales it
        // by 0.5. Likewise, 200x400 to 100x100 takes the 200x200 block at y 100.
        if(bitmap == null) {
            return null;
        }
        // 图片作任意比例缩放
         int w = bitmap.getWidth();
         int h = bitmap.getHeight();
         float scaleWidth = (float) targetWidth / w; // 按固定大小缩放 sWidth
        float scaleHeight = (float) targetHeight / h; // 按固定大小缩放 sHeight
        Matrix matrix = new Matrix();
        Logger.info(TAG, "scaleWidth:" + scaleWidth
                + " scaleHeight:" + scaleHeight);

        int left = 0, top = 0, width = 0, height = 0;
        // If the target is relatively wider than the source, the full width is kept and the height
        // is trimmed. Otherwise the full height is kept and the width is trimmed.
        if((float) targetWidth / (float) targetHeight > (float) w / (float) h) {
            matrix.postScale(scaleWidth, scaleWidth); // 产生缩放后的Bitmap对象
            height = (int) (w * (float) targetHeight / targetWidth);  //需要截取的高度
            top = (int) (h - height) / 2;
            width = w;
        } else {
            matrix.postScale(scaleHeight, scaleHeight); // 产生缩放后的Bitmap对象
            width = (int) (h * (float) targetWidth / targetHeight);
            left = (int) (w - width) / 2;
            height = h;
        }

        // Cropping and scaling happen in one call. Float rounding can leave scaleBitmap a pixel
        // off the target size, and the rect below uses its actual size.
        Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, left, top, width, height, matrix, true);
        Logger.info(TAG, "scaleBmWidth:" + scaleBitmap.getWidth()
                + " scaleBmHeight:" + scaleBitmap.getHeight());
        Bitmap retBitmap = null;
        try {
            retBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
                    Bitmap.Config.ARGB_8888);
            if (retBitmap != null) {
                Canvas canvas = new Canvas(retBitmap);
                int cutWidth = scaleBitmap.getWidth();
                int cutHeight = scaleBitmap.getHeight();
                Paint paint = new Paint();
                Rect rect = new Rect(0, 0, cutWidth, cutHeight);
                paint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);

                paint.setDither(true);
                // The default paint colour is opaque, so this rectangle makes the area for SRC_IN.
                // The scaled image is then copied into the top-left cutWidth x cutHeight of the
                // target.
                canvas.drawRect(rect, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(scaleBitmap, rect, rect, paint);
                Logger.info(TAG, "retWidth:" + retBitmap.getWidth()
                        +  " retHeight:" + retBitmap.getHeight());
            } else {
                Logger.info(TAG, "cutCenterBitmap():retBitmap is null!");
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return retBitmap;

    }
}
