/*
 * Holds the Room database name, "QQMusicDatabase", as one shared constant.
 */
package com.tencent.qqmusiccommon.room;

import org.jetbrains.annotations.NotNull;

/**
 * Description: 数据库配置
 */
public final class QQMusicDatabaseKt {
    @NotNull
    public static final String databaseName = "QQMusicDatabase";
}
