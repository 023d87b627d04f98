package com.tencent.qqmusic.openapisdk.playerui.repository;

import androidx.lifecycle.LiveData;

import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the style both as observable LiveData and as a direct current value.
 */
public interface IPlayerStyleRepository {

	@NotNull
	LiveData<PlayerStyle> getPlayerStyleState();

	@NotNull
	PlayerStyle getPlayerStyle();

}
