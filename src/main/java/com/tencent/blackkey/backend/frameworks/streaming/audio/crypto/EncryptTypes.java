/*
 * Maps a play request or a cache file name to a @CacheFlags encryption type. Requests are decided
 * by provider and song type, and names by a pay-encrypt check or a numeric file extension, with 0
 * as the fallback.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.crypto;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.media.player.CacheFlags;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.component.song.definition.SongType;

public final class EncryptTypes {
    @CacheFlags
    public static int getEncryptType(@NonNull PlayArgs args) {
        @CacheFlags int encryptMethod;
        switch (args.source) {
            case "QQMusicSource": {
                QQMusicStreamingExtraArgs extra = args.getExtra(QQMusicStreamingExtraArgs.class);
                // Only KSONG songs get type 2; every other song type from this provider is treated
                // as unencrypted (0).
                if (extra.songType == SongType.KSONG) {
                    encryptMethod = 2;
                } else {
                    encryptMethod = 0;
                }

                break;
            }
            default:
                throw new AssertionError("unknown provider: " + args.source);
        }

        return encryptMethod;
    }

    @CacheFlags
    public static int getEncryptTypeFromName(@Nullable String filename) {
        @CacheFlags int ret;
        // A negative result means there is no numeric suffix; for example "song.mp3" yields -1 and
        // so 0.
        if ((ret = getEncryptSuffix(filename)) < 0) {
            ret = 0;
        }
        return ret;
    }

    /**
     * 返回文件后缀对应的加密类型，负数代表没有数字后缀
     */
    @SuppressWarnings("PointlessArithmeticExpression")
    private static int getEncryptSuffix(String filename) {
        String extension = org.apache.commons.io.FilenameUtils.getExtension(filename);

        if (PayEncrypt.isPayEncrypt(filename)) {
            return 3;
        }

        // For example "a.2" gives 2 and "a.7" is out of range and gives 0; a digit extension too
        // long for an int makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(extension) && TextUtils.isDigitsOnly(extension)) {
            int ret = Integer.parseInt(extension);

            if (ret < 0 || ret > 3) {
                return 0;
            }

            return ret;
        }


        return -1;
    }
}
