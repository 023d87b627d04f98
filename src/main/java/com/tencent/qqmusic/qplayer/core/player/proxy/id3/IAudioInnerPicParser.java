/*
 * Contract for the per-format cover extractors: read the given open stream, write any embedded
 * picture to picPathPrefix plus an extension, and return that path or an empty result.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy.id3;

import com.tencent.qqmusic.component.id3parser.sourcereader.IStream;

import java.io.IOException;

public interface IAudioInnerPicParser {
    String parsePic(IStream stream, String picPathPrefix) throws IOException;
}
