package com.tencent.qqmusic.openapisdk.playerui.render;

import org.jetbrains.annotations.Nullable;

/**
 * 歌词解密接口
 */
public interface DecryptionLyricInterface {
	/**
	 * 解密歌词
	 *
	 * @param lyric 待解密的歌词
	 * @return 解密后的歌词
	 */
	@Nullable
	String doDecryptionLyric(@Nullable String lyric);
}
