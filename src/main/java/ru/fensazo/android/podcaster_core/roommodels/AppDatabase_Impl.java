/*
 * Implements AppDatabase on Room's runtime. The open helper's delegate creates, drops and
 * validates the episodes and episodeTimes tables. The invalidation tracker watches those two
 * tables, clearAllTables empties them, and the two getters each lazily build one DAO. The column
 * lists, the version 5 and the identity hash written to room_master_table all describe one schema
 * and have to change together.
 */
package ru.fensazo.android.podcaster_core.roommodels;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAOs are volatile so the unlocked null check in the getters sees an object that another
   * thread has fully constructed.
   */
  private volatile PodcastEpisodeDao _podcastEpisodeDao;

  private volatile PodcastEpisodeTimeDao _podcastEpisodeTimeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 5 repeats the version on AppDatabase. The two strings after this delegate are the
    // identity hash and the legacy hash, which RoomOpenHelper compares with room_master_table on
    // open, so the first must equal the one written below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The primary key is the text local_id, not the numeric id, so several rows may share an
        // id if their local_id differs. No column has a DEFAULT, so every NOT NULL column must be
        // supplied on insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `episodes` (`currentTime` INTEGER, `maxTime` INTEGER, `local_id` TEXT NOT NULL, `id` INTEGER NOT NULL, `title` TEXT, `subtitle` TEXT, `type` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `remoteImages` TEXT, `remoteCategories` TEXT, `author` TEXT, `tags` TEXT, `owner_id` INTEGER NOT NULL, `owner_name` TEXT, `rightsholder_id` INTEGER NOT NULL, `rightsholder_name` TEXT, `duration` INTEGER NOT NULL, `explicit` INTEGER NOT NULL, `episode` INTEGER NOT NULL, `season` INTEGER NOT NULL, `bought_type` INTEGER NOT NULL, `bought_to` INTEGER NOT NULL, `description` TEXT, `quiz_id` INTEGER NOT NULL, `star_rating_user` INTEGER NOT NULL, `has_user_review` INTEGER NOT NULL, `star_rating_average` REAL NOT NULL, `star_rating_count` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `file` TEXT, `trailer` TEXT, PRIMARY KEY(`local_id`))");
        // episodeTimes reuses local_id as its key but declares no foreign key, so a time row can
        // exist without a matching episode and outlives its deletion; its other columns accept
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `episodeTimes` (`local_id` TEXT NOT NULL, `current_time` INTEGER, `max_time` INTEGER, `user_id` INTEGER, PRIMARY KEY(`local_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash that later opens read back and compare.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"abf366fc782f8b660c27c9dc7478c4a0\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables; room_master_table stays, and createAllTables
        // overwrites its row with INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `episodes`");
        _db.execSQL("DROP TABLE IF EXISTS `episodeTimes`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker set up before any callback runs, so
        // queries made from a callback's onOpen find them ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape of episodes: each Column gives name, type affinity, the NOT NULL flag and
        // its primary key position, which is 1 for local_id and 0 for the rest. The 31 matches the
        // columns put below.
        final HashMap<String, TableInfo.Column> _columnsEpisodes = new HashMap<String, TableInfo.Column>(31);
        _columnsEpisodes.put("currentTime", new TableInfo.Column("currentTime", "INTEGER", false, 0));
        _columnsEpisodes.put("maxTime", new TableInfo.Column("maxTime", "INTEGER", false, 0));
        _columnsEpisodes.put("local_id", new TableInfo.Column("local_id", "TEXT", true, 1));
        _columnsEpisodes.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsEpisodes.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsEpisodes.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0));
        _columnsEpisodes.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsEpisodes.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsEpisodes.put("remoteImages", new TableInfo.Column("remoteImages", "TEXT", false, 0));
        _columnsEpisodes.put("remoteCategories", new TableInfo.Column("remoteCategories", "TEXT", false, 0));
        _columnsEpisodes.put("author", new TableInfo.Column("author", "TEXT", false, 0));
        _columnsEpisodes.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
        _columnsEpisodes.put("owner_id", new TableInfo.Column("owner_id", "INTEGER", true, 0));
        _columnsEpisodes.put("owner_name", new TableInfo.Column("owner_name", "TEXT", false, 0));
        _columnsEpisodes.put("rightsholder_id", new TableInfo.Column("rightsholder_id", "INTEGER", true, 0));
        _columnsEpisodes.put("rightsholder_name", new TableInfo.Column("rightsholder_name", "TEXT", false, 0));
        _columnsEpisodes.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsEpisodes.put("explicit", new TableInfo.Column("explicit", "INTEGER", true, 0));
        _columnsEpisodes.put("episode", new TableInfo.Column("episode", "INTEGER", true, 0));
        _columnsEpisodes.put("season", new TableInfo.Column("season", "INTEGER", true, 0));
        _columnsEpisodes.put("bought_type", new TableInfo.Column("bought_type", "INTEGER", true, 0));
        _columnsEpisodes.put("bought_to", new TableInfo.Column("bought_to", "INTEGER", true, 0));
        _columnsEpisodes.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsEpisodes.put("quiz_id", new TableInfo.Column("quiz_id", "INTEGER", true, 0));
        _columnsEpisodes.put("star_rating_user", new TableInfo.Column("star_rating_user", "INTEGER", true, 0));
        _columnsEpisodes.put("has_user_review", new TableInfo.Column("has_user_review", "INTEGER", true, 0));
        _columnsEpisodes.put("star_rating_average", new TableInfo.Column("star_rating_average", "REAL", true, 0));
        _columnsEpisodes.put("star_rating_count", new TableInfo.Column("star_rating_count", "INTEGER", true, 0));
        _columnsEpisodes.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsEpisodes.put("file", new TableInfo.Column("file", "TEXT", false, 0));
        _columnsEpisodes.put("trailer", new TableInfo.Column("trailer", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEpisodes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEpisodes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEpisodes = new TableInfo("episodes", _columnsEpisodes, _foreignKeysEpisodes, _indicesEpisodes);
        // TableInfo.read reads the table as migrations left it; equals compares columns, foreign
        // keys and indices, so a missing column or a changed type or nullability stops opening,
        // with both descriptions in the message.
        final TableInfo _existingEpisodes = TableInfo.read(_db, "episodes");
        if (! _infoEpisodes.equals(_existingEpisodes)) {
          throw new IllegalStateException("Migration didn't properly handle episodes(ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode).\n"
                  + " Expected:\n" + _infoEpisodes + "\n"
                  + " Found:\n" + _existingEpisodes);
        }
        // Same check for episodeTimes: four columns, only local_id NOT NULL and keyed, no foreign
        // keys or indices.
        final HashMap<String, TableInfo.Column> _columnsEpisodeTimes = new HashMap<String, TableInfo.Column>(4);
        _columnsEpisodeTimes.put("local_id", new TableInfo.Column("local_id", "TEXT", true, 1));
        _columnsEpisodeTimes.put("current_time", new TableInfo.Column("current_time", "INTEGER", false, 0));
        _columnsEpisodeTimes.put("max_time", new TableInfo.Column("max_time", "INTEGER", false, 0));
        _columnsEpisodeTimes.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEpisodeTimes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEpisodeTimes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEpisodeTimes = new TableInfo("episodeTimes", _columnsEpisodeTimes, _foreignKeysEpisodeTimes, _indicesEpisodeTimes);
        final TableInfo _existingEpisodeTimes = TableInfo.read(_db, "episodeTimes");
        if (! _infoEpisodeTimes.equals(_existingEpisodeTimes)) {
          throw new IllegalStateException("Migration didn't properly handle episodeTimes(ru.fensazo.android.podcaster_core.roommodels.PodcastEpisodeTime).\n"
                  + " Expected:\n" + _infoEpisodeTimes + "\n"
                  + " Found:\n" + _existingEpisodeTimes);
        }
      }
    }, "abf366fc782f8b660c27c9dc7478c4a0", "117859b3c6fbd26eccfee08377d55394");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the factory set on the builder and reports create, upgrade and open
    // through the callback above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to these tables notify observers; an entity table missing from this list would never
    // refresh observed queries.
    return new InvalidationTracker(this, "episodes","episodeTimes");
  }

  @Override
  public void clearAllTables() {
    // Rejects a main-thread call unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so both tables are emptied or, if one statement fails,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `episodes`");
      _db.execSQL("DELETE FROM `episodeTimes`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This also runs after a failed delete. A full WAL checkpoint moves logged pages into the
      // main file, then VACUUM releases the freed space. VACUUM fails inside a transaction, so it
      // is skipped while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PodcastEpisodeDao podcastEpisodeDao() {
    // Double-checked lazy creation: after the first call the unlocked read returns the cached DAO,
    // and the re-check under the lock stops two racing threads from each building one.
    if (_podcastEpisodeDao != null) {
      return _podcastEpisodeDao;
    } else {
      synchronized(this) {
        if(_podcastEpisodeDao == null) {
          _podcastEpisodeDao = new PodcastEpisodeDao_Impl(this);
        }
        return _podcastEpisodeDao;
      }
    }
  }

  @Override
  public PodcastEpisodeTimeDao podcastEpisodeTimeDao() {
    // Same double-checked creation as podcastEpisodeDao, locking on this database.
    if (_podcastEpisodeTimeDao != null) {
      return _podcastEpisodeTimeDao;
    } else {
      synchronized(this) {
        if(_podcastEpisodeTimeDao == null) {
          _podcastEpisodeTimeDao = new PodcastEpisodeTimeDao_Impl(this);
        }
        return _podcastEpisodeTimeDao;
      }
    }
  }
}
