/*
 * Wraps a file as a readable stream that both the media player's data-source interface and the ID3
 * parser's format interface accept. The audio type comes from FormatDetector, which inspects this
 * same stream. getFormat then maps that type onto the parser's own Format enum. The shown code
 * keeps no result, so detection runs again on every call.
 */
package com.tencent.qqmusicsdk.player.playermanager.ekey;

import com.tencent.qqmusic.common.id3.IFormat;
import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.sourcereader.DefaultFileStream;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.File;
import java.io.IOException;

public class FileStreamDataSource extends DefaultFileStream implements IDataSource, IFormat {
    public static final String TAG = "FileInputStreamDataSource";

    public FileStreamDataSource(File f) {
        super(f);
    }

    @Override
    public Format getFormat() throws IOException {
        try {
            // Only MP3, M4A, FLAC, APE, WAV, OGG and WMA have a parser equivalent; any other
            // detected type breaks out of the switch and falls through to UNKNOWN.
            switch (getAudioType()) {
                case MP3:
                    return Format.MP3;
                case M4A:
                    return Format.M4A;
                case FLAC:
                    return Format.FLAC;
                case APE:
                    return Format.APE;
                case WAV:
                    return Format.WAV;
                case OGG:
                    return Format.OGG;
                case WMA:
                    return Format.WMA;
                default:
                    break;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/ekey/FileStreamDataSource", "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/ekey/FileStreamDataSource", "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/ekey/FileStreamDataSource", "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/ekey/FileStreamDataSource", "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/ekey/FileStreamDataSource", "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/ekey/FileStreamDataSource", "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/ekey/FileStreamDataSource", "getFormat");
            MLog.logThrowable(TAG, "getFormat", e);
        }
        return Format.UNKNOWN;
    }

    @Override
    public AudioFormat.AudioType getAudioType() throws IOException {
        // Hands this object itself to the detector, so the format is judged from the bytes of the
        // wrapped file.
        return FormatDetector.getAudioType(this);
    }
}
