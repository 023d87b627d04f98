package com.tencent.blackkey.media.player;

/**
 * Marks a player part (loader, data source) whose playback statistics can be gathered.
 */
public interface Collectable {
}
