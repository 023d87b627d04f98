/*
 * Defines the player process's single Xdb database, named by DB_NAME, versioned by
 * QQMusicConfigNew.getPlayerDatabaseVersion() and covering the AudioStreamP2PCacheInfoTable and
 * CacheTable classes. The static block builds and opens the instance, and getInstance hands it
 * out. The constructor only configures: it turns WAL off and installs a listener that logs each
 * lifecycle callback.
 */
package com.tencent.qqmusicplayerprocess.userdata;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.xdb.Xdb;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.player.playermanager.cache.CacheTable;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheInfoTable;

public class PlayerProcessDatabase extends Xdb {
    public static final String DB_NAME = "player_process_db";
    public static final String TAG = "PlayerProcessDatabase";

    /**
     * Built during class initialization, so the JVM runs the constructor and open() once, on the
     * first thread that touches the class; getInstance always returns this object.
     */
    public static final PlayerProcessDatabase INSTANCE;

    static {
        MLog.r(TAG, "[static initializer] start");
        INSTANCE = new PlayerProcessDatabase();
        // The constructor runs to completion, including setDatabaseListener, before open() is
        // called on the instance.
        INSTANCE.open();
        MLog.r(TAG, "[static initializer] finish");
    }

    public static PlayerProcessDatabase getInstance() {
        return INSTANCE;
    }

    public PlayerProcessDatabase() {
        // The service context is read from QQPlayerServiceNew.getServiceContext() at construction,
        // which for INSTANCE means when the class is first initialized.
        super(
                QQPlayerServiceNew.getServiceContext(),
                DB_NAME,
                QQMusicConfigNew.getPlayerDatabaseVersion(),
                new Class[]{AudioStreamP2PCacheInfoTable.class, CacheTable.class}
        );
        setEnableWAL(false);
        // Each callback only writes a line through MLog.r with the tag and the versions or error.
        // None of them rethrows or changes database state.
        setDatabaseListener(new DatabaseListener() {
            @Override
            public void onRunError(Throwable th) {
                MLog.r(TAG, "[onRunError] xdb-PLAYER error = " + th);
            }

            @Override
            public void onDowngrade(Xdb xdb, int oldVersion, int newVersion) {
                MLog.r(TAG, "[onDowngrade] xdb-PLAYER old = " + oldVersion + " new = " + newVersion);
            }

            @Override
            public void onStable(Xdb xdb) {
                MLog.r(TAG, "[onStable] xdb-PLAYER");
            }

            @Override
            public void onCreate(Xdb xdb) {
                MLog.r(TAG, "[onCreate] xdb-PLAYER");
            }

            @Override
            public void onUpgrade(Xdb xdb, int oldVersion, int newVersion) {
                MLog.r(TAG, "[onUpgrade] xdb-PLAYER old = " + oldVersion + " new = " + newVersion);
            }

            @Override
            public void onOpenError(Throwable th) {
                MLog.r(TAG, "[onOpenError] xdb-PLAYER error = " + th);
            }
        });
    }

}
