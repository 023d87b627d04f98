/*
 * Converts dp and sp to pixels against ResourcesWrapper's target density instead of the system
 * density.
 */
package com.tencent.qqmusicwatch.utils;

import android.util.DisplayMetrics;

import com.tencent.qqmusicwatch.MusicApplication;

public final class DPUtilsKt {
   public static final int dpToPx(int dp) {
      // Adding 0.5 before truncating rounds non-negative results to the nearest pixel. For
      // example, 3 dp at density 1.5 gives 4.5 + 0.5, which is 5.
      return (int)((float)dp * ResourcesWrapper.INSTANCE.getTargetDensity() + 0.5F);
   }

   public static final float pxToDp(int px) {
      return (float)px / ResourcesWrapper.INSTANCE.getTargetDensity();
   }

   public static final float spToPx(int sp) {
      DisplayMetrics metrics = MusicApplication.Companion.getContext().getResources().getDisplayMetrics();
      float scaledDensity = metrics.scaledDensity;
      float targetDensity = metrics.density;
      // The ratio scaledDensity / density isolates the user's font scale. With 3.0 / 2.0 and a
      // target density of 1.5, 10 sp gives 22.5 px.
      return (float)sp * (scaledDensity / targetDensity * ResourcesWrapper.INSTANCE.getTargetDensity());
   }
}
