package com.tencent.qqmusicsdk.player.playermanager;

import com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector;
import com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector;

/**
 * Hands the player layer's general collectors on to a player part's own collect methods when the
 * collector is one of the SDK player's kinds; any other collector gets nothing from the part.
 */
final class CollectorDispatcher {

    private CollectorDispatcher() {
    }

    static void dispatchPlayerInfo(APlayer.Collectable collectable, PlayerInfoCollector collector) {
        if (collector instanceof APlayer.Collectable.PlayerInfoCollector) {
            collectable.collectPlayerInfo((APlayer.Collectable.PlayerInfoCollector) collector);
        }
    }

    static void dispatchErrorUploads(APlayer.Collectable collectable, ErrorUploadCollector collector) {
        if (collector instanceof APlayer.Collectable.ErrorUploadCollector) {
            collectable.collectErrorUploads((APlayer.Collectable.ErrorUploadCollector) collector);
        }
    }
}
