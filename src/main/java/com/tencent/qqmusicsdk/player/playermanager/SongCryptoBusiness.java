/*
 * Picks an integer crypto type for playback, either from the song type and the ekeyEncrypt extra
 * of the play arguments or from a file path via CacheSongManager.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;

public class SongCryptoBusiness {

    @CryptoMethods
    public static int getCryptoType(@NonNull PlayArgs args) {
        // Song type 113, the value of SongType.TYPE_113, returns 2 before the extra is read.
        // Otherwise ekeyEncrypt=true gives 4, and an absent or false extra gives 0.
        if (args.songInfo.getType() == 113) {
            return 2;
        }

        return args.extras.getBoolean("ekeyEncrypt", false) ?
                4 : 0;
    }

    @CryptoMethods
    public static int getCryptoTypeForPath(@Nullable String path) {
        return CacheSongManager.getCryptoMethod(path);
    }
}
