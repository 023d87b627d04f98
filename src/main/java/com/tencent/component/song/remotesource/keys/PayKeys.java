package com.tencent.component.song.remotesource.keys;

/**
 * Constant string keys for pay entries, each value the lower-case form of its constant's name.
 */
public interface PayKeys {
    String PAY = "pay";
    String PAY_MONTH = "pay_month";
    String PRICE_TRACK = "price_track";
    String PRICE_ALBUM = "price_album";
    String PAY_PLAY = "pay_play";
    String PAY_DOWN = "pay_down";
    String TIME_FREE = "time_free";
    String PAY_STATUS = "pay_status";
}
