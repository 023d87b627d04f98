/*
 * Every data call goes through one volatile ISQLite, which open swaps from ErrorSQLite to an
 * AndroidSQLite once XdbOpenHelper has opened it. open then tells the listener whether the
 * database was created, upgraded, downgraded or left as it was. Each data call catches any
 * Throwable, passes it to onRunError, and returns an empty list, 0 or -1. Without a listener,
 * errors are not reported at all. setEnableWAL and setDatabaseListener should be called before
 * open to affect it.
 */
package com.tencent.qqmusic.innovation.common.xdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tencent.qqmusic.innovation.common.xdb.core.AndroidSQLite;
import com.tencent.qqmusic.innovation.common.xdb.core.ErrorSQLite;
import com.tencent.qqmusic.innovation.common.xdb.core.ISQLite;
import com.tencent.qqmusic.innovation.common.xdb.log.XdbLog;
import com.tencent.qqmusic.innovation.common.xdb.sql.args.QueryArgs;
import com.tencent.qqmusic.innovation.common.xdb.sql.args.WhereArgs;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * One database of @ATable classes. open() creates or upgrades the tables through XdbOpenHelper;
 * until it has run, and after a failed open, every call works on an ErrorSQLite and changes nothing.
 * Errors of a call are reported to the listener and give an empty or zero result.
 */
public class Xdb {

    public interface DatabaseListener {
        void onRunError(Throwable th);

        void onDowngrade(Xdb xdb, int oldVersion, int newVersion);

        void onStable(Xdb xdb);

        void onCreate(Xdb xdb);

        void onUpgrade(Xdb xdb, int oldVersion, int newVersion);

        void onOpenError(Throwable th);
    }

    public static final String TAG = "Xdb";

    private final Context context;
    private final String name;
    private final int version;
    private final Class<?>[] tableClasses;
    /**
     * WAL is on by default and is read only by open.
     */
    private boolean enableWAL = true;
    private DatabaseListener listener;
    /**
     * The field is volatile because open is synchronized but the data calls are not, so they may
     * run on other threads and still see the latest assignment.
     */
    private volatile ISQLite sqlite = new ErrorSQLite();

    public Xdb(Context context, String name, int version, Class<?>[] tableClasses) {
        this.context = context;
        this.name = name;
        this.version = version;
        this.tableClasses = tableClasses;
    }

    /** Takes effect on the next open(). */
    public void setEnableWAL(boolean enable) {
        this.enableWAL = enable;
    }

    public void setDatabaseListener(DatabaseListener listener) {
        this.listener = listener;
    }

    public synchronized boolean open() {
        try {
            ISQLite db = new AndroidSQLite();
            XdbOpenHelper.OpenRet ret = XdbOpenHelper.openDatabase(db, context, name, version, tableClasses, enableWAL);
            // The field is assigned only after openDatabase returns, so a failed open never
            // exposes a half-opened database.
            sqlite = db;
            XdbLog.info(TAG, "[open] " + name + " " + ret);
            if (listener != null) {
                // Exactly one callback fires, checked in this order: create, upgrade, downgrade,
                // then stable.
                if (ret.isCreate()) {
                    listener.onCreate(this);
                } else if (ret.isUpgrade()) {
                    listener.onUpgrade(this, ret.oldVersion, ret.newVersion);
                } else if (ret.isDowngrade()) {
                    listener.onDowngrade(this, ret.oldVersion, ret.newVersion);
                } else {
                    listener.onStable(this);
                }
            }
            return true;
        } catch (Throwable t) {
            // A failed reopen also replaces an earlier open database, so later calls change
            // nothing.
            sqlite = new ErrorSQLite();
            if (listener != null) {
                listener.onOpenError(t);
            }
            return false;
        }
    }

    private void runError(Throwable t) {
        if (listener != null) {
            listener.onRunError(t);
        }
    }

    /**
     * Rows for which the parser returns null are skipped. Rows parsed before an error stay in the
     * returned list, so a failure can give a partial result.
     */
    public <T> List<T> query(QueryArgs args, Function1<Cursor, T> parser) {
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A null where becomes a null clause with null args, which selects every row; the
            // limit comes from args.getLimitText.
            cursor = sqlite.query(args.distinct, args.table, args.columns,
                    args.where == null ? null : args.where.getClause(),
                    args.where == null ? null : args.where.getArgs(),
                    args.groupBy, args.having, args.orderBy, args.getLimitText());
            while (cursor != null && cursor.moveToNext()) {
                T item = parser.invoke(cursor);
                if (item != null) {
                    result.add(item);
                }
            }
        } catch (Throwable t) {
            runError(t);
        } finally {
            // The cursor is closed even when the parser throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** A null where deletes every row. Returns the number of rows deleted. */
    public int delete(String table, WhereArgs where) {
        try {
            return sqlite.delete(table, where == null ? null : where.getClause(), where == null ? null : where.getArgs());
        } catch (Throwable t) {
            runError(t);
            return 0;
        }
    }

    /** Returns the new row id, -1 on failure. */
    public long insert(String table, ContentValues values) {
        try {
            return sqlite.insert(table, null, values);
        } catch (Throwable t) {
            runError(t);
            return -1;
        }
    }

    /**
     * Returns the number of rows changed. An error also gives 0, the same as matching no rows.
     */
    public int update(String table, ContentValues values, WhereArgs where) {
        try {
            return sqlite.update(table, values, where == null ? null : where.getClause(), where == null ? null : where.getArgs());
        } catch (Throwable t) {
            runError(t);
            return 0;
        }
    }
}
