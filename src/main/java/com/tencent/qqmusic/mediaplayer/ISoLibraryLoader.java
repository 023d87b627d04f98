package com.tencent.qqmusic.mediaplayer;

/**
 * Finds and loads the player's native libraries, installed with
 * {@link AudioPlayerConfigure#setSoLibraryLoader(ISoLibraryLoader)}.
 */
public interface ISoLibraryLoader {
    String findLibPath(String libName);

    boolean load(String libName);
}
