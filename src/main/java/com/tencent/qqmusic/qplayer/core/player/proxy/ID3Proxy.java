/*
 * Holds a song's title, artist and album, and runs every value given to a setter through a fixed
 * processor chain. NCRProcessor first decodes decimal character references. ErrorDataProcessor
 * then turns blank or placeholder values into the field's default: an empty title, UNKNOWN_ARTIST
 * or UNKNOWN_ALBUM. The initial field values equal those defaults, so isIncomplete and the isXxx
 * checks treat a never-set field and a rejected value alike. Callers use this to decide whether to
 * fill fields from elsewhere.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.util.regex.Pattern;

/**
 * 歌曲的元数据，目前包括标题，专辑名，歌手
 **/
public class ID3Proxy {

    public static final String TAG = "ID3";

    public static final String EMPTY = "";
    public static final String UNKNOWN_ARTIST = "未知歌手";
    public static final String UNKNOWN_ALBUM = "未知专辑";
    public static final String UNKNOWN = "unknown";
    public static final String UNKNOWN_MARKER = "<unknown>";

    /**
     * Decoding runs before the error check, so an encoded placeholder such as "&#60;unknown&#62;"
     * first becomes "<unknown>" and is then replaced.
     */
    public static final StringProcessor[] TITLE_PROCESSORS =
            { new NCRProcessor(), new ErrorDataProcessor("") };
    public static final StringProcessor[] ALBUM_PROCESSORS =
            { new NCRProcessor(), new ErrorDataProcessor(UNKNOWN_ALBUM) };
    public static final StringProcessor[] ARTIST_PROCESSORS =
            { new NCRProcessor(), new ErrorDataProcessor(UNKNOWN_ARTIST) };

    public String title = EMPTY;
    public String artist = UNKNOWN_ARTIST;
    public String album = UNKNOWN_ALBUM;

    public static boolean isBlankValue(String value) {
        return isBlank(value);
    }

    public static boolean isBlank(String value) {
        // Whitespace-only strings count as blank, because trim removes leading and trailing
        // characters up to the space code point.
        return value == null || value.trim().length() == 0;
    }

    public String getAlbum() {
        // Setters never store null, since blank input is replaced by a non-null default; null here
        // can come only from direct writes to the public field.
        return album == null ? EMPTY : album;
    }

    public String getArtist() {
        return artist == null ? EMPTY : artist;
    }

    public String getTitle() {
        return title == null ? EMPTY : title;
    }

    public boolean isIncomplete() {
        // True when any field still holds its default; this is the same test as needsFix in the
        // parser utility.
        return isTitleEmpty() || isAlbumUnknown() || isArtistUnknown();
    }

    @Override
    public boolean equals(Object object) {
        // Compares the three fields exactly, case included, as stored after setter cleaning.
        return object != null &&
                object instanceof ID3Proxy &&
                title.equals(((ID3Proxy) object).title) &&
                album.equals(((ID3Proxy) object).album) &&
                artist.equals(((ID3Proxy) object).artist);
    }

    public boolean isAlbumUnknown() {
        return UNKNOWN_ALBUM.equals(album);
    }

    public boolean isArtistUnknown() {
        return UNKNOWN_ARTIST.equals(artist);
    }

    public boolean isTitleEmpty() {
        return EMPTY.equals(title);
    }

    public void setAlbum(String album) {
        // Empty input maps to UNKNOWN_ALBUM before the chain runs, which is the same value
        // ErrorDataProcessor would give it.
        String value = TextUtils.isEmpty(album) ? UNKNOWN_ALBUM : album;
        for (StringProcessor processor : ALBUM_PROCESSORS) {
            value = processor.process(value);
        }
        this.album = value;
    }

    public void setArtist(String artist) {
        String value = artist;
        for (StringProcessor processor : ARTIST_PROCESSORS) {
            value = processor.process(value);
        }
        this.artist = value;
    }

    public void setTitle(String title) {
        String value = title;
        for (StringProcessor processor : TITLE_PROCESSORS) {
            value = processor.process(value);
        }
        this.title = value;
    }

    @Override
    public String toString() {
        return String.format("[title=%s, album=%s, artist=%s]",
                title, album, artist);
    }

    public interface StringProcessor {
        String process(String src);
    }

    public static class NCRProcessor implements StringProcessor {
        /**
         * Only decimal references such as "&#65;" trigger decoding ("&#65;" becomes "A"). Hex
         * forms like "&#x41;" do not match.
         */
        public static final Pattern NCR_PATTERN = Pattern.compile("&#[0-9]+;");

        /**
         * Private, so only ID3Proxy itself creates instances, as in the processor arrays.
         */
        private NCRProcessor() {}

        @Override
        public String process(String src) {
            if (!isBlankValue(src)) {
                try {
                    if (NCR_PATTERN.matcher(src).find()) {
                        // Once one decimal reference is found, the whole string goes through
                        // Html.fromHtml, so every entity is decoded and tags are stripped: "Tom
                        // &amp; Jerry&#33;" becomes "Tom & Jerry!".
                        return Html.fromHtml(src).toString();
                    }
                } catch (Throwable e) {
                    MethodCallLogger.logException(e,
                            "com/tencent/qqmusic/qplayer/core/player/proxy/ID3Proxy$NCRProcessor", "process");
                    Log.e(TAG, "process src=" + src, e);
                }
            }
            return src;
        }
    }

    public static class ErrorDataProcessor implements StringProcessor {
        /**
         * Values are matched exactly and case-sensitively, so "Unknown" passes through as a real
         * value.
         */
        public static final String[] ERROR_VALUES = { UNKNOWN, UNKNOWN_MARKER, "<undefined>", "track_name" };

        public final String replacement;

        public ErrorDataProcessor(String replacement) {
            this.replacement = replacement;
        }

        @Override
        public String process(String src) {
            if (isError(src)) {
                return replacement;
            } else {
                return src;
            }
        }

        public final boolean isError(String value) {
            if (isBlankValue(value)) {
                return true;
            }
            for (String data : ERROR_VALUES) {
                if (data.equals(value)) {
                    return true;
                }
            }
            return false;
        }
    }
}
