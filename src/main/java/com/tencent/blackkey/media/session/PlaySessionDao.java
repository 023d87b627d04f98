package com.tencent.blackkey.media.session;

import android.database.Cursor;
import android.net.Uri;

import com.tencent.blackkey.common.utils.ClosableUtils;
import com.tencent.blackkey.media.persistence.MediaPlayDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dordara.paradox.data.entity.PlayListInfo;
import dordara.paradox.data.entity.PlayMediaInfo;
import dordara.paradox.data.entity.PlaySessionInfo;
import dordara.paradox.data.store.model.PlayList;
import dordara.paradox.data.store.model.PlayMedia;
import dordara.paradox.data.store.model.relation.PlayListMediaRef;
import dordara.paradox.data.store.model.relation.PlaySessionRef;

/**
 * Stores a play session with its play list and the list's media: one PlaySession row, one PlayList
 * row joined to it, PlayMedia rows joined to the list in list order. The generated subclass runs
 * each of these in a transaction.
 */
public abstract class PlaySessionDao {
    protected final MediaPlayDatabase db;

    protected PlaySessionDao(MediaPlayDatabase db) {
        this.db = db;
    }

    public abstract List<PlayList> queryAllPlayMedia();

    public abstract List<PlayList> queryPlayMediaBySession(int playSessionId);

    public abstract void updateShiftMode(int sessionId, int shiftMode);

    public abstract List<PlayMedia> queryPlayMediaByPlayList(int playListId);

    public abstract void updateRepeatMode(int sessionId, int repeatMode);

    public abstract void deletePlayList(int sessionId);

    /** Writes the session row and replaces its play list; a new session (id 0) gets its id here. */
    public PlaySessionInfo insertSession(PlaySessionInfo session) {
        android.arch.persistence.db.SupportSQLiteStatement statement = db.compileStatement(
                "INSERT OR REPLACE INTO `PlaySession`(`shiftMode`,`repeatMode`,`playPosition`,`id`) VALUES (?,?,0,nullif(?, 0))");
        statement.bindLong(1, session.getShiftMode());
        statement.bindLong(2, session.getRepeatMode());
        statement.bindLong(3, session.getId());
        long id;
        try {
            id = statement.executeInsert();
        } finally {
            ClosableUtils.safeClose(statement);
        }
        if (session.getId() == 0 && id > 0) {
            session.setId((int) id);
        }
        insertPlayList(session.getPlayListInfo(), session.getId());
        return session;
    }

    /** Replaces the session's play list with the given one and its media. */
    public void insertPlayList(PlayListInfo playListInfo, int sessionId) {
        deletePlayList(sessionId);
        PlayList row = new PlayList(playListInfo.getId());
        row.playSessionId = sessionId;
        row.playIndex = playListInfo.getIndex();
        long id = db.playListDao().insert(row);
        if (id > 0) {
            playListInfo.setId((int) id);
        }
        db.playSessionPlayListDao().insert(new PlaySessionRef(sessionId, playListInfo.getId()));
        insertPlayMedia(playListInfo.getId(), toRows(playListInfo.getMediaList(), playListInfo.getId()));
    }

    /** Adds media to the end of the session's play list. */
    public void insertSessionList(Collection<PlayMediaInfo> collection, int sessionId) {
        List<PlayList> lists = queryPlayMediaBySession(sessionId);
        if (lists.isEmpty()) {
            return;
        }
        int playListId = lists.get(0).id;
        insertPlayMedia(playListId, toRows(collection, playListId));
    }

    /** The media of the play list become exactly the given items, in their order. */
    public void replaceSessionPlayMedia(int sessionId, int playListId, PlayMedia... playListMediaItems) {
        db.playListPlayMediaDao().delete(playListId);
        android.arch.persistence.db.SupportSQLiteStatement statement =
                db.compileStatement("DELETE FROM `PlayMedia` WHERE `playListId` = ?");
        statement.bindLong(1, playListId);
        try {
            statement.executeUpdateDelete();
        } finally {
            ClosableUtils.safeClose(statement);
        }
        insertPlayMedia(playListId, playListMediaItems);
    }

    /** Appends the items to the play list after the media it already holds. */
    public void insertPlayMedia(int playListId, PlayMedia... playListMediaItems) {
        int position = queryPlayMediaByPlayList(playListId).size();
        for (PlayMedia item : playListMediaItems) {
            long id = db.playMediaDao().insert(item);
            if (id > 0) {
                db.playListPlayMediaDao().insert(new PlayListMediaRef(playListId, (int) id, position++));
            }
        }
    }

    /** The stored session with its list and media, or null when there is none. */
    public PlaySessionInfo querySession(int sessionId) {
        Cursor cursor = db.query("SELECT * FROM PlaySession WHERE id=?", new Object[]{sessionId});
        PlaySessionInfo session;
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            session = new PlaySessionInfo(sessionId);
            session.setRepeatMode(cursor.getInt(cursor.getColumnIndexOrThrow("repeatMode")));
            session.setShiftMode(cursor.getInt(cursor.getColumnIndexOrThrow("shiftMode")));
        } finally {
            cursor.close();
        }
        List<PlayList> lists = queryPlayMediaBySession(sessionId);
        if (!lists.isEmpty()) {
            PlayList list = lists.get(0);
            List<PlayMediaInfo> media = new ArrayList<>();
            for (PlayMedia row : queryPlayMediaByPlayList(list.id)) {
                media.add(new PlayMediaInfo(row.id, Uri.parse(row.uri), row.localFileInfo, null));
            }
            PlayListInfo info = new PlayListInfo(list.id, media);
            info.setIndex(list.playIndex);
            session.setPlayListInfo(info);
        }
        return session;
    }

    private static PlayMedia[] toRows(Collection<PlayMediaInfo> media, int playListId) {
        PlayMedia[] rows = new PlayMedia[media.size()];
        int i = 0;
        for (PlayMediaInfo info : media) {
            PlayMedia row = new PlayMedia(0, info.uri.toString(), playListId);
            row.localFileInfo = info.localFileInfo;
            rows[i++] = row;
        }
        return rows;
    }
}
