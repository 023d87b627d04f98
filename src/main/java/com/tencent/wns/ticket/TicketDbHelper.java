/*
 * Opens the SQLite database holding login info, user info, A2 tickets and IP info, and keeps its
 * schema at version 17. SQLiteOpenHelper calls onCreate for a new file, onUpgrade or onDowngrade
 * when the stored version differs, and then onOpen. onCreate and onOpen both run createTables,
 * whose CREATE TABLE IF NOT EXISTS statements restore any missing table and store the writable
 * handle in the shared database field. getDatabase returns that field and asks the base class for
 * a writable database only while it is null. A downgrade, an upgrade from below version 6, or a
 * failed ALTER step drops the tables and rebuilds them, discarding their rows.
 */
package com.tencent.wns.ticket;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.wns.log.LogBase;

public final class TicketDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes the next open call onUpgrade with the stored version as oldV, so each
     * raise needs a matching step there.
     */
    public static final int DB_VERSION = 17;

    /**
     * Volatile so the unsynchronized read in getDatabase sees a handle stored by another thread;
     * written by createTables and getDatabase.
     */
    private volatile SQLiteDatabase database;
    /**
     * Read by the constructor only, so changing it affects helpers built afterwards, not existing
     * ones.
     */
    public static String DB_NAME = "WnsDBHelper";
    public TicketDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public final void onCreate(final SQLiteDatabase database) {
        createTables(database);
    }

    @Override
    public final void onOpen(final SQLiteDatabase database) {
        // Runs on every open, after any create or upgrade, so a table that is missing is rebuilt
        // empty before the first query.
        createTables(database);
    }

    @Override
    public final void onDowngrade(final SQLiteDatabase database,
            final int oldV, final int newV) {
        LogBase.log(16, "Ticket/Account",
                "Downgrade database from version " + oldV + " to " + newV, null);

        if (database == null) {
            LogBase.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }

        // The dropped tables are rebuilt with the current schema rather than converted, so every
        // downgrade loses their rows.
        try {
            dropAllTables(database);
            onCreate(database);
        } catch (final SQLException sqlexception) {
            LogBase.log(16, "Ticket/Account", "Database onDowngrade exception", sqlexception);
        }
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase database,
            final int oldV, final int newV) {
        LogBase.log(16, "Ticket/Account",
                "Upgrading database from version " + oldV + " to " + newV, null);

        if (database == null) {
            LogBase.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }

        // Reversed versions are sent to the downgrade path, which rebuilds instead of altering.
        if (oldV > newV) {
            onDowngrade(database, newV, oldV);
            return;
        }

        try {
            // No ALTER steps cover versions below 6, so those tables are dropped and recreated
            // with the full current schema.
            if (oldV < 6) {
            	 dropAllTables(database);
                 onCreate(database);
            } else {
            	// The checks below are cumulative, not else-if: from version 12, for example, the
            	// below-7 and below-10 steps are skipped, then the below-15 and below-17 steps
            	// both run.
            	if (oldV < 7) {
            		database.execSQL("ALTER TABLE LoginInfo ADD COLUMN VERSION INTEGER(6)");
            	}
            	 
            	if (oldV < 10) {
            		 database.execSQL("ALTER TABLE LoginInfo ADD COLUMN A2Hash INTEGER");
            	}

            	if (oldV < 15) {
            		// These seven ALTERs have no hasColumn check; if any of these columns already
            		// exists SQLite throws, and the catch below drops and recreates the tables.
            		database.execSQL("ALTER TABLE UserInfo ADD COLUMN REGISTER INTEGER ");
            		database.execSQL("ALTER TABLE UserInfo ADD COLUMN CITY TEXT ");
            		database.execSQL("ALTER TABLE UserInfo ADD COLUMN COUNTRY TEXT ");
            		database.execSQL("ALTER TABLE UserInfo ADD COLUMN CLOSED INTEGER ");
            		database.execSQL("ALTER TABLE UserInfo ADD COLUMN LOGO TEXT ");
            		database.execSQL("ALTER TABLE UserInfo ADD COLUMN PROVINCE TEXT ");
            		database.execSQL("ALTER TABLE UserInfo ADD COLUMN OPEN_ID TEXT ");
            		
            		// Checked first so that an existing column does not raise an error and send
            		// the upgrade into the rebuild path.
            		if (!hasColumn(database, DbSchema.TABLE_USER_INFO, DbSchema.UserInfoColumns.UID)) {
            			database.execSQL("ALTER TABLE " +
            					DbSchema.TABLE_USER_INFO +
            					" ADD COLUMN " +
            					DbSchema.UserInfoColumns.UID +
            					"  TEXT");
            		}
            		
            		if (!hasColumn(database, DbSchema.TABLE_USER_INFO, DbSchema.UserInfoColumns.LOCAL_LOGIN_TYPE)) {
            			database.execSQL("ALTER TABLE " +
            					DbSchema.TABLE_USER_INFO +
            					" ADD COLUMN " +
            					DbSchema.UserInfoColumns.LOCAL_LOGIN_TYPE +
            					"  INTEGER");
            		}
            	}

            	if (oldV < 17) {
            		// Same guard for LOGIN_TYPE; once onUpgrade returns without throwing, the base
            		// class records version 17.
            		if (!hasColumn(database, DbSchema.TABLE_LOGIN_INFO,
            				DbSchema.LoginInfoColumns.LOGIN_TYPE))
            			database.execSQL("ALTER TABLE " +
            					DbSchema.TABLE_LOGIN_INFO +
            					" ADD COLUMN " +
            					DbSchema.LoginInfoColumns.LOGIN_TYPE +
            					"   INTEGER");
            	}
            }
        } catch (final SQLException sqlexception) {
            LogBase.log(16, "Ticket/Account", "Database Exception : ", sqlexception);

            // Migration failed: start over with a fresh schema
            try {
                // Columns added by ALTERs that succeeded before the failure go away with their
                // tables, since the rebuild drops them.
                dropAllTables(database);
                onCreate(database);
            } catch (final SQLException recreateException) {
                LogBase.log(16, "Ticket/Account", "WTF...", recreateException);
            }
        }
    }

    private void createTables(final SQLiteDatabase database) {
        // Null and read-only handles are skipped: CREATE statements need write access, and a
        // stored read-only handle would be what getDatabase returns.
        if (database == null)
            return;
        if (database.isReadOnly())
            return;
        else {
            // Caches the handle the base class is opening, so getDatabase can return it without
            // another getWritableDatabase call.
            this.database = database;
            // Each create uses IF NOT EXISTS, so running this on every open leaves existing tables
            // and rows untouched; no table references another, so the order does not matter.
            createLoginInfoTable(this.database);
            createUserInfoTable(this.database);
            createA2TicketsTable(this.database);
            createIpInfoTable(this.database);
            return;
        }
    }

    // An empty query is enough to read the table's column layout
    private static boolean hasColumn(final SQLiteDatabase database, final String tableName, final String column) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    (new StringBuilder())
                            .append("SELECT * FROM ")
                            .append(tableName)
                            .append(" LIMIT 0")
                            .toString(), null);
            // getColumnIndex returns -1 when the name is absent; a null cursor counts as not
            // found.
            return cursor != null && cursor.getColumnIndex(column) != -1;
        } finally {
            // Closes the cursor whether the lookup returns or throws.
            if (cursor != null)
                cursor.close();
        }
    }

    private static void createLoginInfoTable(
            final SQLiteDatabase database) {
        if (database == null) {
            LogBase.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }
        try {
            // VERSION, A2Hash and LOGIN_TYPE are part of the new table, so the ALTER steps in
            // onUpgrade matter only for tables created under older versions.
            final String str = "CREATE TABLE IF NOT EXISTS "
                    + DbSchema.TABLE_LOGIN_INFO
                    + "("
                    + DbSchema.ID_COLUMN
                    + " "
                    + DbSchema.TYPE_INTEGER
                    + " PRIMARY KEY autoincrement,"
                    + DbSchema.LoginInfoColumns.ACCOUNT + " "
                    + DbSchema.LoginInfoColumns.TYPE_TEXT + " , "
                    + DbSchema.LoginInfoColumns.UID + " "
                    + DbSchema.LoginInfoColumns.TYPE_BLOB + " , "
                    + DbSchema.LoginInfoColumns.B2_KEY + " "
                    + DbSchema.LoginInfoColumns.TYPE_BLOB + " , "
                    + DbSchema.LoginInfoColumns.GTKEY_B2 + " "
                    + DbSchema.LoginInfoColumns.TYPE_BLOB + " , "
                    + DbSchema.LoginInfoColumns.VERSION + " "
                    + DbSchema.LoginInfoColumns.TYPE_INTEGER + " , "
                    + DbSchema.LoginInfoColumns.A2_HASH + " "
                    + DbSchema.LoginInfoColumns.TYPE_INTEGER + " , "
                    + DbSchema.LoginInfoColumns.LOGIN_TYPE + " "
            		+ DbSchema.LoginInfoColumns.TYPE_INTEGER + "" + " );";
            database.execSQL(str);
            return;
        } catch (final SQLException sqlexception) {
            // A failure is logged and swallowed, so createTables goes on to the other tables and
            // its caller sees no error.
            LogBase.log(16, "Ticket/Account", "Database createB2TicketListTable exception", sqlexception);
        }
    }

    private static void createUserInfoTable(final SQLiteDatabase database) {
        if (database == null) {
            LogBase.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }

        try {
            final StringBuilder stringBuilder = new StringBuilder();

            // UID, local_loginType and REGISTER through OPEN_ID are listed here too, the same
            // columns the below-15 upgrade step adds to older tables.
            stringBuilder
                    .append("CREATE TABLE IF NOT EXISTS ")
                    .append(DbSchema.TABLE_USER_INFO)
                    .append("(").append(DbSchema.ID_COLUMN).append(" ")
                    .append(DbSchema.TYPE_INTEGER).append(" PRIMARY KEY autoincrement,")
                    .append(DbSchema.UserInfoColumns.ACCOUNT).append(" TEXT,")
                    .append(DbSchema.UserInfoColumns.UIN).append(" TEXT,")
                    .append(DbSchema.UserInfoColumns.LOGIN_TYPE).append(" INTEGER,")
                    .append(DbSchema.UserInfoColumns.AGE).append(" INTEGER,")
                    .append(DbSchema.UserInfoColumns.FACE_ID).append(" INTEGER,")
                    .append(DbSchema.UserInfoColumns.GENDER).append(" INTEGER,")
                    .append(DbSchema.UserInfoColumns.SIG).append(" BLOB,")
                    .append(DbSchema.UserInfoColumns.SKEY).append(" BLOB,")
                    .append(DbSchema.UserInfoColumns.LONGIN_TIME).append(" INTEGER,")
                    .append(DbSchema.UserInfoColumns.NICK_NAME).append(" TEXT,")
                    .append(DbSchema.UserInfoColumns.UID).append("  TEXT, ")
                    .append(DbSchema.UserInfoColumns.LOCAL_LOGIN_TYPE).append("  INTEGER,")
            
            		.append(DbSchema.UserInfoColumns.REGISTER).append(" INTEGER,")
            		.append(DbSchema.UserInfoColumns.CITY).append(" TEXT,")
            		.append(DbSchema.UserInfoColumns.COUNTRY).append(" TEXT,")
            		.append(DbSchema.UserInfoColumns.CLOSED).append(" INTEGER,")
            		.append(DbSchema.UserInfoColumns.LOGO).append(" TEXT,")
            		.append(DbSchema.UserInfoColumns.PROVINCE).append(" TEXT,")
            		.append(DbSchema.UserInfoColumns.OPEN_ID).append(" TEXT ")
            		
                    .append(");");

            database.execSQL(stringBuilder.toString());
            return;
        } catch (final SQLException sqlexception) {
            LogBase.log(16, "Ticket/Account", "Database createUserInfoTable exception", sqlexception);
        }
    }

    private static void createIpInfoTable(final SQLiteDatabase database) {
        if (database == null) {
            LogBase.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }

        try {
            final StringBuilder stringBuilder = new StringBuilder();

            // onUpgrade has no ALTER steps for IpInfo, so its layout changes only when the table
            // is created.
            stringBuilder
                    .append("CREATE TABLE IF NOT EXISTS ")
                    .append(DbSchema.TABLE_IP_INFO).append("(")
                    .append(DbSchema.ID_COLUMN).append(" ")
                    .append(DbSchema.TYPE_INTEGER)
                    .append(" PRIMARY KEY autoincrement,")
                    .append(DbSchema.IpInfoColumns.IP).append(" BLOB,")
                    .append(DbSchema.IpInfoColumns.PORT).append(" INTEGER,")
                    .append(DbSchema.IpInfoColumns.TYPE).append(" INTEGER,")
                    .append(DbSchema.IpInfoColumns.MCCMNC).append(" INTEGER ")
                    .append(");");

            database.execSQL(stringBuilder.toString());
            return;
        } catch (final SQLException sqlexception) {
            LogBase.log(16, "Ticket/Account", "Database createIpInfoTable exception", sqlexception);
        }
    }

    private static void createA2TicketsTable(final SQLiteDatabase database) {
        if (database == null) {
            LogBase.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }
        try {
            // VERSION is TEXT here, unlike the INTEGER VERSION column of LoginInfo.
            final String str = "CREATE TABLE IF NOT EXISTS "
                    + DbSchema.TABLE_A2_TICKETS + "(" + DbSchema.ID_COLUMN
                    + " " + DbSchema.TYPE_INTEGER
                    + " PRIMARY KEY autoincrement,"
                    + DbSchema.A2TicketColumns.ACCOUNT + " TEXT,"
                    + DbSchema.A2TicketColumns.A2 + " BLOB,"
                    + DbSchema.A2TicketColumns.SKEY + " BLOB,"
                    + DbSchema.A2TicketColumns.VKEY + " BLOB,"
                    + DbSchema.A2TicketColumns.OPENID + " BLOB,"
                    + DbSchema.A2TicketColumns.VERSION + " TEXT,"
                    + DbSchema.A2TicketColumns.OPENKEY + " BLOB" + ");";
            database.execSQL(str);
            return;
        } catch (final SQLException sqlexception) {
            LogBase.log(16, "Ticket/Account", "Database createA2InfoTable exception", sqlexception);
        }
    }

    private static void dropAllTables(final SQLiteDatabase database) {
        if (database == null) {
            LogBase.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }
        try {
            // The three drops share one transaction: if one fails, setTransactionSuccessful is
            // never reached, and endTransaction in finally rolls all of them back.
            database.beginTransaction();
            database.execSQL("DROP TABLE IF EXISTS "
                    + DbSchema.TABLE_USER_INFO);
            database.execSQL("DROP TABLE IF EXISTS "
                    + DbSchema.TABLE_LOGIN_INFO);
            database.execSQL("DROP TABLE IF EXISTS "
                    + DbSchema.TABLE_A2_TICKETS);
            database.setTransactionSuccessful();
        } catch (final SQLException sqlexception) {
            // The method logs and returns normally, so callers go on to onCreate, whose IF NOT
            // EXISTS statements keep the tables the rollback left in place.
            LogBase.log(16, "Ticket/Account", "Database deleteAllTable exception", sqlexception);
            return;
        } finally {
            database.endTransaction();
        }
    }

    public final SQLiteDatabase getDatabase() {
        // Double-checked locking: the unsynchronized read skips the lock once a handle is stored,
        // and the second read inside the lock stops two threads from both opening the database.
        if (database == null)
            synchronized (this) {
                if (database == null)
                    try {
                        // getWritableDatabase may run onCreate, onUpgrade and onOpen first, and
                        // onOpen stores a handle through createTables before this assignment
                        // overwrites it with the returned one.
                        database = getWritableDatabase();
                    } catch (final Throwable throwable) {
                        // Any Throwable is logged and swallowed, so the method returns null when
                        // opening fails, and a later call tries again.
                        LogBase.log(16, "Ticket/Account", "Database getWritableDatabase exception", throwable);
                    }
                return database;
            }
        return database;
    }
}
