package com.tencent.qqmusicsdk.player.playermanager;

/** Whether songs play through UrlPlayer on this device; UNDEFINED until the whitelist is checked. */
public enum UseUrlPlayer {
    UNDEFINED, YES, NO
}
