/*
 * Holds an immutable pair made of a current play position and a total length, with value equality,
 * hashing and copy helpers in the style of a data class.
 */
package com.tencent.qqmusic.openapisdk.playerui.repository;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlayTimeState {

	public final long curPlayTime;

	public final long totalTime;

	public PlayTimeState(long curPlayTime, long totalTime) {
		this.curPlayTime = curPlayTime;
		this.totalTime = totalTime;
	}

	// mask 中置位的参数取原对象的值
	public static PlayTimeState copy$default(PlayTimeState state, long curPlayTime, long totalTime, int mask, Object obj) {
		// With mask 1, the copy keeps state.curPlayTime and takes the given totalTime. With mask
		// 3, it equals state. The obj argument is never read.
		return state.copy((mask & 1) != 0 ? state.curPlayTime : curPlayTime, (mask & 2) != 0 ? state.totalTime : totalTime);
	}

	public final long component1() {
		return this.curPlayTime;
	}

	public final long component2() {
		return this.totalTime;
	}

	@NotNull
	public final PlayTimeState copy(long curPlayTime, long totalTime) {
		return new PlayTimeState(curPlayTime, totalTime);
	}

	/**
	 * Returns the same field as component1; getTotalDuration likewise mirrors component2.
	 */
	public final long getCurTime() {
		return this.curPlayTime;
	}

	public final long getTotalDuration() {
		return this.totalTime;
	}

	@Override
	@NotNull
	public String toString() {
		return "PlayTimeState(curPlayTime=" + this.curPlayTime + ", totalTime=" + this.totalTime + ')';
	}

	@Override
	public int hashCode() {
		// Computes 31 times the first field's hash plus the second's, so states that are equal
		// under equals also hash alike.
		int result = Long.hashCode(this.curPlayTime);
		return result * 31 + Long.hashCode(this.totalTime);
	}

	@Override
	public boolean equals(@Nullable Object other) {
		if (this == other) {
			return true;
		} else if (!(other instanceof PlayTimeState)) {
			return false;
		} else {
			PlayTimeState state = (PlayTimeState) other;
			if (this.curPlayTime != state.curPlayTime) {
				return false;
			} else {
				return this.totalTime == state.totalTime;
			}
		}
	}
}
