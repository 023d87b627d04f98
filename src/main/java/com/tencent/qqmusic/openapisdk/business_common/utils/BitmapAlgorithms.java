/*
 * Scales a bitmap to a requested width and height through a scaling matrix. It returns the same
 * object when no scaling is needed. It returns null on a null input, or when an exception or error
 * is caught and logged.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public class BitmapAlgorithms {
    public static final String tag = "BitmapAlgorithms";
    public static Bitmap resizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            return null;
        }
        try {
            int originalWidth = bitmap.getWidth();
            int originalHeight = bitmap.getHeight();
            // Scale factors are float ratios. For example, 200x100 resized to 100x100 gives 0.5
            // and 1.0, so only the width halves. A zero source dimension gives an infinite or NaN
            // factor.
            float scaleWidth = (float) newWidth / originalWidth;
            float scaleHeight = (float) newHeight / originalHeight;
            // Exactly 1 on both axes means the target equals the source size, so no copy is made
            // and the caller receives the input instance itself.
            if (scaleWidth == 1 && scaleHeight == 1) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // The whole source area from (0,0) is drawn through the matrix, and the true flag
            // requests filtering while scaling.
            return Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, true);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/utils/BitmapAlgorithms",
                    "resizedBitmap");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/utils/BitmapAlgorithms",
                    "resizedBitmap");
            MLog.e(tag, e);
        } catch (OutOfMemoryError e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/utils/BitmapAlgorithms",
                    "resizedBitmap");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/utils/BitmapAlgorithms",
                    "resizedBitmap");
            MLog.e(tag, e);
        } catch (Error e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/utils/BitmapAlgorithms",
                    "resizedBitmap");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/utils/BitmapAlgorithms",
                    "resizedBitmap");
            MLog.e(tag, e);
        }
        return null;
    }
}
