/*
 * Parses comma-separated floats into a fixed-size array and maps effect error codes to string
 * resources. Any value missing or unparsable in parseFloats becomes 0. Codes -1 and 500 through
 * 506 each have their own resource, and every other code gets the default one.
 */
package com.tencent.qqmusicplayerprocess.audio.audiofx;

import androidx.annotation.StringRes;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.Resource;
import com.tencent.qqmusic.innovation.playback.R;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public class Utils {
    public static final String TAG = "Utils";

    /**
     * The array always has exactly count entries. A negative count throws before the try, but a
     * null str is caught by the outer catch and all zeros are returned.
     */
    public static float[] parseFloats(String str, int count) {
        float[] array = new float[count];
        try {
            String[] items = str.split(",");
            for (int i = 0; i < count; ++i) {
                // Fewer items than count pad with zeros. Example: "1.5,x" with count 3 gives {1.5,
                // 0, 0}.
                if (i >= items.length) {
                    array[i] = 0f;
                    continue;
                }
                try {
                    array[i] = Float.parseFloat(items[i]);
                } catch (NumberFormatException e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/audiofx/Utils", "fromString");
                    array[i] = 0f;

                }
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/audiofx/Utils", "fromString");
            MLog.e(TAG, "[fromString] failed!", e);
        }
        return array;
    }

    /**
     * Looks up the text through Resource using the same mapping as getStringResId, so the two
     * switches must stay in step.
     */
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case -1:
                return Resource.getString(R.string.audio_fx_error_minus_one);
            case 500:
                return Resource.getString(R.string.audio_fx_error_500);
            case 501:
                return Resource.getString(R.string.audio_fx_error_501);
            case 502:
                return Resource.getString(R.string.audio_fx_error_502);
            case 503:
                return Resource.getString(R.string.audio_fx_error_503);
            case 504:
                return Resource.getString(R.string.audio_fx_error_504);
            case 505:
                return Resource.getString(R.string.audio_fx_error_505);
            case 506:
                return Resource.getString(R.string.audio_fx_error_506);
            default:
                return Resource.getString(R.string.audio_fx_error_default);
        }
    }

    @StringRes
    public static int getStringResId(int errorCode) {
        switch (errorCode) {
            case -1:
                return R.string.audio_fx_error_minus_one;
            case 500:
                return R.string.audio_fx_error_500;
            case 501:
                return R.string.audio_fx_error_501;
            case 502:
                return R.string.audio_fx_error_502;
            case 503:
                return R.string.audio_fx_error_503;
            case 504:
                return R.string.audio_fx_error_504;
            case 505:
                return R.string.audio_fx_error_505;
            case 506:
                return R.string.audio_fx_error_506;
            default:
                return R.string.audio_fx_error_default;
        }
    }
}
