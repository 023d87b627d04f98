/*
 * Provides a ready-made PlayerRepository through a shared instance and adds nothing to the base
 * class.
 */
package com.tencent.qqmusic.openapisdk.playerui.repository;

import org.jetbrains.annotations.NotNull;

public final class DefaultPlayerRepository extends PlayerRepository {

	@NotNull
	public static final DefaultPlayerRepository instance = new DefaultPlayerRepository();

	public DefaultPlayerRepository() {
		super();
	}
}
