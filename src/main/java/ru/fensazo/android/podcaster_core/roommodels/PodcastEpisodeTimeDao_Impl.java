/*
 * Implements PodcastEpisodeTimeDao against a RoomDatabase. The write statements are set up once in
 * the constructor, and each write binds the fields of a PodcastEpisodeTime and runs inside a
 * transaction, so a failure rolls it back; null fields are bound as SQL NULL. The two reads bind
 * their arguments into a pooled RoomSQLiteQuery, map the first cursor row column by column into a
 * new PodcastEpisodeTime, and return null when no row matches. Cursors, queries and the shared
 * delete statement are released in finally blocks, so they are returned even when a step throws.
 */
package ru.fensazo.android.podcaster_core.roommodels;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PodcastEpisodeTimeDao_Impl implements PodcastEpisodeTimeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPodcastEpisodeTime;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPodcastEpisodeTime;

  private final SharedSQLiteStatement __preparedStmtOfRemove;

  public PodcastEpisodeTimeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Parameter indexes 1 to 4 follow the column list in the INSERT text, so reordering one
    // requires reordering the other.
    this.__insertionAdapterOfPodcastEpisodeTime = new EntityInsertionAdapter<PodcastEpisodeTime>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `episodeTimes`(`local_id`,`current_time`,`max_time`,`user_id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PodcastEpisodeTime value) {
        if (value.getLocalId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLocalId());
        }

        if (value.getCurrentTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getCurrentTime());
        }

        if (value.getMaxTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getMaxTime());
        }

        if (value.getUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getUserId());
        }
      }
    };
    // Index 5 binds the WHERE clause, so the row to rewrite is found by the entity's own local id,
    // whatever its user id is.
    this.__updateAdapterOfPodcastEpisodeTime = new EntityDeletionOrUpdateAdapter<PodcastEpisodeTime>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `episodeTimes` SET `local_id` = ?,`current_time` = ?,`max_time` = ?,`user_id` = ? WHERE `local_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PodcastEpisodeTime value) {
        if (value.getLocalId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLocalId());
        }

        if (value.getCurrentTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getCurrentTime());
        }

        if (value.getMaxTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getMaxTime());
        }

        if (value.getUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getUserId());
        }

        if (value.getLocalId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalId());
        }
      }
    };
    // One prepared DELETE statement shared across calls; remove has to acquire it and release it
    // when done.
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM episodeTimes WHERE local_id = ? AND user_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void save(final PodcastEpisodeTime episodeTime) {
    // setTransactionSuccessful runs only if the insert returns. If the insert throws,
    // endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPodcastEpisodeTime.insert(episodeTime);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PodcastEpisodeTime episodeTime) {
    __db.beginTransaction();
    try {
      __updateAdapterOfPodcastEpisodeTime.handle(episodeTime);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final long id, final long userId) {
    // The statement is acquired before the transaction and released in finally after the
    // transaction ends, so it goes back even when the delete fails. The affected-row count from
    // executeUpdateDelete is not used.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemove.release(_stmt);
    }
  }

  @Override
  public PodcastEpisodeTime getById(final String id, final long userId) {
    final String _sql = "SELECT * FROM episodeTimes WHERE local_id = ? AND user_id = ?";
    // The 2 is the number of bound arguments. The query object comes from a shared pool and is
    // released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null id binds NULL, and local_id = NULL matches no row in SQL, so the method then returns
    // null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if the result lacks a column, before any row is read.
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("local_id");
      final int _cursorIndexOfCurrentTime = _cursor.getColumnIndexOrThrow("current_time");
      final int _cursorIndexOfMaxTime = _cursor.getColumnIndexOrThrow("max_time");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final PodcastEpisodeTime _result;
      // Only the first row is mapped and any further rows are ignored; no row gives null.
      if(_cursor.moveToFirst()) {
        _result = new PodcastEpisodeTime();
        final String _tmpLocalId;
        _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
        _result.setLocalId(_tmpLocalId);
        final Long _tmpCurrentTime;
        // The isNull check keeps a NULL column as a null Long instead of a number, which callers
        // such as getEpisodeTime test for.
        if (_cursor.isNull(_cursorIndexOfCurrentTime)) {
          _tmpCurrentTime = null;
        } else {
          _tmpCurrentTime = _cursor.getLong(_cursorIndexOfCurrentTime);
        }
        _result.setCurrentTime(_tmpCurrentTime);
        final Long _tmpMaxTime;
        if (_cursor.isNull(_cursorIndexOfMaxTime)) {
          _tmpMaxTime = null;
        } else {
          _tmpMaxTime = _cursor.getLong(_cursorIndexOfMaxTime);
        }
        _result.setMaxTime(_tmpMaxTime);
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PodcastEpisodeTime getByLocalId(final String id) {
    // Same mapping as getById but without the user filter: if several rows share the local id,
    // only the first one the cursor yields is returned.
    final String _sql = "SELECT * FROM episodeTimes WHERE local_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("local_id");
      final int _cursorIndexOfCurrentTime = _cursor.getColumnIndexOrThrow("current_time");
      final int _cursorIndexOfMaxTime = _cursor.getColumnIndexOrThrow("max_time");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final PodcastEpisodeTime _result;
      if(_cursor.moveToFirst()) {
        _result = new PodcastEpisodeTime();
        final String _tmpLocalId;
        _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
        _result.setLocalId(_tmpLocalId);
        final Long _tmpCurrentTime;
        if (_cursor.isNull(_cursorIndexOfCurrentTime)) {
          _tmpCurrentTime = null;
        } else {
          _tmpCurrentTime = _cursor.getLong(_cursorIndexOfCurrentTime);
        }
        _result.setCurrentTime(_tmpCurrentTime);
        final Long _tmpMaxTime;
        if (_cursor.isNull(_cursorIndexOfMaxTime)) {
          _tmpMaxTime = null;
        } else {
          _tmpMaxTime = _cursor.getLong(_cursorIndexOfMaxTime);
        }
        _result.setMaxTime(_tmpMaxTime);
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query happens on every path, including when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
