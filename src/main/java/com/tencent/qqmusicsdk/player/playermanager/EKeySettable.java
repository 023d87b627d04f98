package com.tencent.qqmusicsdk.player.playermanager;

/**
 * Implemented by data sources that take the decryption key of an encrypted song after creation.
 */
public interface EKeySettable {
    void setEkey(String ekey);
}
