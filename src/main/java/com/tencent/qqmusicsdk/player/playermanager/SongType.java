/*
 * Collects integer song type codes as interface constants, two of them deprecated. Only some have
 * descriptive names; the rest are named by their value.
 */
package com.tencent.qqmusicsdk.player.playermanager;

public interface SongType {

    int TYPE_NONE = 0;
    int TYPE_LOCAL = 1;
    int TYPE_CRYPTO_LOCAL = 2;
    int TYPE_URL = 4;
    int TYPE_DATA_SOURCE = 5;

    @Deprecated
    int TYPE_DATA_SOURCE_P2P = 6;

    @Deprecated
    int TYPE_LEGACY_8 = 8;

    int TYPE_10 = 10;

    int TYPE_102 = 102;

    int TYPE_21 = 21;

    int TYPE_111 = 111;

    int TYPE_112 = 112;

    int TYPE_113 = 113;

    int TYPE_200 = 200;

    int TYPE_10001 = 10001;

    int TYPE_20000 = 20000;

    int TYPE_10002 = 10002;

}
