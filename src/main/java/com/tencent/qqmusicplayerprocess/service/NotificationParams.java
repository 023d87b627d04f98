/*
 * Static notification settings: the id, title, channel id and name, icon, progress and compact
 * flags, and a text separator. None of them are final, so code can reassign them at runtime.
 */
package com.tencent.qqmusicplayerprocess.service;

import androidx.annotation.DrawableRes;

import com.tencent.qqmusic.innovation.playback.R;

/**
 * 通知配置参数
 */
public class NotificationParams {
    /** 通知 ID */
    public static int NOTIFICATION_ID = 1;

    /** 通知标题 */
    public static String TITLE = "QQMusic Player";

    public static String CHANNEL_ID = "10000";

    public static String CHANNEL_NAME = "qqmusicchannel";

    /** 通知图标资源 ID */
    @DrawableRes
    public static int ICON_RES = R.mipmap.ic_notification;

    public static boolean SHOW_PROGRESS = false;

    public static boolean COMPACT_MODE = false;

    public static String SEPARATOR = " ";
}
