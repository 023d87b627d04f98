/*
 * A Room-backed implementation of the play-session data access. Read methods run raw SQL over the
 * PlayList and PlayMedia tables and their join tables, then map each cursor row into a model
 * object. Write methods either bind one of three reusable shared statements or wrap the
 * superclass's logic in a transaction. Every query acquires a pooled RoomSQLiteQuery and releases
 * it together with its cursor in a finally block. Each shared statement is acquired before its
 * transaction begins and released after the transaction ends, and a transaction is marked
 * successful only when the wrapped work returns normally, so an exception rolls it back.
 */
package com.tencent.blackkey.media.session;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tencent.blackkey.media.persistence.MediaPlayDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dordara.paradox.data.entity.PlayListInfo;
import dordara.paradox.data.entity.PlayMediaInfo;
import dordara.paradox.data.entity.PlaySessionInfo;
import dordara.paradox.data.store.model.LocalFileInfo;
import dordara.paradox.data.store.model.PlayList;
import dordara.paradox.data.store.model.PlayMedia;

public final class PlaySessionDaoImpl extends PlaySessionDao {
    /**
     * Kept so this class can run queries and manage transactions directly, in addition to passing
     * the database to the superclass.
     */
    private final RoomDatabase database;
    /**
     * Each shared statement compiles its SQL once and is reused; every acquire must be matched by
     * a release, which the methods below do in finally blocks.
     */
    private final SharedSQLiteStatement deleteSessionPlayListStatement;
    private final SharedSQLiteStatement updateShiftModeStatement;
    private final SharedSQLiteStatement updateRepeatModeStatement;

    public PlaySessionDaoImpl(final MediaPlayDatabase database) {
        super(database);
        this.database = database;
        // The placeholders are bound by position; in the two UPDATE statements, position 1 is the
        // new mode and position 2 is the session id.
        deleteSessionPlayListStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                return "DELETE FROM PlayList WHERE playSessionId=?";
            }
        };
        updateShiftModeStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                return "UPDATE OR ABORT PlaySession SET `shiftMode`=? WHERE id=?";
            }
        };
        updateRepeatModeStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                return "UPDATE OR ABORT PlaySession SET `repeatMode`=? WHERE id=?";
            }
        };
    }

    @Override
    public final List<PlayList> queryAllPlayMedia() {
        // The LEFT JOIN yields one row per PlayMedia row, including rows with no matching
        // PlayList, and each row becomes its own PlayList object; a list holding three media
        // therefore produces three objects.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PlayMedia LEFT JOIN PlayList ON PlayMedia.playListId=PlayList.id", 0);
        final Cursor cursor = database.query(query);
        List<PlayList> result;
        try {
            // Both joined tables have an id column, so idColumn and joinedIdColumn come from the
            // same lookup by name and resolve to the same index.
            final int idColumn = cursor.getColumnIndexOrThrow("id");
            final int playSessionIdColumn = cursor.getColumnIndexOrThrow("playSessionId");
            final int typeColumn = cursor.getColumnIndexOrThrow("type");
            final int playIndexColumn = cursor.getColumnIndexOrThrow("playIndex");
            final int joinedIdColumn = cursor.getColumnIndexOrThrow("id");

            // Pre-sized to the row count so that adding rows does not grow the list.
            ArrayList<PlayList> states = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final PlayList state = new PlayList(cursor.getInt(idColumn));
                cursor.getInt(joinedIdColumn);
                state.playSessionId = cursor.getInt(playSessionIdColumn);
                state.type = cursor.getInt(typeColumn);
                state.playIndex = cursor.getInt(playIndexColumn);
                states.add(state);
            }

            result = states;
        } finally {
            // Closing the cursor and returning the query to its pool happen even when column
            // lookup or mapping throws, for example on a missing column name.
            cursor.close();
            query.release();
        }
        return result;
    }

    @Override
    public final List<PlayList> queryPlayMediaBySession(int playSessionId) {
        // Selects the PlayList rows linked to the session through the PlaySessionPlayList join
        // table, with the session id bound to placeholder 1; a session with no links gives an
        // empty list.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PlayList INNER JOIN PlaySessionPlayList ON PlayList.id=PlaySessionPlayList.playListId WHERE PlaySessionPlayList.playSessionId=?", 1);
        query.bindLong(1, playSessionId);
        final Cursor cursor = database.query(query);
        List<PlayList> result;
        try {
            // PlayList and PlaySessionPlayList both have a playSessionId column, so the two
            // playSessionId lookups resolve the same name to one index.
            final int playSessionIdColumn = cursor.getColumnIndexOrThrow("playSessionId");
            final int typeColumn = cursor.getColumnIndexOrThrow("type");
            final int playIndexColumn = cursor.getColumnIndexOrThrow("playIndex");

            final int idColumn = cursor.getColumnIndexOrThrow("id");
            final int joinedPlaySessionIdColumn = cursor.getColumnIndexOrThrow("playSessionId");

            ArrayList<PlayList> states = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final PlayList state = new PlayList(cursor.getInt(idColumn));
                state.playSessionId = cursor.getInt(playSessionIdColumn);
                state.type = cursor.getInt(typeColumn);
                state.playIndex = cursor.getInt(playIndexColumn);
                cursor.getInt(joinedPlaySessionIdColumn);
                states.add(state);
            }

            result = states;
        } finally {
            cursor.close();
            query.release();
        }
        return result;
    }

    @Override
    public final PlaySessionInfo insertSession(PlaySessionInfo session) {
        // Runs the superclass insert inside one transaction, so its writes either all commit or
        // all roll back if it throws.
        database.beginTransaction();
        PlaySessionInfo inserted = null;
        try {
            inserted = super.insertSession(session);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return inserted;
    }

    @Override
    public final void updateShiftMode(int sessionId, int shiftMode) {
        // The statement is acquired outside the transaction and released only after
        // endTransaction, so it is given back whether the update succeeds or throws.
        final SupportSQLiteStatement statement = updateShiftModeStatement.acquire();
        database.beginTransaction();
        try {
            statement.bindLong(1, shiftMode);
            statement.bindLong(2, sessionId);
            // If no session has the given id, the update changes no rows and raises no error.
            // UPDATE OR ABORT stops the statement if a constraint conflicts, and the exception
            // then skips setTransactionSuccessful.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateShiftModeStatement.release(statement);
        }
    }

    @Override
    public final void replaceSessionPlayMedia(int sessionId, int playListId, PlayMedia... playListMediaItems) {
        // Makes the superclass's replacement of a session's media atomic: either all of it applies
        // or none does.
        database.beginTransaction();
        try {
            super.replaceSessionPlayMedia(sessionId, playListId, playListMediaItems);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void insertPlayMedia(int playListId, PlayMedia... playListMediaItems) {
        // Wraps the superclass insert in a transaction so a partial insert is rolled back on
        // failure.
        database.beginTransaction();
        try {
            super.insertPlayMedia(playListId, playListMediaItems);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void insertSessionList(Collection<PlayMediaInfo> collection, int sessionId) {
        // Wraps the superclass's insertion of the collection in one transaction, so the whole
        // collection commits together.
        database.beginTransaction();
        try {
            super.insertSessionList(collection, sessionId);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void insertPlayList(PlayListInfo playListInfo, int sessionId) {
        // Wraps the superclass's play-list insert in a transaction for the same all-or-nothing
        // effect.
        database.beginTransaction();
        try {
            super.insertPlayList(playListInfo, sessionId);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final List<PlayMedia> queryPlayMediaByPlayList(int playListId) {
        // Joins PlayMedia with PlayListPlayMedia for the given list and sorts by the stored
        // position; media stored at indexes 2, 0 and 1 come back in the order 0, 1, 2.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PlayMedia INNER JOIN PlayListPlayMedia ON PlayMedia.id=PlayListPlayMedia.playMediaId WHERE PlayListPlayMedia.playListId=? ORDER BY PlayListPlayMedia.playMediaIndexInList ASC", 1);
        query.bindLong(1, playListId);
        final Cursor cursor = database.query(query);
        List<PlayMedia> result;
        try {
            // PlayMedia and PlayListPlayMedia both have a playListId column, so the two playListId
            // lookups resolve the same name to one index.
            final int uriColumn = cursor.getColumnIndexOrThrow("uri");
            final int playListIdColumn = cursor.getColumnIndexOrThrow("playListId");
            final int idColumn = cursor.getColumnIndexOrThrow("id");
            final int localPathColumn = cursor.getColumnIndexOrThrow("localPath");
            final int localQualityColumn = cursor.getColumnIndexOrThrow("localQuality");

            final int joinedPlayListIdColumn = cursor.getColumnIndexOrThrow("playListId");

            ArrayList<PlayMedia> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {

                final String uri = cursor.getString(uriColumn);

                final int mediaPlayListId = cursor.getInt(playListIdColumn);


                final int mediaId = cursor.getInt(idColumn);

                cursor.getInt(joinedPlayListIdColumn);

                LocalFileInfo localFileInfo;

                // localFileInfo stays null only when both the path and the quality are NULL; if
                // only one of them is NULL, a LocalFileInfo is still built from whatever the
                // cursor returns for the other.
                if (cursor.isNull(localPathColumn) && cursor.isNull(localQualityColumn)) {
                    localFileInfo = null;
                } else {
                    final String path = cursor.getString(localPathColumn);

                    final int quality = cursor.getInt(localQualityColumn);
                    localFileInfo = new LocalFileInfo(path, quality);
                }
                PlayMedia entry = new PlayMedia(mediaId, uri, mediaPlayListId);
                entry.localFileInfo = localFileInfo;
                items.add(entry);
            }
            result = items;
        } finally {
            cursor.close();
            query.release();
        }
        return result;
    }

    @Override
    public final void updateRepeatMode(int sessionId, int repeatMode) {
        // Follows the same acquire, bind, execute and release order as updateShiftMode, but for
        // the repeatMode column.
        final SupportSQLiteStatement statement = updateRepeatModeStatement.acquire();
        database.beginTransaction();
        try {
            statement.bindLong(1, repeatMode);
            statement.bindLong(2, sessionId);
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateRepeatModeStatement.release(statement);
        }
    }

    @Override
    public final void deletePlayList(int sessionId) {
        // Deletes every PlayList row whose playSessionId equals the argument; if no rows match,
        // nothing is removed and no error occurs.
        final SupportSQLiteStatement statement = deleteSessionPlayListStatement.acquire();
        database.beginTransaction();
        try {
            statement.bindLong(1, sessionId);
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteSessionPlayListStatement.release(statement);
        }
    }

    @Override
    public final PlaySessionInfo querySession(int sessionId) {
        // Runs the superclass lookup inside a transaction, so the reads it performs take place
        // within that single transaction.
        database.beginTransaction();
        PlaySessionInfo result;
        try {
            result = super.querySession(sessionId);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }
}
