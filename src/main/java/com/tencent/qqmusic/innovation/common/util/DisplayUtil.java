package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Display related util class
 *
 */
public final class DisplayUtil {

    /**
     * Throws so that even a reflective call cannot create an instance.
     */
    private DisplayUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    /**
     * Cached screen density
     */
    private static float density;

    /**
     * Converts a dip value to pixels
     *
     * @param dpValue
     * @return
     */
    private static int dip2px(float dpValue) {
        // Uses the cached density, whereas the sp conversions read scaledDensity on every call.
        // Adding 0.5 before the int cast rounds to nearest for positive values: 3dp at density 1.5
        // gives 4.5 + 0.5 = 5px.
        final float scale = getDensity(UtilContext.getContext());
        return (int) (dpValue * scale + 0.5f);
    }

    private static int px2dip(float pxValue) {
        final float scale = getDensity(UtilContext.getContext());
        // Example: 5px at density 1.5 gives 3.33 + 0.5, truncated to 3dp.
        return (int) (pxValue / scale + 0.5f);
    }

    private static int sp2px(float spValue) {
        final float fontScale = UtilContext.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    private static int px2sp(float pxValue) {
        final float fontScale = UtilContext.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 各种单位转换
     * 
     * @param unit 要转换的单位
     * @param value 要转换的值
     * @return 转换后的值
     */
    private static float convertUnit(float value, int unit) {
        // Returns 0 for any unit not listed. Points and millimetres use the horizontal dpi: 72pt
        // or 25.4mm at xdpi 320 both give 320px.
        final Resources res = UtilContext.getContext().getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        float result = 0;
        switch (unit) {
            // px
            case TypedValue.COMPLEX_UNIT_PX:
                result = value;
                break;
            // dip
            case TypedValue.COMPLEX_UNIT_DIP:
                result = value * metrics.density;
                break;
            // sp
            case TypedValue.COMPLEX_UNIT_SP:
                result = value * metrics.scaledDensity;
                break;
            case TypedValue.COMPLEX_UNIT_PT:
                result = value * metrics.xdpi * (1.0f / 72);
                break;
            case TypedValue.COMPLEX_UNIT_IN:
                result = value * metrics.xdpi;
                break;
            case TypedValue.COMPLEX_UNIT_MM:
                result = value * metrics.xdpi * (1.0f / 25.4f);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * The screen density, cached after the first call
     *
     * @param context
     * @return
     */
    private static float getDensity(Context context) {
        // Zero means not yet read. After that, the first context's density is kept for the life of
        // the process.
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }

    /**
     * 测量 View 高度
     *
     * @param view
     * @return
     */
    private static int measureHeight(View view) {
        return measureSize(view)[1];
    }

    /**
     * 测量 View 宽度
     *
     * @param view
     * @return
     */
    private static int measureWidth(View view) {
        return measureSize(view)[0];
    }

    /**
     * 测量
     * 
     * @param v
     * @return size[0] : 宽， size[1]:高
     */
    private static int[] measureSize(View v) {
        int width, height;
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Without layout params the view is measured as match_parent wide and wrap_content high.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is UNSPECIFIED with size 0. A fixed lp.width is therefore measured
        // exactly, while match_parent and wrap_content widths are measured without a bound.
        int specWidth = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        // Only a positive fixed height is measured exactly. match_parent and wrap_content heights
        // are unbounded.
        if (lp.height > 0) {
            height =
                    View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        } else {
            height =
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        v.measure(specWidth, height);

        width = v.getMeasuredWidth();
        height = v.getMeasuredHeight();
        return new int[] {width, height};
    }

    /**
     * Listeners acting upon layout.
     */
    public interface Callback {

        /**
         * Called when layout has been done.
         */
        void onReady();

    }

    /**
     * Posts an empty task to the view; the callback is currently not invoked.
     * 
     * @param contentView The view to post to.
     * @param callback The callback, unused.
     */
    private static void runAfterLayout(View contentView, Callback callback) {
        contentView.post(new Runnable() {
            @Override
            public void run() {
            }
        });

    }
}
