package com.tencent.qqmusic.business.musicdownload.vipdownload;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * Contract for a payment cipher: encrypt and decrypt return an int status for a byte buffer, and
 * init takes a Context.
 */
public interface IPayProcessor {
    int encrypt(int type, @NotNull byte[] input, int hackMode);

    int decrypt(int type, @NotNull byte[] input, int hackMode);

    int init(@NotNull Context context);

}
