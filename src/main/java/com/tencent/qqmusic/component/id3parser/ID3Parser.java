/*
 * Maps each audio format to one parser and reads title, artist and album from a file or stream.
 * parseFile picks the format from the file suffix and hands a file stream to parseStream.
 * parseStream opens the stream, rewinds to 0, runs the matching parser and always closes the
 * stream. Any Throwable is logged and swallowed, so only parseFile with an empty path returns
 * null; every other case returns a MetaData, empty on failure.
 */
package com.tencent.qqmusic.component.id3parser;

import com.tencent.qqmusic.component.id3parser.audioparser.APEParser;
import com.tencent.qqmusic.component.id3parser.audioparser.FLACParser;
import com.tencent.qqmusic.component.id3parser.audioparser.IAudioParser;
import com.tencent.qqmusic.component.id3parser.audioparser.M4AParser;
import com.tencent.qqmusic.component.id3parser.audioparser.MP3Parser;
import com.tencent.qqmusic.component.id3parser.audioparser.OGGParser;
import com.tencent.qqmusic.component.id3parser.audioparser.WAVParser;
import com.tencent.qqmusic.component.id3parser.audioparser.WMAParser;
import com.tencent.qqmusic.component.id3parser.sourcereader.DefaultFileStream;
import com.tencent.qqmusic.component.id3parser.sourcereader.IAudioStream;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析音乐文件的ID3字段
 */
public class ID3Parser {

    public static final String TAG = "ID3Parser";

    public final Map<Format, IAudioParser> parsers = new HashMap<>();

    public ID3Parser() {
        final IAudioParser[] audioParsers = new IAudioParser[]{
                new APEParser(),
                new FLACParser(),
                new M4AParser(),
                new MP3Parser(),
                new OGGParser(),
                new WAVParser(),
                new WMAParser(),
        };
        for (IAudioParser audioParser : audioParsers) {
            // Keyed by getFormat, so a later parser with the same format would replace an earlier
            // one.
            parsers.put(audioParser.getFormat(), audioParser);
        }
    }

    /**
     * 解析音乐文件的ID3
     *
     * @param filePath 音乐文件的全路径
     * @return 若路径为空则返回null，其他情况下返回MetaData对象（可能为empty）。
     */
    public MetaData parseFile(String filePath) {
        if (Utils.isEmpty(filePath)) {
            return null;
        }

        // 根据后缀判断格式
        Format format = SuffixDetector.detectFormat(filePath);
        return parseStream(format, new DefaultFileStream(new File(filePath)));
    }

    /**
     * 解析音乐文件的ID3
     *
     * @return 解析结果，失败时返回空的MetaData
     */
    public MetaData parseStream(Format format, IAudioStream stream) {
        MetaData audioInfo = null;
        try {
            stream.open();

            IAudioParser parser = parsers.get(format);
            if (parser != null) {
                // Rewinds after open so each parser reads from the first byte.
                stream.seek(0L);
                audioInfo = parser.parse(stream);

            } else {
                // An unknown suffix lands here because no parser is registered for it.
                LogUtil.LOGGER.debug(TAG, "[getId3] for null audioParser format=" + format);
            }

        } catch (Throwable t) {
            LogUtil.LOGGER.errorThrowable(TAG, t);

        } finally {
            Utils.closeStreams(stream);
        }
        // Never returns null, so callers test isEmpty instead.
        return audioInfo == null ? new MetaData() : audioInfo;
    }
}
