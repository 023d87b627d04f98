/*
 * Groups stateless helpers behind a shared instance: building ARGB colors with a chosen alpha,
 * checking for 64-bit ABI support, and parsing color strings with a fallback.
 */
package com.tencent.qqmusic.openapisdk.playerui.utils;

import android.graphics.Color;
import android.os.Build;

import com.tencent.qqmusic.innovation.common.logging.MLog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Utils {

	@NotNull
	public static final Utils instance = new Utils();

	public final int withAlpha(int alpha, int color) {
		// Clamps alpha to the range 0 to 255 and places it in the top byte over the color's low 24
		// bits; alpha 300 applied to 0x80FF0000 gives 0xFFFF0000.
		return ((int) Math.min((double) 255, (double) Math.max(0, alpha)) << 24) + (color & 16777215);
	}

	public final int withAlphaFraction(double alpha, int color) {
		// A fraction of 0.5 gives 127.5, which truncates to alpha 127.
		return this.withAlpha((int) ((double) 255 * alpha), color);
	}

	public final boolean is64BitSupported() {
		return Build.SUPPORTED_64_BIT_ABIS.length > 0;
	}

	public final int parseColorOrDefault(@Nullable String colorString, int defaultColor) {
		if (colorString == null) {
			return defaultColor;
		} else {
			int color;
			try {
				// An unparseable string is logged and replaced by defaultColor.
				color = Color.parseColor(colorString);
			} catch (Exception e) {
				MLog.l("PlayerStyleParseColor",e);
				color = defaultColor;
			}

			return color;
		}
	}
}
