/*
 * Creates the P2P downloader backend for the proxy type that AudioStreamP2PController currently
 * reports. createDownloader reads that type and hands it to createByType, which maps it through
 * WhenMappings to a concrete downloader.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

public final class QMP2PDownloaderFactory {

    @NotNull
    public static final QMP2PDownloaderFactory INSTANCE = new QMP2PDownloaderFactory();

    @NotNull
    public final IQMP2PDownloader createDownloader(int proxyType) {
        return createByType(AudioStreamP2PController.INSTANCE.getP2PDownloadProxyType());
    }

    public final IQMP2PDownloader createByType(QMP2PDownloaderType type) {
        // TP2P maps to case 1 and yields a QMTP2PDownloader; any type left at 0 in the mapping
        // reaches the default branch and throws NoWhenBranchMatchedException.
        switch (WhenMappings.$SwitchMap$com$tencent$qqmusicsdk$player$playermanager$p2p$QMP2PDownloaderType[type.ordinal()]) {
            case 1:
                return new QMTP2PDownloader();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final class WhenMappings {
        public static final int[] $SwitchMap$com$tencent$qqmusicsdk$player$playermanager$p2p$QMP2PDownloaderType;

        static {
            // The mapping starts as zeros sized to the current enum. A NoSuchFieldError for TP2P
            // is logged and leaves its slot at 0.
            int[] mapping = new int[QMP2PDownloaderType.values().length];
            try {
                mapping[QMP2PDownloaderType.TP2P.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playermanager/p2p/QMP2PDownloaderFactory$WhenMappings",
                        "<clinit>");
            }
            $SwitchMap$com$tencent$qqmusicsdk$player$playermanager$p2p$QMP2PDownloaderType = mapping;
        }
    }
}
