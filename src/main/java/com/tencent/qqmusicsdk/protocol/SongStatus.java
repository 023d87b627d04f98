package com.tencent.qqmusicsdk.protocol;

/**
 * What the main process knows of a song's state, handed to the player process on request
 * ({@code IMainProcessInterface.getSongStatus}); null when it knows nothing.
 */
public class SongStatus {
}
