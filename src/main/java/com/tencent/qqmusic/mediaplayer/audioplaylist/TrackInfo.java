package com.tencent.qqmusic.mediaplayer.audioplaylist;

/**
 * One track of an audio play list, as a player's data source.
 */
public class TrackInfo {
}
