/*
 * Software blur, fade, scale and crop helpers for Android bitmaps, working on ARGB int arrays read
 * with getPixels. The blur path chains: resizeAndBlur crops and scales, blurScaled calls
 * scaleBlurAndTrim, which scales, runs boxBlurBitmap and trims the border; resizeAndFadeEdges
 * scales and then calls fadeEdges. boxBlurBitmap depends on the one-dimensional passes writing
 * their output transposed, so the same pass run twice with width and height swapped blurs both
 * axes and restores the layout. Intermediate bitmaps are recycled unless they are the caller's own
 * instance, and the Bitmap-returning methods log caught failures instead of throwing, in most
 * cases returning null.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.tencent.qqmusic.innovation.common.logging.MLog;

public class BitmapAlgorithms {
    public static final String LOG_TAG = "BitmapAlgorithms";

    /**
     * Blurs each row with a sliding box of 2 * (int) radius + 1 pixels and writes pixel (x, y) to
     * output[x * height + y]. Running sums per channel gain the entering pixel and lose the
     * leaving one, so the cost per pixel does not grow with the radius. Both arrays need width *
     * height entries and must be distinct, since pixels is read while output is written.
     */
    public static void boxBlurHorizontal(int[] pixels, int[] output, int width, int height, float radius) {
        int lastIndex = width - 1;
        int blurRadius = (int) radius;
        int kernelSize = (blurRadius * 2) + 1;
        // lookup table dividing a channel sum by the kernel size
        int[] divideTable = new int[kernelSize * 256];
        // A channel sum is at most 255 * kernelSize, below the table length; radius 5 gives
        // kernelSize 11, 2816 entries, and a sum of 1100 maps to 100.
        for (int i = 0; i < divideTable.length; i++) {
            divideTable[i] = i / kernelSize;
        }
        int rowOffset = 0;
        for (int y = 0; y < height; y++) {
            int alphaSum = 0;
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            // Seeds the window for x = 0; clamp repeats the first pixel for positions left of the
            // row, and the last pixel if the radius exceeds the row.
            for (int offset = -blurRadius; offset <= blurRadius; offset++) {
                int pixel = pixels[clamp(offset, 0, lastIndex) + rowOffset];
                alphaSum += (pixel >> 24) & 255;
                redSum += (pixel >> 16) & 255;
                greenSum += (pixel >> 8) & 255;
                blueSum += pixel & 255;
            }
            // the output is written transposed
            int outIndex = y;
            for (int x = 0; x < width; x++) {
                output[outIndex] = (divideTable[alphaSum] << 24) | (divideTable[redSum] << 16) | (divideTable[greenSum] << 8) | divideTable[blueSum];
                // Slides the window right: x + blurRadius + 1 enters and x - blurRadius leaves,
                // both clamped so edge pixels are counted repeatedly, as in the seed.
                int nextIndex = x + blurRadius + 1;
                if (nextIndex > lastIndex) {
                    nextIndex = lastIndex;
                }
                int previousIndex = x - blurRadius;
                if (previousIndex < 0) {
                    previousIndex = 0;
                }
                int nextPixel = pixels[nextIndex + rowOffset];
                int previousPixel = pixels[previousIndex + rowOffset];
                alphaSum += ((nextPixel >> 24) & 255) - ((previousPixel >> 24) & 255);
                // Masking before subtracting keeps the difference a multiple of 65536, so the
                // arithmetic shift yields the exact signed change, negative ones included.
                redSum += ((nextPixel & 16711680) - (previousPixel & 16711680)) >> 16;
                greenSum += ((nextPixel & 65280) - (previousPixel & 65280)) >> 8;
                blueSum += (nextPixel & 255) - (previousPixel & 255);
                outIndex += height;
            }
            rowOffset += width;
        }
    }

    /**
     * Averages RGB over a square of 2 * radius - 1 pixels per side, counting only pixels inside
     * the image, and returns an opaque ARGB_8888 bitmap; source alpha is dropped. radius below 1
     * becomes 1, a 1 by 1 window that copies the colours. Null input or a caught failure gives
     * null.
     */
    public static Bitmap averageBlur(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] output = new int[pixels.length];
            if (radius < 1) {
                radius = 1;
            }
            // radius 3 gives low -2 and high 2, a 5 by 5 window.
            int low = 1 - radius;
            int high = radius - 1;
            for (int y = 0; y < height; y++) {
                // sums of the column that leaves the window on the next step
                int leftCount = 0;
                int leftRed = 0;
                int leftGreen = 0;
                int leftBlue = 0;
                int count = 0;
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;
                for (int x = 0; x < width; x++) {
                    // The first column of a row sums the whole window; later columns only add the
                    // entering column and remove the one that left.
                    if (x == 0) {
                        redSum = 0;
                        greenSum = 0;
                        blueSum = 0;
                        count = 0;
                        for (int dx = low; dx <= high; dx++) {
                            for (int dy = low; dy <= high; dy++) {
                                int row = y + dy;
                                if (row >= 0 && row < height) {
                                    int column = x + dx;
                                    if (column >= 0 && column < width) {
                                        int pixel = pixels[row * width + x + dx];
                                        int red = Color.red(pixel);
                                        int green = Color.green(pixel);
                                        int blue = Color.blue(pixel);
                                        redSum += red;
                                        greenSum += green;
                                        blueSum += blue;
                                        count++;
                                        if (dx == low) {
                                            leftRed += red;
                                            leftGreen += green;
                                            leftBlue += blue;
                                            leftCount++;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        int rightRed = 0;
                        int rightGreen = 0;
                        int rightBlue = 0;
                        int rightCount = 0;
                        int nextLeftRed = 0;
                        int nextLeftGreen = 0;
                        int nextLeftBlue = 0;
                        int nextLeftCount = 0;
                        // only the leftmost and rightmost columns of the window are visited
                        for (int dx = low; dx <= high; dx += Math.max(1, high - low)) {
                            for (int dy = low; dy <= high; dy++) {
                                int row = y + dy;
                                if (row >= 0 && row < height) {
                                    int column = x + dx;
                                    if (column >= 0 && column < width) {
                                        int pixel = pixels[row * width + x + dx];
                                        int red = Color.red(pixel);
                                        int green = Color.green(pixel);
                                        int blue = Color.blue(pixel);
                                        if (dx == high) {
                                            rightRed += red;
                                            rightGreen += green;
                                            rightBlue += blue;
                                            rightCount++;
                                        }
                                        if (dx == low) {
                                            nextLeftRed += red;
                                            nextLeftGreen += green;
                                            nextLeftBlue += blue;
                                            nextLeftCount++;
                                        }
                                    }
                                }
                            }
                        }
                        // Adds the right column at x + high and removes the previous window's left
                        // column at x - 1 + low; out-of-image pixels added nothing to either, so
                        // count stays the number of in-image pixels.
                        redSum = rightRed + redSum - leftRed;
                        greenSum = rightGreen + greenSum - leftGreen;
                        blueSum = rightBlue + blueSum - leftBlue;
                        count = rightCount + count - leftCount;
                        leftRed = nextLeftRed;
                        leftGreen = nextLeftGreen;
                        leftBlue = nextLeftBlue;
                        leftCount = nextLeftCount;
                    }
                    // The window always contains (x, y) itself, so count is at least 1; the guard
                    // only keeps the division defined.
                    int divisor = count == 0 ? 1 : count;
                    int averageRed = redSum / divisor;
                    int averageGreen = greenSum / divisor;
                    int averageBlue = blueSum / divisor;
                    output[(y * width) + x] = Color.argb(255, Math.min(255, Math.max(0, averageRed)),
                            Math.min(255, Math.max(0, averageGreen)), Math.min(255, Math.max(0, averageBlue)));
                }
            }
            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            createBitmap.setPixels(output, 0, width, 0, 0, width, height);
            return createBitmap;
        } catch (Exception e) {
            MLog.l(LOG_TAG, e);
            return null;
        } catch (OutOfMemoryError e) {
            MLog.l(LOG_TAG, e);
            return null;
        } catch (Error e) {
            MLog.l(LOG_TAG, e);
            return null;
        }
    }

    /**
     * Limits value to min..max; boxBlurHorizontal uses it for window positions.
     */
    public static int clamp(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }

    /**
     * Blurs with radius 5 on both axes at the given size; the 3% trim then makes the result about
     * 6% smaller per axis.
     */
    public static Bitmap blurScaled(Bitmap bitmap, int width, int height) {
        return scaleBlurAndTrim(bitmap, width, height, 5, 5);
    }

    /**
     * Scales, blurs with three box iterations in boxBlurBitmap and trims a 3% border. The caller's
     * bitmap is not recycled; the scaled copy is when scaleBitmap made a new one. Null input or
     * any caught Throwable gives null.
     */
    public static Bitmap scaleBlurAndTrim(Bitmap bitmap, int width, int height, int radiusX, int radiusY) {
        if (bitmap == null) {
            return null;
        }
        try {
            Bitmap scaleBitmap = scaleBitmap(bitmap, width, height);
            Bitmap boxBlurBitmap = boxBlurBitmap(scaleBitmap, 3, radiusX, radiusY);
            // scaleBitmap returns the input itself when no scaling is needed, so this check keeps
            // the caller's bitmap alive.
            if (scaleBitmap != bitmap && scaleBitmap != null && !scaleBitmap.isRecycled()) {
                scaleBitmap.recycle();
                logBitmap(scaleBitmap, LOG_TAG);
            }
            if (boxBlurBitmap != null) {
                // trim 3% on each side to drop the blurred borders
                int trimX = (int) (boxBlurBitmap.getWidth() * 0.03f);
                int trimY = (int) (boxBlurBitmap.getHeight() * 0.03f);
                // A 200 by 100 blur gives trimX 6, trimY 3 and a 188 by 94 result; below height 34
                // trimY is 0 and the untrimmed blur is returned even if trimX is not 0.
                if (trimY > 0) {
                    Bitmap createBitmap = Bitmap.createBitmap(boxBlurBitmap, trimX, trimY, boxBlurBitmap.getWidth() - (trimX << 1), boxBlurBitmap.getHeight() - (trimY << 1));
                    if (!boxBlurBitmap.isRecycled()) {
                        boxBlurBitmap.recycle();
                        logBitmap(boxBlurBitmap, LOG_TAG);
                    }
                    return createBitmap;
                }
            }
            return boxBlurBitmap;
        } catch (Throwable th) {
            MLog.l(LOG_TAG, th);
            return null;
        }
    }

    /**
     * Scales alpha linearly from 0 at the outer columns to full at the inner end of the left and
     * right eighths, leaves the middle untouched and returns a new ARGB_8888 bitmap. A null bitmap
     * makes getWidth throw a NullPointerException, which is caught and yields null.
     */
    public static Bitmap fadeEdges(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int fadeWidth = width / 8;
            for (int x = 0; x < width; x++) {
                // Width 800 gives fadeWidth 100 and step 255 / 99, so the alpha scale rises from 0
                // at column 0 to about 255 at column 99. Widths 8 to 15 give fadeWidth 1 and an
                // infinite step, so only the outermost columns turn transparent. Below width 8 no
                // column fades.
                float step = 255f / (fadeWidth - 1);
                boolean fade = true;
                float alphaScale;
                if (x < fadeWidth) {
                    alphaScale = (int) (x * step);
                } else if (x < width - fadeWidth) {
                    fade = false;
                    alphaScale = 0.0f;
                } else {
                    // Mirrors the left ramp, so the last column (x = width - 1) gets scale 0.
                    alphaScale = (int) ((width - 1 - x) * step);
                }
                if (fade) {
                    for (int y = 0; y < height; y++) {
                        int index = (y * width) + x;
                        int pixel = pixels[index];
                        // Only alpha is scaled; the colour channels are written back as read.
                        pixels[index] = Color.argb((int) (Color.alpha(pixel) * alphaScale / 255.0f), Color.red(pixel), Color.green(pixel), Color.blue(pixel));
                    }
                }
            }
            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            createBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return createBitmap;
        } catch (Exception e) {
            MLog.l(LOG_TAG, e);
            return null;
        } catch (OutOfMemoryError e) {
            MLog.l(LOG_TAG, e);
            return null;
        } catch (Error e) {
            MLog.l(LOG_TAG, e);
            return null;
        }
    }

    /**
     * Mixes each pixel with its left and right neighbours weighted by the fractional part of
     * radius, normalised by 1 / (1 + 2 * fraction), and writes transposed like boxBlurHorizontal;
     * the first and last pixel of each row are copied as is. Radius 5.5 gives weights 0.5, 1, 0.5
     * times 0.5; a whole radius such as 5 gives fraction 0 and scale 1, so each value equals the
     * centre pixel and the pass only transposes.
     */
    public static void gaussianBlurPixels(int[] pixels, int[] output, int width, int height, float radius) {
        float fraction = radius - (int) radius;
        float scale = 1.0f / ((2.0f * fraction) + 1.0f);
        int rowOffset = 0;
        for (int y = 0; y < height; y++) {
            // the output is written transposed
            int outIndex = y;
            output[outIndex] = pixels[rowOffset];
            outIndex += height;
            for (int x = 1; x < width - 1; x++) {
                int index = rowOffset + x;
                int previous = pixels[index - 1];
                int current = pixels[index];
                int next = pixels[index + 1];
                // The neighbour term is truncated before the centre is added and the total again
                // after scaling, so results round down.
                int alpha = (int) ((((current >> 24) & 255) + (int) ((((previous >> 24) & 255) + ((next >> 24) & 255)) * fraction)) * scale);
                int red = (int) ((((current >> 16) & 255) + (int) ((((previous >> 16) & 255) + ((next >> 16) & 255)) * fraction)) * scale);
                int green = (int) ((((current >> 8) & 255) + (int) ((((previous >> 8) & 255) + ((next >> 8) & 255)) * fraction)) * scale);
                int blue = (int) (((current & 255) + (int) (((previous & 255) + (next & 255)) * fraction)) * scale);
                output[outIndex] = (red << 16) | (alpha << 24) | (green << 8) | blue;
                outIndex += height;
            }
            output[outIndex] = pixels[rowOffset + width - 1];
            rowOffset += width;
        }
    }

    /**
     * Reads the source into pixels and blurs a new bitmap: each iteration blurs rows into buffer,
     * then runs along the transposed buffer back into pixels, blurring columns and restoring the
     * layout; the gaussianBlurPixels pair does the same. On an Exception the partial result is
     * recycled and null returned.
     */
    public static Bitmap boxBlurBitmap(Bitmap bitmap, int iterations, int radiusX, int radiusY) {
        if (bitmap == null) {
            return null;
        }
        Bitmap bitmap2 = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            int[] buffer = new int[pixels.length];
            bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < iterations; i++) {
                boxBlurHorizontal(pixels, buffer, width, height, radiusX);
                // With width and height swapped this pass runs along the original columns, so
                // pixels again holds a width by height row-major image.
                boxBlurHorizontal(buffer, pixels, height, width, radiusY);
            }
            gaussianBlurPixels(pixels, buffer, width, height, radiusX);
            gaussianBlurPixels(buffer, pixels, height, width, radiusY);
            bitmap2.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {
            MLog.l(LOG_TAG, e);
            if (bitmap2 != null) {
                bitmap2.recycle();
                bitmap2 = null;
            }
        } catch (OutOfMemoryError e) {
            MLog.l(LOG_TAG, e);
        } catch (Error e) {
            MLog.l(LOG_TAG, e);
        }
        return bitmap2;
    }

    /**
     * Builds a blurred image about a quarter of the target size: width scales to targetWidth / 4,
     * and a centred band is cropped and scaled to about targetHeight / 4 rows. blurScaled gets the
     * bitmap's own size, so it blurs without rescaling. Null input, non-positive targets or a
     * caught failure give null.
     */
    public static Bitmap resizeAndBlur(Bitmap bitmap, int targetWidth, int targetHeight) {
        if (bitmap == null || targetHeight <= 0 || targetWidth <= 0) {
            return null;
        }
        try {
            int scaledWidth = targetWidth / 4;
            int scaledHeight = targetHeight / 4;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // grow the height by halves of the source height until it covers the target
            int grownHeight = height;
            // Math.max keeps the step at least 1 so height 1 still terminates. Height 100 with
            // targetHeight 800 gives scaledHeight 200 and grownHeight 100, 150, 200.
            while (grownHeight < scaledHeight) {
                grownHeight += Math.max(1, height >> 1);
            }
            Matrix matrix = new Matrix();
            matrix.postScale((float) scaledWidth / width, (float) grownHeight / height);
            // Continuing the example, cropHeight is 200 * 100 / 200 = 100, the whole source scaled
            // by 2; a 400-row source keeps grownHeight 400 and takes rows 100 to 299 unscaled.
            int cropHeight = scaledHeight * height / grownHeight;
            Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, (height - cropHeight) >> 1, width, cropHeight, matrix, true);
            Bitmap blurScaled = blurScaled(createBitmap, createBitmap.getWidth(), createBitmap.getHeight());
            if (createBitmap != bitmap && !createBitmap.isRecycled()) {
                createBitmap.recycle();
            }
            return blurScaled;
        } catch (Exception e) {
            MLog.l(LOG_TAG, e);
            return null;
        } catch (OutOfMemoryError e) {
            MLog.l(LOG_TAG, e);
            return null;
        } catch (Error e) {
            MLog.l(LOG_TAG, e);
            return null;
        }
    }

    /**
     * Scales uniformly so the height grows in half-height steps to at least targetHeight, keeps a
     * centred band about targetHeight tall and fades its side edges. Height 100 with targetHeight
     * 250 gives grownHeight 250, scale 2.5 and cropHeight 100, enlarging the whole source 2.5
     * times. Null input, a non-positive targetHeight or a caught failure give null.
     */
    public static Bitmap resizeAndFadeEdges(Bitmap bitmap, int targetHeight) {
        if (bitmap == null || targetHeight <= 0) {
            return null;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // grow the height by halves of the source height until it covers the target
            int grownHeight = height;
            while (grownHeight < targetHeight) {
                grownHeight += Math.max(1, height >> 1);
            }
            float scale = (float) grownHeight / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // A source already at least targetHeight tall keeps scale 1, so only its middle
            // targetHeight rows are cut out.
            int cropHeight = targetHeight * height / grownHeight;
            Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, (height - cropHeight) >> 1, width, cropHeight, matrix, true);
            Bitmap fadedBitmap = fadeEdges(createBitmap);
            if (createBitmap != bitmap && createBitmap != null) {
                createBitmap.recycle();
                logBitmap(createBitmap, LOG_TAG);
            }
            return fadedBitmap;
        } catch (Exception e) {
            MLog.l(LOG_TAG, e);
            return null;
        } catch (OutOfMemoryError e) {
            MLog.l(LOG_TAG, e);
            return null;
        } catch (Error e) {
            MLog.l(LOG_TAG, e);
            return null;
        }
    }

    /**
     * Returns the rectangle as a bitmap, or null when the bitmap is null or recycled, the origin
     * negative, the size not positive or the rectangle past the right or bottom edge; createBitmap
     * failures are logged and also give null.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int cropWidth, int cropHeight) {
        if (bitmap == null || bitmap.isRecycled() || x < 0 || y < 0 || cropWidth <= 0 || cropHeight <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (x + cropWidth > width || y + cropHeight > height) {
            return null;
        }
        try {
            return Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight);
        } catch (Exception e) {
            MLog.l(LOG_TAG, e);
            return null;
        } catch (OutOfMemoryError e) {
            MLog.l(LOG_TAG, e);
            return null;
        } catch (Throwable th) {
            MLog.l(LOG_TAG, th);
            return null;
        }
    }

    /**
     * Logs the label and the bitmap's toString; callers use it right after recycling.
     */
    public static void logBitmap(Bitmap bitmap, String str) {
        MLog.r(LOG_TAG, "[print] " + str + " " + bitmap);
    }

    /**
     * Scales to targetWidth by targetHeight with filtering; when both factors are exactly 1 it
     * returns the same instance, which callers test for before recycling. Caught failures give
     * null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        if (bitmap == null) {
            return null;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scaleX = (float) targetWidth / width;
            float scaleY = (float) targetHeight / height;
            if (scaleX == 1.0f && scaleY == 1.0f) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            MLog.l(LOG_TAG, e);
            return null;
        } catch (OutOfMemoryError e) {
            MLog.l(LOG_TAG, e);
            return null;
        } catch (Error e) {
            MLog.l(LOG_TAG, e);
            return null;
        }
    }
}
