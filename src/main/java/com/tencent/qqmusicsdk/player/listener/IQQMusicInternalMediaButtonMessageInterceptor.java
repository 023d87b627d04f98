package com.tencent.qqmusicsdk.player.listener;

import android.os.Message;

/**
 * Sees each media button message; true means it handled the message.
 */
public interface IQQMusicInternalMediaButtonMessageInterceptor {
    boolean intercept(Message message);
}
