/*
 * Stores account login data in a local SQLite database reached through a TicketDbHelper: user
 * profiles in UserInfo, A2 tickets in A2Tickets, and session data in LoginInfo keyed by account
 * and login type. Every write goes through atomicUpdateOrInsert, which updates matching rows and
 * inserts only when none match. Ticket blobs are encrypted before storing and decrypted on read
 * with a cipher chosen by the row's version, and readers that meet an older version write the row
 * back in the version 17 format. Database exceptions raised inside the query blocks are logged and
 * turned into null, false or an empty collection. clearAll closes and drops the helper, so it must
 * be the last call on a store.
 */
package com.tencent.wns.ticket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.base.Global;
import com.tencent.wns.data.ByteBundle;
import com.tencent.wns.data.LoginRecord;
import com.tencent.wns.data.SessionData;
import com.tencent.wns.data.UserIdentity;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.util.crypto.AccountTicketCipher;
import com.tencent.wns.util.crypto.ContextTicketCipher;
import com.tencent.wns.util.crypto.PlainTicketCipher;
import com.tencent.wns.util.crypto.RawTicketCipher;
import com.tencent.wns.util.crypto.TicketCipher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements TicketStore on top of SQLite; each public method fetches the database from the helper
 * on every call rather than caching it.
 */
public final class SqliteTicketStore extends TicketStore {
    /**
     * Set once in the constructor and nulled by clearAll; the other methods call getDatabase on it
     * outside their try blocks, so after clearAll they throw NullPointerException.
     */
    private TicketDbHelper dbHelper;

    public SqliteTicketStore(Context context) {
        super();
        this.dbHelper = new TicketDbHelper(context);
    }

    /**
     * Builds a ByteBundle from the current cursor row, which must carry the a2, skey, vkey, openid
     * and openkey columns, and rewrites the row when its version is old.
     */
    private ByteBundle readA2Ticket(String account, Cursor cursor, int version) {
        TicketCipher cipher = SqliteTicketStore.newAccountCipher(account);
        ByteBundle ticket = new ByteBundle();
        // The a2 column is decrypted with the account cipher whatever the version, unlike the
        // other four columns.
        ticket.key = cipher.decrypt(cursor.getBlob(cursor.getColumnIndex("a2")));
        // Rows older than version 17 (except 11) keep these columns unencrypted
        if(version < 17 && version != 11) {
            ticket.cookie = cursor.getBlob(cursor.getColumnIndex("skey"));
            ticket.body = cursor.getBlob(cursor.getColumnIndex("vkey"));
            ticket.header = cursor.getBlob(cursor.getColumnIndex("openid"));
            ticket.token = cursor.getBlob(cursor.getColumnIndex("openkey"));
        }
        else {
            ticket.cookie = cipher.decrypt(cursor.getBlob(cursor.getColumnIndex("skey")));
            ticket.body = cipher.decrypt(cursor.getBlob(cursor.getColumnIndex("vkey")));
            ticket.header = cipher.decrypt(cursor.getBlob(cursor.getColumnIndex("openid")));
            ticket.token = cipher.decrypt(cursor.getBlob(cursor.getColumnIndex("openkey")));
        }

        // flags keeps the version that was read, so a caller can still see that a row was in the
        // old format even after the rewrite below.
        ticket.flags = version;
        // saveA2Ticket re-encrypts all five fields and stamps version 17, so the next read of this
        // account takes the decrypting branch.
        if(version < 17 && version != 11) {
            // Write the row back in the current format
            this.saveA2Ticket(account, ticket);
        }

        return ticket;
    }

    // Picks the cipher that matches the stored row version
    private static TicketCipher createCipher(int version, String account) {
        // Versions below 8 get the plain cipher, 8 the context cipher, 9 to 15 the account cipher,
        // and anything above 15 the raw cipher; for example version 12 gives AccountTicketCipher
        // and 17 gives RawTicketCipher.
        if(version < 8) {
            return new PlainTicketCipher();
        }

        if(version == 8) {
            return new ContextTicketCipher(Global.getContext());
        }

        if(version > 15) {
            return new RawTicketCipher();
        }

        return new AccountTicketCipher(Global.getContext(), account);
    }

    private static void closeCursor(Cursor cursor) {
        if(cursor != null) {
            try {
                cursor.close();
            }
            catch(Exception e) {
                WnsLogger.warn("Ticket/Account", "cursor close err", e);
            }
        }
    }

    /**
     * Updates the rows matched by the where clause and inserts a new row only when the update
     * touched none, so repeated saves for the same key keep one row instead of piling up
     * duplicates.
     */
    private void atomicUpdateOrInsert(String table, String whereClause, String[] whereArgs, ContentValues values) {
        SQLiteDatabase database = this.dbHelper.getDatabase();
        // A null database, empty table name or null values is only logged, so callers such as
        // saveA2Ticket still report success in that case.
        if(database != null && !TextUtils.isEmpty(table) && values != null) {
            if(database.update(table, values, whereClause, whereArgs) <= 0) {
                // insertOrThrow raises an SQLException when the insert fails; each caller catches
                // it and returns false.
                database.insertOrThrow(table, null, values);
            }

            return;
        }

        WnsLogger.error("Ticket/Account", "atomicUpdateOrInsert args illegal");
    }

    /**
     * Returns true, after logging, when the value is null or the key is null or empty; callers use
     * it to bail out before touching the database.
     */
    private static boolean checkArgsMissing(String key, Object value) {
        if(value != null && !TextUtils.isEmpty(key)) {
            return false;
        }

        WnsLogger.error("Ticket/Account", "args is null");
        return true;
    }

    /**
     * Maps a LoginRecord to UserInfo columns; readUserInfo reads the same column names back.
     */
    private static ContentValues toUserValues(LoginRecord record) {
        if(record == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("age", Integer.valueOf(record.age));
        values.put("faceId", Integer.valueOf(record.faceId));
        values.put("gender", Integer.valueOf(record.gender));
        values.put("longinTime", Long.valueOf(record.longinTime));
        values.put("nickName", record.nickName);
        values.put("loginType", Integer.valueOf(record.loginType));
        values.put("sig", record.sig);
        values.put("skey", record.skey);
        values.put("account", record.account);
        // uin is stored as text, which lets getLoginInfo and removeLoginInfo compare one string
        // key against uid, uin and account alike.
        values.put("uin", String.valueOf(record.uin));
        values.put("uid", record.getUid());
        values.put("local_loginType", Integer.valueOf(record.localLoginType));
        // REGISTER and CLOSED are written from booleans; readUserInfo treats only a stored 1 as
        // true.
        values.put("REGISTER", Boolean.valueOf(record.registered));
        values.put("CITY", record.city);
        values.put("COUNTRY", record.country);
        values.put("CLOSED", Boolean.valueOf(record.closed));
        values.put("LOGO", record.logo);
        values.put("PROVINCE", record.province);
        values.put("OPEN_ID", record.openId);
        return values;
    }

    /**
     * Encrypts every ticket field with the account cipher and marks the row version 17, the format
     * readA2Ticket decrypts without rewriting.
     */
    private ContentValues toA2Values(String account, ByteBundle ticket) {
        if(SqliteTicketStore.checkArgsMissing(account, (Object) ticket)) {
            return null;
        }

        ContentValues values = new ContentValues();
        TicketCipher cipher = SqliteTicketStore.newAccountCipher(account);
        values.put("account", account);
        values.put("a2", cipher.encrypt(ticket.key));
        values.put("skey", cipher.encrypt(ticket.cookie));
        values.put("vkey", cipher.encrypt(ticket.body));
        values.put("openid", cipher.encrypt(ticket.header));
        values.put("openkey", cipher.encrypt(ticket.token));
        values.put("version", Integer.valueOf(17));
        return values;
    }

    /**
     * createCipher(17) resolves to RawTicketCipher because 17 is above 15, the same cipher
     * getIpInfo picks when it reads these rows back.
     */
    private ContentValues toB2Values(String account, SessionData session, int loginType) {
        if(SqliteTicketStore.checkArgsMissing(account, session)) {
            return null;
        }

        ContentValues values = new ContentValues();
        TicketCipher cipher = SqliteTicketStore.createCipher(17, account);
        values.put("account", account);
        values.put("B2_KEY", cipher.encrypt(session.sessionKey));
        values.put("GTKEY_B2", cipher.encrypt(session.ticket));
        // UID always holds the encryption of null; getIpInfo decrypts it and discards the result.
        values.put("UID", cipher.encrypt(null));
        values.put("VERSION", Integer.valueOf(17));
        // A2Hash carries session.status, and getIpInfo copies it back into status unencrypted.
        values.put("A2Hash", Integer.valueOf(session.status));
        values.put("LOGIN_TYPE", Integer.valueOf(loginType));
        return values;
    }

    /**
     * Reads columns by name, so it works with the all-column queries used by getLoginInfo and
     * getLoginInfoList.
     */
    private static LoginRecord readUserInfo(Cursor cursor) {
        LoginRecord record = new LoginRecord(cursor.getString(cursor.getColumnIndex("account")), cursor.getString(cursor.getColumnIndex("uin")), cursor.getInt(cursor.getColumnIndex("loginType")), cursor.getLong(cursor.getColumnIndex("longinTime")), cursor.getInt(cursor.getColumnIndex("age")), cursor.getInt(cursor.getColumnIndex("gender")), cursor.getInt(cursor.getColumnIndex("faceId")), cursor.getString(cursor.getColumnIndex("nickName")), cursor.getBlob(cursor.getColumnIndex("sig")), cursor.getBlob(cursor.getColumnIndex("skey")));
        record.identity = new UserIdentity(cursor.getString(cursor.getColumnIndex("uid")), record.uin);
        record.localLoginType = cursor.getInt(cursor.getColumnIndex("local_loginType"));
        // Any stored value other than 1, including 0 or a null read as 0, gives registered false.
        long register = cursor.getLong(cursor.getColumnIndex("REGISTER"));
        boolean registered = true;
        if(register != 1) {
            registered = false;
        }

        record.registered = registered;
        record.city = cursor.getString(cursor.getColumnIndex("CITY"));
        record.closed = cursor.getLong(cursor.getColumnIndex("CLOSED")) == 1;
        record.country = cursor.getString(cursor.getColumnIndex("COUNTRY"));
        record.logo = cursor.getString(cursor.getColumnIndex("LOGO"));
        record.province = cursor.getString(cursor.getColumnIndex("PROVINCE"));
        record.openId = cursor.getString(cursor.getColumnIndex("OPEN_ID"));
        return record;
    }

    /**
     * Account cipher used for every A2Tickets column, both on read and on write.
     */
    private static TicketCipher newAccountCipher(String account) {
        return new AccountTicketCipher(Global.getContext(), account);
    }

    /**
     * Looks up the LoginInfo row for this account and login type, decrypts it with the cipher for
     * its version, and returns null when the arguments are missing or no row exists.
     */
    @Override
    public final SessionData getIpInfo(String uin, int loginType) {
        WnsLogger.debug("Ticket/Account", "getB2Ticket ,uin=" + uin + ",type=" + loginType);
        SQLiteDatabase database = this.dbHelper.getDatabase();
        if(SqliteTicketStore.checkArgsMissing(uin, database)) {
            return null;
        }

        SessionData session = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select B2_KEY,GTKEY_B2,UID,VERSION,A2Hash from LoginInfo where account=?  and LOGIN_TYPE  =?", new String[]{uin, String.valueOf(loginType)});
            if(cursor != null && cursor.moveToNext()) {
                // Column indexes follow the select list, so index 3 is VERSION and 4 is A2Hash.
                int version = cursor.getInt(3);
                TicketCipher cipher = SqliteTicketStore.createCipher(version, uin);
                session = new SessionData();
                session.sessionKey = cipher.decrypt(cursor.getBlob(0));
                session.ticket = cipher.decrypt(cursor.getBlob(1));
                cipher.decrypt(cursor.getBlob(2));
                session.status = cursor.getInt(4);
                // uin must be numeric; a NumberFormatException here is caught below after session
                // is already assigned, so the caller gets it with uin and version unset.
                session.uin = Long.valueOf(Long.parseLong(uin));
                session.version = version;
                // Rows at version 15 or lower were encrypted with a cipher other than the raw one
                // toB2Values now uses, so they are saved again; version 16 rows already use the
                // raw cipher and are left alone.
                if(version <= 15) {
                    // Write the row back in the current format
                    this.saveIpInfo(uin, session, loginType);
                }
            }
        }
        catch(Exception | NoSuchMethodError e) {
            // NoSuchMethodError is caught as well, so a missing method inside a cipher is logged
            // like a database error and null or the partly filled session is returned.
            WnsLogger.warn("Ticket/Account", "db exception", e);
        }
        finally {
            SqliteTicketStore.closeCursor(cursor);
        }

        return session;
    }

    /**
     * Closes the helper and nulls it; a second call does nothing, but any other method called
     * afterwards fails on the null helper.
     */
    @Override
    public final void clearAll() {
        TicketDbHelper helper = this.dbHelper;
        if(helper != null) {
            try {
                helper.close();
            }
            catch(Exception e) {
                WnsLogger.warn("Ticket/Account", "dbHelper close exception", e);
            }

            this.dbHelper = null;
        }
    }

    /**
     * Writes one user profile, matching an existing row by any of account, uid or uin, and returns
     * false when none of the three is set.
     */
    @Override
    public final boolean saveLoginInfo(LoginRecord record) {
        if(this.dbHelper.getDatabase() == null) {
            WnsLogger.error("Ticket/Account", "db or AccountInfo is null");
            return false;
        }

        if(record == null) {
            WnsLogger.error("Ticket/Account", "db or AccountInfo is null");
            return false;
        }

        String account = record.account;
        String uid = record.getUid();
        long uin = record.uin;
        // Guarantees at least one key below, so count is at least 1 and the placeholder list never
        // ends up empty.
        if(TextUtils.isEmpty(account) && TextUtils.isEmpty(uid) && uin <= 0) {
            return false;
        }

        try {
            WnsLogger.error("Ticket/Account", "updating user info " + record);
            String[] keys = new String[3];
            int count = 0;
            // Keys are collected without duplicates: uid is skipped when it equals account, and
            // uin when its text equals uid or account.
            if(!TextUtils.isEmpty(account)) {
                keys[0] = account;
                count = 1;
            }

            if(!TextUtils.isEmpty(uid) && !uid.equals(account)) {
                ++count;
                keys[count - 1] = uid;
            }

            String uinText = String.valueOf(uin);
            if(uin > 0 && !uinText.equals(uid) && !uinText.equals(account)) {
                ++count;
                keys[count - 1] = uinText;
            }

            // Repeats the filled keys once for each of the three lists. For example, account "a",
            // uid "a" and uin 5 give count 2, whereArgs ["a", "5", "a", "5", "a", "5"] and
            // placeholder list "?,?".
            String[] whereArgs = new String[count * 3];
            System.arraycopy(keys, 0, whereArgs, 0, count);
            System.arraycopy(keys, 0, whereArgs, count, count);
            System.arraycopy(keys, 0, whereArgs, count * 2, count);
            StringBuilder placeholders = new StringBuilder();
            placeholders.append("?");
            int i;
            for(i = 1; i < count; ++i) {
                placeholders.append(",?");
            }

            ContentValues values = SqliteTicketStore.toUserValues(record);
            // Every row whose account, uin or uid equals any collected key is updated with the
            // same values, so several matching rows all receive this profile; with no match a new
            // row is inserted.
            this.atomicUpdateOrInsert("UserInfo", "account in (" + placeholders + ") or uin  in  (" + placeholders + ")  or uid in  (" + placeholders + ")  ", whereArgs, values);
            WnsLogger.warn("Ticket/Account", "update db user succ");
            return true;
        }
        catch(Exception e) {
            WnsLogger.warn("Ticket/Account", "db exception", e);
        }

        return false;
    }

    /**
     * Saves the ticket under account, replacing the existing row for that account if there is one.
     */
    @Override
    public final boolean saveA2Ticket(String account, ByteBundle ticket) {
        if(TextUtils.isEmpty(account)) {
            WnsLogger.error("Ticket/Account", "updateA2Ticket args illegal");
            return false;
        }

        try {
            // A null ticket makes toA2Values return null; atomicUpdateOrInsert then only logs, and
            // this method still returns true.
            this.atomicUpdateOrInsert("A2Tickets", "account=?", new String[]{account}, this.toA2Values(account, ticket));
            return true;
        }
        catch(Exception e) {
            WnsLogger.warn("Ticket/Account", "db exception", e);
        }

        return false;
    }

    /**
     * Saves session data under the account and login type pair, so one account can hold a separate
     * LoginInfo row for each login type.
     */
    @Override
    public final boolean saveIpInfo(String account, SessionData session, int loginType) {
        if(SqliteTicketStore.checkArgsMissing(account, this.dbHelper.getDatabase())) {
            return false;
        }

        try {
            this.atomicUpdateOrInsert("LoginInfo", "account=?   and  LOGIN_TYPE=? ", new String[]{account, String.valueOf(loginType)}, this.toB2Values(account, session, loginType));
            return true;
        }
        catch(Exception e) {
            WnsLogger.warn("Ticket/Account", "db exception", e);
        }

        return false;
    }

    /**
     * Returns the decrypted ticket for account, or null when arguments are missing, no row matches
     * or the query fails; an old-format row is rewritten as a side effect.
     */
    @Override
    public final ByteBundle getA2Ticket(String account) {
        SQLiteDatabase database = this.dbHelper.getDatabase();
        if(SqliteTicketStore.checkArgsMissing(account, database)) {
            return null;
        }

        ByteBundle ticket = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select a2,skey,vkey,openid,openkey,version from A2Tickets where account=?", new String[]{account});
            if(cursor != null && cursor.moveToNext()) {
                ticket = this.readA2Ticket(account, cursor, cursor.getInt(cursor.getColumnIndex("version")));
            }
        }
        catch(Exception e) {
            WnsLogger.warn("Ticket/Account", "db exception", e);
        }
        finally {
            SqliteTicketStore.closeCursor(cursor);
        }

        return ticket;
    }

    /**
     * Returns every stored profile, oldest login time first; an error partway through returns the
     * records read so far.
     */
    @Override
    public final List<LoginRecord> getLoginInfoList() {
        SQLiteDatabase database = this.dbHelper.getDatabase();
        List<LoginRecord> records = new ArrayList<>();
        if(database == null) {
            WnsLogger.error("Ticket/Account", "db is null");
            return records;
        }

        Cursor cursor = null;
        try {
            cursor = database.query("UserInfo", null, null, null, null, null, "longinTime asc");
            while(cursor != null && cursor.moveToNext()) {
                records.add(SqliteTicketStore.readUserInfo(cursor));
            }
        }
        catch(Exception e) {
            WnsLogger.warn("Ticket/Account", "db exception", e);
        }
        finally {
            SqliteTicketStore.closeCursor(cursor);
        }

        return records;
    }

    /**
     * Returns true only when at least one LoginInfo row for this account and type was deleted.
     */
    @Override
    public final boolean deleteIpInfo(String account, int loginType) {
        SQLiteDatabase database = this.dbHelper.getDatabase();
        if(SqliteTicketStore.checkArgsMissing(account, database)) {
            return false;
        }

        int deleted;
        try {
            deleted = database.delete("LoginInfo", "account=?  and  LOGIN_TYPE=?", new String[]{account, String.valueOf(loginType)});
        }
        catch(Exception e) {
            WnsLogger.warn("Ticket/Account", "db exception", e);
            return false;
        }

        return deleted > 0;
    }

    /**
     * Loads every ticket keyed by account; each old-format row is rewritten through saveA2Ticket
     * while the cursor is still open.
     */
    @Override
    public final HashMap<String, ByteBundle> getA2Tickets() {
        SQLiteDatabase database = this.dbHelper.getDatabase();
        HashMap<String, ByteBundle> tickets = new HashMap<>();
        if(database == null) {
            WnsLogger.error("Ticket/Account", "db is null");
            return tickets;
        }

        Cursor cursor = null;
        try {
            cursor = database.query("A2Tickets", null, null, null, null, null, "account DESC");
            while(cursor != null && cursor.moveToNext()) {
                int version = cursor.getInt(cursor.getColumnIndex("version"));
                String account = cursor.getString(cursor.getColumnIndex("account"));
                ByteBundle ticket = this.readA2Ticket(account, cursor, version);
                // If two rows shared an account, the later row in descending account order would
                // replace the earlier map entry.
                tickets.put(account, ticket);
            }
        }
        catch(Exception e) {
            WnsLogger.warn("Ticket/Account", "db exception", e);
        }
        finally {
            SqliteTicketStore.closeCursor(cursor);
        }

        return tickets;
    }

    /**
     * Returns true only when a row for account was actually deleted.
     */
    @Override
    public final boolean removeA2Ticket(String account) {
        SQLiteDatabase database = this.dbHelper.getDatabase();
        if(SqliteTicketStore.checkArgsMissing(account, database)) {
            return false;
        }

        int deleted;
        try {
            deleted = database.delete("A2Tickets", "account=?", new String[]{account});
        }
        catch(Exception e) {
            WnsLogger.warn("Ticket/Account", "db exception", e);
            return false;
        }

        return deleted > 0;
    }

    /**
     * Deletes every row of the table whose name is passed in and returns true even if the table
     * was already empty.
     */
    @Override
    public final boolean removeAccount(String table) {
        SQLiteDatabase database = this.dbHelper.getDatabase();
        if(SqliteTicketStore.checkArgsMissing(table, database)) {
            return false;
        }

        try {
            database.delete(table, null, null);
        }
        catch(Exception e) {
            WnsLogger.warn("Ticket/Account", "db exception", e);
            return false;
        }

        return true;
    }

    /**
     * Matches the key against uid, uin and account and returns the first matching row; with no
     * ORDER BY, SQLite does not define which row comes first when several match.
     */
    @Override
    public final LoginRecord getLoginInfo(String key) {
        SQLiteDatabase database = this.dbHelper.getDatabase();
        if(SqliteTicketStore.checkArgsMissing(key, database)) {
            return null;
        }

        LoginRecord record = null;
        Cursor cursor = null;
        try {
            cursor = database.query("UserInfo", null, "uid=? or uin = ? or account=?", new String[]{key, key, key}, null, null, null);
            if(cursor != null && cursor.moveToNext()) {
                record = SqliteTicketStore.readUserInfo(cursor);
            }
        }
        catch(Exception e) {
            WnsLogger.warn("Ticket/Account", "db exception", e);
        }
        finally {
            SqliteTicketStore.closeCursor(cursor);
        }

        return record;
    }

    /**
     * Deletes every UserInfo row whose uid, uin or account equals key, and returns true if any
     * were removed.
     */
    @Override
    public final boolean removeLoginInfo(String key) {
        SQLiteDatabase database = this.dbHelper.getDatabase();
        if(SqliteTicketStore.checkArgsMissing(key, database)) {
            return false;
        }

        int deleted;
        try {
            deleted = database.delete("UserInfo", "uid=? or uin = ? or account=?", new String[]{key, key, key});
        }
        catch(Exception e) {
            WnsLogger.warn("Ticket/Account", "db exception", e);
            return false;
        }

        return deleted > 0;
    }
}
