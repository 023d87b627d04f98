/*
 * Declares the Room database for playback state: five entity classes mapped to tables for media,
 * lists, sessions and the links between them, schema version 1, and one non-null DAO accessor per
 * area. MediaPlayDatabase_Impl supplies the table SQL and the schema checks, and builds each DAO
 * the first time it is requested.
 */
package com.tencent.blackkey.media.persistence;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.tencent.blackkey.media.persistence.dao.PlayListDao;
import com.tencent.blackkey.media.persistence.dao.PlayListPlayMediaDao;
import com.tencent.blackkey.media.persistence.dao.PlayMediaDao;
import com.tencent.blackkey.media.persistence.dao.PlaySessionPlayListDao;
import com.tencent.blackkey.media.session.PlaySessionDao;

import org.jetbrains.annotations.NotNull;

import dordara.paradox.data.store.model.PlayList;
import dordara.paradox.data.store.model.PlayMedia;
import dordara.paradox.data.store.model.PlaySession;
import dordara.paradox.data.store.model.relation.PlayListMediaRef;
import dordara.paradox.data.store.model.relation.PlaySessionRef;

/**
 * If an entity or this version changes, the CREATE statements, the validateMigration expectations
 * and the delegate version in MediaPlayDatabase_Impl must change with it.
 */
@Database(
        entities = {
                PlayMedia.class,
                PlayList.class,
                PlaySession.class,
                PlaySessionRef.class,
                PlayListMediaRef.class
        },
        version = 1
)
public abstract class MediaPlayDatabase extends RoomDatabase {

    @NotNull
    public abstract PlayListDao playListDao();

    @NotNull
    public abstract PlayListPlayMediaDao playListPlayMediaDao();

    @NotNull
    public abstract PlaySessionDao playSessionDao();

    @NotNull
    public abstract PlaySessionPlayListDao playSessionPlayListDao();

    @NotNull
    public abstract PlayMediaDao playMediaDao();
}
