/*
 * String constants for size, try and hires entries, plus file and media_mid. As interface fields
 * they are implicitly public static final, so any class can read them without an instance. Each
 * value must be matched exactly as written.
 */
package com.tencent.component.song.remotesource.keys;

public interface FileSizeKeys {
    String SIZE_FLAC = "size_flac";
    String SIZE_APE = "size_ape";
    String SIZE_HIRES = "size_hires";
    String SIZE_DTS = "size_dts";
    String SIZE_TRY = "size_try";
    String TRY_BEGIN = "try_begin";
    String TRY_END = "try_end";
    String HIRES_SAMPLE = "hires_sample";
    String HIRES_BITDEPTH = "hires_bitdepth";
    String FILE = "file";
    String MEDIA_MID = "media_mid";
    String SIZE_24AAC = "size_24aac";
    String SIZE_48AAC = "size_48aac";
    String SIZE_96AAC = "size_96aac";
    String SIZE_128MP3 = "size_128mp3";
    String SIZE_192AAC = "size_192aac";
    String SIZE_192OGG = "size_192ogg";
    String SIZE_320MP3 = "size_320mp3";
}
