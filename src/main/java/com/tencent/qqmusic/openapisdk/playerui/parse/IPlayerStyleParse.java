/*
 * Declares how a PlayerStyle is turned into a StyleConfig, with three JSON file names kept both as
 * interface constants and as static fields of a nested Companion class. The companion field
 * exposes the single shared Companion instance.
 */
package com.tencent.qqmusic.openapisdk.playerui.parse;

import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle;
import com.tencent.qqmusic.openapisdk.playerui.StyleConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 播放器UI样式解析接口
 */
public interface IPlayerStyleParse {

	@NotNull
	String lightColorFile = "light_color.json";

	@NotNull
	String darkColorFile = "dark_color.json";

	@NotNull
	String playerStyleFile = "player_style.json";


	/**
	 * The result is nullable, so callers must check it before use.
	 */
	@Nullable
	StyleConfig parseStyle(@NotNull PlayerStyle playerStyle);

	@NotNull
	@SuppressWarnings({"PropertyName", "unused"})
	IPlayerStyleParse.Companion companion = IPlayerStyleParse.Companion.instance;

	final class Companion {
		@NotNull
		public static final String lightColorFile = "light_color.json";
		@NotNull
		public static final String darkColorFile = "dark_color.json";

		@NotNull
		public static final String playerStyleFile = "player_style.json";

		public static final IPlayerStyleParse.Companion instance = new IPlayerStyleParse.Companion();
	}
}
