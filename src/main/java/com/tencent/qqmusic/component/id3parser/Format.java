package com.tencent.qqmusic.component.id3parser;

/** The audio container formats that the parsers know; UNKNOWN when a file matches none. */
public enum Format {
    UNKNOWN, MP3, M4A, FLAC, WAV, WMA, OGG, APE
}
