/*
 * Implements MediaPlayDatabase on Room's runtime. createOpenHelper wires a RoomOpenHelper delegate
 * that creates, drops, opens and schema-checks the five tables, then hands that helper to the
 * configured SQLite open-helper factory. On each open, the delegate stores the connection in
 * mDatabase and turns SQLite foreign keys on so the ON DELETE CASCADE rules take effect. It then
 * starts the invalidation tracker before running the registered callbacks.
 * createInvalidationTracker names the same five tables, clearAllTables empties all of them in one
 * transaction, and each DAO getter builds its DAO lazily, once, under a lock on this database.
 */
package com.tencent.blackkey.media.persistence;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.os.Build;

import com.tencent.blackkey.media.persistence.dao.PlayListDao;
import com.tencent.blackkey.media.persistence.dao.PlayListDaoImpl;
import com.tencent.blackkey.media.persistence.dao.PlayListPlayMediaDao;
import com.tencent.blackkey.media.persistence.dao.PlayListPlayMediaDaoImpl;
import com.tencent.blackkey.media.persistence.dao.PlayMediaDao;
import com.tencent.blackkey.media.persistence.dao.PlayMediaDaoImpl;
import com.tencent.blackkey.media.session.PlaySessionDao;
import com.tencent.blackkey.media.session.PlaySessionDaoImpl;
import com.tencent.blackkey.media.persistence.dao.PlaySessionPlayListDao;
import com.tencent.blackkey.media.persistence.dao.PlaySessionPlayListDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class MediaPlayDatabase_Impl
  extends MediaPlayDatabase
{
  /**
   * Each DAO field starts null and is filled by its getter. Volatile lets the unlocked null check
   * in the getter see a fully constructed DAO that another thread published.
   */
  private volatile PlayListDao playListDao;
  private volatile PlayListPlayMediaDao playListPlayMediaDao;
  private volatile PlayMediaDao playMediaDao;
  private volatile PlaySessionDao playSessionDao;
  private volatile PlaySessionPlayListDao playSessionPlayListDao;
  
  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration)
  {
    // The delegate version 1 must equal the version in MediaPlayDatabase's @Database annotation.
    // The first hash string passed after the delegate is the same identity hash that
    // createAllTables writes into room_master_table.
    RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1)
    {
      @Override
      public final void dropAllTables(SupportSQLiteDatabase db)
      {
        // IF EXISTS lets this run on a database where some or none of the tables were ever
        // created.
        db.execSQL("DROP TABLE IF EXISTS `PlayMedia`");
        db.execSQL("DROP TABLE IF EXISTS `PlayList`");
        db.execSQL("DROP TABLE IF EXISTS `PlaySession`");
        db.execSQL("DROP TABLE IF EXISTS `PlaySessionPlayList`");
        db.execSQL("DROP TABLE IF EXISTS `PlayListPlayMedia`");
      }
      
      @Override
      public final void createAllTables(SupportSQLiteDatabase db)
      {
        // PlayMedia is created before the PlayList it references. SQLite resolves foreign-key
        // parents only when rows are written, so table order here does not matter. localPath and
        // localQuality are the only nullable columns, and validateMigration expects them as
        // nullable too.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PlayMedia` (`uri` TEXT NOT NULL, `playListId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localPath` TEXT, `localQuality` INTEGER, FOREIGN KEY(`playListId`) REFERENCES `PlayList`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PlayList` (`playSessionId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `playIndex` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`playSessionId`) REFERENCES `PlaySession`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index names created here must match the TableInfo.Index names in validateMigration, or
        // opening after a migration throws. PlayMedia.playListId has no index, which is why
        // validateMigration expects an empty index set for PlayMedia.
        db.execSQL("CREATE  INDEX `index_PlayList_playSessionId` ON `PlayList` (`playSessionId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PlaySession` (`shiftMode` INTEGER NOT NULL, `repeatMode` INTEGER NOT NULL, `playPosition` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PlaySessionPlayList` (`playSessionId` INTEGER NOT NULL, `playListId` INTEGER NOT NULL, PRIMARY KEY(`playSessionId`, `playListId`), FOREIGN KEY(`playSessionId`) REFERENCES `PlaySession`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`playListId`) REFERENCES `PlayList`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE  INDEX `index_PlaySessionPlayList_playSessionId` ON `PlaySessionPlayList` (`playSessionId`)");
        db.execSQL("CREATE  INDEX `index_PlaySessionPlayList_playListId` ON `PlaySessionPlayList` (`playListId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PlayListPlayMedia` (`playListId` INTEGER NOT NULL, `playMediaId` INTEGER NOT NULL, `playMediaIndexInList` INTEGER NOT NULL, PRIMARY KEY(`playListId`, `playMediaId`), FOREIGN KEY(`playListId`) REFERENCES `PlayList`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`playMediaId`) REFERENCES `PlayMedia`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE  INDEX `index_PlayListPlayMedia_playMediaId` ON `PlayListPlayMedia` (`playMediaId`)");
        db.execSQL("CREATE  INDEX `index_PlayListPlayMedia_playListId` ON `PlayListPlayMedia` (`playListId`)");
        // room_master_table holds a single row whose identity hash RoomOpenHelper compares with
        // the expected hash when the database is opened.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2e6c7f584e9b55d866b27e7ffcc1a718\")");
      }
      
      @Override
      public final void onOpen(SupportSQLiteDatabase db)
      {
        // Records the open connection on the database before the tracker and the callbacks below
        // run.
        MediaPlayDatabase_Impl.this.mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        MediaPlayDatabase_Impl.this.internalInitInvalidationTracker(db);
        // Callbacks run in list order after the tracker is initialised; a null list is simply
        // skipped.
        if (MediaPlayDatabase_Impl.this.mCallbacks != null)
        {
          int size = MediaPlayDatabase_Impl.this.mCallbacks.size();
          int index = 0;
          while (index < size)
          {
            MediaPlayDatabase_Impl.this.mCallbacks.get(index).onOpen(db);
            index += 1;
          }
        }
      }
      
      @Override
      public final void onCreate(SupportSQLiteDatabase db)
      {
        // Runs after createAllTables on a freshly created database, so registered callbacks see
        // the complete schema.
        if (MediaPlayDatabase_Impl.this.mCallbacks != null)
        {
          int size = MediaPlayDatabase_Impl.this.mCallbacks.size();
          int index = 0;
          while (index < size)
          {
            MediaPlayDatabase_Impl.this.mCallbacks.get(index).onCreate(db);
            index += 1;
          }
        }
      }
      
      // Runs after a migration. It compares each table's expected shape with what TableInfo.read
      // finds and throws IllegalStateException on the first mismatch, which aborts opening the
      // database.
      @Override
      public final void validateMigration(SupportSQLiteDatabase db)
      {
        HashMap<String, TableInfo.Column> playMediaColumns = new HashMap<>(5);
        // TableInfo.Column takes the name, the type, a not-null flag and the primary-key position,
        // where 0 means the column is not part of the key. Here uri is NOT NULL and not a key,
        // while id below is key column 1.
        playMediaColumns.put("uri", new TableInfo.Column("uri", "TEXT", true, 0));
        playMediaColumns.put("playListId", new TableInfo.Column("playListId", "INTEGER", true, 0));
        playMediaColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        playMediaColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
        playMediaColumns.put("localQuality", new TableInfo.Column("localQuality", "INTEGER", false, 0));
        HashSet<TableInfo.ForeignKey> playMediaForeignKeys = new HashSet<>(1);
        // ForeignKey takes the parent table, the ON DELETE action, the ON UPDATE action, then the
        // child and parent column lists, mirroring the PlayMedia CREATE statement.
        playMediaForeignKeys.add(new TableInfo.ForeignKey("PlayList", "CASCADE", "NO ACTION", Arrays.asList(new String[] { "playListId" }), Arrays.asList(new String[] { "id" })));
        HashSet<TableInfo.Index> playMediaIndices = new HashSet<>(0);
        TableInfo playMediaInfo = new TableInfo("PlayMedia", playMediaColumns, playMediaForeignKeys, playMediaIndices);
        TableInfo playMediaExisting = TableInfo.read(db, "PlayMedia");
        // TableInfo equality compares columns, foreign keys and indices. An extra, missing or
        // differently typed column in the migrated table fails here.
        if (!playMediaInfo.equals(playMediaExisting)) {
          throw new IllegalStateException("Migration didn't properly handle PlayMedia(dordara.paradox.data.store.model.PlayMedia).\n Expected:\n" + playMediaInfo + "\n Found:\n" + playMediaExisting);
        }
        HashMap<String, TableInfo.Column> playListColumns = new HashMap<>(4);
        playListColumns.put("playSessionId", new TableInfo.Column("playSessionId", "INTEGER", true, 0));
        playListColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        playListColumns.put("playIndex", new TableInfo.Column("playIndex", "INTEGER", true, 0));
        playListColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        HashSet<TableInfo.ForeignKey> playListForeignKeys = new HashSet<>(1);
        playListForeignKeys.add(new TableInfo.ForeignKey("PlaySession", "CASCADE", "NO ACTION", Arrays.asList(new String[] { "playSessionId" }), Arrays.asList(new String[] { "id" })));
        HashSet<TableInfo.Index> playListIndices = new HashSet<>(1);
        playListIndices.add(new TableInfo.Index("index_PlayList_playSessionId", false, Arrays.asList(new String[] { "playSessionId" })));
        TableInfo playListInfo = new TableInfo("PlayList", playListColumns, playListForeignKeys, playListIndices);
        TableInfo playListExisting = TableInfo.read(db, "PlayList");
        if (!playListInfo.equals(playListExisting)) {
          throw new IllegalStateException("Migration didn't properly handle PlayList(dordara.paradox.data.store.model.PlayList).\n Expected:\n" + playListInfo + "\n Found:\n" + playListExisting);
        }
        HashMap<String, TableInfo.Column> playSessionColumns = new HashMap<>(4);
        playSessionColumns.put("shiftMode", new TableInfo.Column("shiftMode", "INTEGER", true, 0));
        playSessionColumns.put("repeatMode", new TableInfo.Column("repeatMode", "INTEGER", true, 0));
        playSessionColumns.put("playPosition", new TableInfo.Column("playPosition", "INTEGER", true, 0));
        playSessionColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        HashSet<TableInfo.ForeignKey> playSessionForeignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> playSessionIndices = new HashSet<>(0);
        TableInfo playSessionInfo = new TableInfo("PlaySession", playSessionColumns, playSessionForeignKeys, playSessionIndices);
        TableInfo playSessionExisting = TableInfo.read(db, "PlaySession");
        if (!playSessionInfo.equals(playSessionExisting)) {
          throw new IllegalStateException("Migration didn't properly handle PlaySession(dordara.paradox.data.store.model.PlaySession).\n Expected:\n" + playSessionInfo + "\n Found:\n" + playSessionExisting);
        }
        HashMap<String, TableInfo.Column> playSessionPlayListColumns = new HashMap<>(2);
        // The composite key (playSessionId, playListId) appears as positions 1 and 2, matching
        // PRIMARY KEY(`playSessionId`, `playListId`) in the CREATE statement.
        playSessionPlayListColumns.put("playSessionId", new TableInfo.Column("playSessionId", "INTEGER", true, 1));
        playSessionPlayListColumns.put("playListId", new TableInfo.Column("playListId", "INTEGER", true, 2));
        HashSet<TableInfo.ForeignKey> playSessionPlayListForeignKeys = new HashSet<>(2);
        playSessionPlayListForeignKeys.add(new TableInfo.ForeignKey("PlaySession", "CASCADE", "NO ACTION", Arrays.asList(new String[] { "playSessionId" }), Arrays.asList(new String[] { "id" })));
        playSessionPlayListForeignKeys.add(new TableInfo.ForeignKey("PlayList", "CASCADE", "NO ACTION", Arrays.asList(new String[] { "playListId" }), Arrays.asList(new String[] { "id" })));
        HashSet<TableInfo.Index> playSessionPlayListIndices = new HashSet<>(2);
        playSessionPlayListIndices.add(new TableInfo.Index("index_PlaySessionPlayList_playSessionId", false, Arrays.asList(new String[] { "playSessionId" })));
        playSessionPlayListIndices.add(new TableInfo.Index("index_PlaySessionPlayList_playListId", false, Arrays.asList(new String[] { "playListId" })));
        TableInfo playSessionPlayListInfo = new TableInfo("PlaySessionPlayList", playSessionPlayListColumns, playSessionPlayListForeignKeys, playSessionPlayListIndices);
        TableInfo playSessionPlayListExisting = TableInfo.read(db, "PlaySessionPlayList");
        if (!playSessionPlayListInfo.equals(playSessionPlayListExisting)) {
          throw new IllegalStateException("Migration didn't properly handle PlaySessionPlayList(dordara.paradox.data.store.model.join.PlaySessionPlayList).\n Expected:\n" + playSessionPlayListInfo + "\n Found:\n" + playSessionPlayListExisting);
        }
        HashMap<String, TableInfo.Column> playListPlayMediaColumns = new HashMap<>(3);
        playListPlayMediaColumns.put("playListId", new TableInfo.Column("playListId", "INTEGER", true, 1));
        playListPlayMediaColumns.put("playMediaId", new TableInfo.Column("playMediaId", "INTEGER", true, 2));
        // Position 0 because playMediaIndexInList is an ordinary column outside the (playListId,
        // playMediaId) key.
        playListPlayMediaColumns.put("playMediaIndexInList", new TableInfo.Column("playMediaIndexInList", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> playListPlayMediaForeignKeys = new HashSet<>(2);
        playListPlayMediaForeignKeys.add(new TableInfo.ForeignKey("PlayList", "CASCADE", "NO ACTION", Arrays.asList(new String[] { "playListId" }), Arrays.asList(new String[] { "id" })));
        playListPlayMediaForeignKeys.add(new TableInfo.ForeignKey("PlayMedia", "CASCADE", "NO ACTION", Arrays.asList(new String[] { "playMediaId" }), Arrays.asList(new String[] { "id" })));
        HashSet<TableInfo.Index> playListPlayMediaIndices = new HashSet<>(2);
        playListPlayMediaIndices.add(new TableInfo.Index("index_PlayListPlayMedia_playMediaId", false, Arrays.asList(new String[] { "playMediaId" })));
        playListPlayMediaIndices.add(new TableInfo.Index("index_PlayListPlayMedia_playListId", false, Arrays.asList(new String[] { "playListId" })));
        TableInfo playListPlayMediaInfo = new TableInfo("PlayListPlayMedia", playListPlayMediaColumns, playListPlayMediaForeignKeys, playListPlayMediaIndices);
        TableInfo playListPlayMediaExisting = TableInfo.read(db, "PlayListPlayMedia");
        if (!playListPlayMediaInfo.equals(playListPlayMediaExisting)) {
          throw new IllegalStateException("Migration didn't properly handle PlayListPlayMedia(dordara.paradox.data.store.model.join.PlayListPlayMedia).\n Expected:\n" + playListPlayMediaInfo + "\n Found:\n" + playListPlayMediaExisting);
        }
      }
    }, "2e6c7f584e9b55d866b27e7ffcc1a718", "e9f2da8fe2631f94e32ea86087304f2a");
    // The RoomOpenHelper is passed as the SQLite callback, so the underlying helper drives create,
    // migration and open through the delegate above. The database file name comes from the
    // configuration.
    SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
    // The configured factory builds the concrete helper, so the storage backend can be swapped
    // without touching this class.
    return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
  }
  
  @Override
  public final InvalidationTracker createInvalidationTracker()
  {
    // These names must match the tables created above; a table left out of this list could change
    // without notifying observers.
    return new InvalidationTracker(this, new String[] { "PlayMedia", "PlayList", "PlaySession", "PlaySessionPlayList", "PlayListPlayMedia" });
  }
  
  @Override
  public final void clearAllTables()
  {
    // Throws on the main thread unless main-thread queries were allowed in the configuration.
    super.assertNotMainThread();
    SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    // Deferring foreign keys is only supported from API 21; older versions switch them off instead.
    boolean supportsDeferForeignKeys;
    if (Build.VERSION.SDK_INT >= 21) {
      supportsDeferForeignKeys = true;
    } else {
      supportsDeferForeignKeys = false;
    }
    try
    {
      // foreign_keys cannot be changed inside a transaction, so it is switched off before
      // beginTransaction.
      if (!supportsDeferForeignKeys) {
        db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (supportsDeferForeignKeys) {
        // defer_foreign_keys resets when a transaction ends, so it is set inside the transaction.
        // Constraint checks then wait until commit, when every table is empty and nothing can
        // violate them.
        db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // With checks deferred or disabled, deleting parent rows before child rows does not fail.
      // Each table still gets its own DELETE, which is needed on older APIs where foreign keys are
      // off and no cascade runs.
      db.execSQL("DELETE FROM `PlayMedia`");
      db.execSQL("DELETE FROM `PlayList`");
      db.execSQL("DELETE FROM `PlaySession`");
      db.execSQL("DELETE FROM `PlaySessionPlayList`");
      db.execSQL("DELETE FROM `PlayListPlayMedia`");
      // Without this call, endTransaction in the finally block rolls back every delete, as it also
      // does when any DELETE throws.
      super.setTransactionSuccessful();
    }
    finally
    {
      super.endTransaction();
      // Switched back on even after a failure, so later statements on this connection keep
      // enforcing the CASCADE rules.
      if (!supportsDeferForeignKeys) {
        db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full WAL checkpoint writes the cleared pages back to the main database file before
      // VACUUM. The cursor is closed at once because only the checkpoint's side effect is needed.
      db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when the caller still holds its own
      // transaction around this call.
      if (!db.inTransaction()) {
        db.execSQL("VACUUM");
      }
    }
  }
  
  @Override
  public final PlayListDao playListDao()
  {
    // Double-checked locking: the unlocked read is the fast path once the DAO exists. The second
    // null check under the lock stops two threads that both saw null from creating two instances.
    if (playListDao != null) {
      return playListDao;
    }
    synchronized (this)
    {
      if (playListDao == null) {
        // The DAO is given this database and is then shared by every later caller of playListDao.
        playListDao = new PlayListDaoImpl(this);
      }
      return playListDao;
    }
  }
  
  @Override
  public final PlayListPlayMediaDao playListPlayMediaDao()
  {
    if (playListPlayMediaDao != null) {
      return playListPlayMediaDao;
    }
    synchronized (this)
    {
      if (playListPlayMediaDao == null) {
        playListPlayMediaDao = new PlayListPlayMediaDaoImpl(this);
      }
      return playListPlayMediaDao;
    }
  }
  
  @Override
  public final PlaySessionDao playSessionDao()
  {
    if (playSessionDao != null) {
      return playSessionDao;
    }
    synchronized (this)
    {
      if (playSessionDao == null) {
        playSessionDao = new PlaySessionDaoImpl(this);
      }
      return playSessionDao;
    }
  }
  
  @Override
  public final PlaySessionPlayListDao playSessionPlayListDao()
  {
    if (playSessionPlayListDao != null) {
      return playSessionPlayListDao;
    }
    synchronized (this)
    {
      if (playSessionPlayListDao == null) {
        playSessionPlayListDao = new PlaySessionPlayListDaoImpl(this);
      }
      return playSessionPlayListDao;
    }
  }
  
  /**
   * Same pattern as the other getters. Every getter locks on this database object, so the first
   * creation of all five DAOs is serialised on one monitor.
   */
  @Override
  public final PlayMediaDao playMediaDao()
  {
    if (playMediaDao != null) {
      return playMediaDao;
    }
    synchronized (this)
    {
      if (playMediaDao == null) {
        playMediaDao = new PlayMediaDaoImpl(this);
      }
      return playMediaDao;
    }
  }
}
