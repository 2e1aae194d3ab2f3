/*
 * Stores PodcastEpisode objects as rows of the SQLite table `episodes` through Room, and reads
 * them back. Writes use two adapters built once in the constructor: an insert-or-replace, and an
 * update that finds its row by local_id. Three shared delete statements cover the other writes,
 * and every write method wraps its work in a transaction on the same RoomDatabase, so a failure
 * rolls it back. Reads bind a pooled RoomSQLiteQuery, look up each column index by name, then copy
 * every row field by field into a new PodcastEpisode, using Converters to rebuild lists and files
 * from their stored strings. Every delete and every read except loadAll is limited to one user_id.
 */
package ru.fensazo.android.podcaster_core.roommodels;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * The statement objects below are created once and reused for the life of this instance. Each DAO
 * method only borrows them, or a pooled query, for the length of one call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PodcastEpisodeDao_Impl implements PodcastEpisodeDao {
  // Database that every statement and query runs against. It also supplies the transaction that
  // each write method opens and closes.
  private final RoomDatabase __db;

  // Writes episodes with the INSERT OR REPLACE statement; both save and insertAll go through it.
  private final EntityInsertionAdapter __insertionAdapterOfPodcastEpisode;

  // Rewrites every column of the row whose local_id matches the episode's own local_id; used only
  // by update.
  private final EntityDeletionOrUpdateAdapter<PodcastEpisode> __updateAdapterOfPodcastEpisode;

  // Compiled DELETE matching id, type and user_id. It is acquired and released around each call of
  // removeByRemoteIdAndType, so the statement is compiled once and then rebound.
  private final SharedSQLiteStatement __preparedStmtOfRemoveByRemoteIdAndType;

  // Compiled DELETE matching local_id and user_id, borrowed by removeById.
  private final SharedSQLiteStatement __preparedStmtOfRemoveById;

  // Compiled DELETE matching only user_id, borrowed by removeByUserId.
  private final SharedSQLiteStatement __preparedStmtOfRemoveByUserId;

  // No SQL runs here. Each anonymous subclass only says which SQL it uses through createQuery and
  // how an episode fills its placeholders; the statements run when a DAO method uses them.
  public PodcastEpisodeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPodcastEpisode = new EntityInsertionAdapter<PodcastEpisode>(__db) {
      @Override
      public String createQuery() {
        // If the new row collides with an existing row on a primary-key or unique constraint,
        // SQLite deletes the old row and writes the new one. Saving an episode that is already
        // stored therefore replaces it instead of failing. The 31 placeholders line up one to one
        // with the 31 listed columns.
        return "INSERT OR REPLACE INTO `episodes`(`currentTime`,`maxTime`,`local_id`,`id`,`title`,`subtitle`,`type`,`timestamp`,`remoteImages`,`remoteCategories`,`author`,`tags`,`owner_id`,`owner_name`,`rightsholder_id`,`rightsholder_name`,`duration`,`explicit`,`episode`,`season`,`bought_type`,`bought_to`,`description`,`quiz_id`,`star_rating_user`,`has_user_review`,`star_rating_average`,`star_rating_count`,`user_id`,`file`,`trailer`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PodcastEpisode value) {
        // currentTime and maxTime are boxed fields read directly. A null is written as SQL NULL,
        // so on loading it stays distinct from a stored 0.
        if (value.currentTime == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.currentTime);
        }
        if (value.maxTime == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.maxTime);
        }
        // A null local_id is stored as NULL. The UPDATE and the lookups by local_id can never
        // match such a row, because `local_id = NULL` is never true in SQL.
        if (value.getLocalId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocalId());
        }
        // id, type and timestamp are primitive values, so they are always bound as numbers and
        // have no null case.
        stmt.bindLong(4, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getSubtitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSubtitle());
        }
        stmt.bindLong(7, value.getType());
        stmt.bindLong(8, value.getTimestamp());
        final String _tmp;
        // Converters flattens the image list into a single string column. When the converter
        // returns null, the column is written as NULL.
        _tmp = Converters.fromImage(value.getRemoteImages());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        final String _tmp_1;
        // Categories and tags are flattened to strings in the same way, so a stored list can only
        // be searched or compared as its serialized text.
        _tmp_1 = Converters.toCategoryList(value.getRemoteCategories());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAuthor());
        }
        final String _tmp_2;
        _tmp_2 = Converters.fromStringList(value.getRemoteTags());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_2);
        }
        // Owner and rightsholder ids are numbers bound without a null check, while their names may
        // be NULL.
        stmt.bindLong(13, value.getOwner_id());
        if (value.getOwnerName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOwnerName());
        }
        stmt.bindLong(15, value.getRightsholderId());
        if (value.getRightsholderName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getRightsholderName());
        }
        stmt.bindLong(17, value.getDuration());
        final int _tmp_3;
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false. The
        // readers below turn any nonzero value back into true.
        _tmp_3 = value.isExplicit() ? 1 : 0;
        stmt.bindLong(18, _tmp_3);
        stmt.bindLong(19, value.getEpisode());
        stmt.bindLong(20, value.getSeason());
        stmt.bindLong(21, value.getBoughtType());
        stmt.bindLong(22, value.getBoughtTo());
        if (value.getDescription() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDescription());
        }
        stmt.bindLong(24, value.getQuizId());
        stmt.bindLong(25, value.getStarRatingUser());
        final int _tmp_4;
        _tmp_4 = value.isHasUserReview() ? 1 : 0;
        stmt.bindLong(26, _tmp_4);
        // The average rating is stored as a floating-point value. The readers fetch it back with
        // getFloat.
        stmt.bindDouble(27, value.getStarRatingAverage());
        stmt.bindLong(28, value.getStarRatingCount());
        stmt.bindLong(29, value.getUserId());
        final String _tmp_5;
        // The main file and the trailer both pass through the same Converters.toFile call, and a
        // null result is stored as NULL.
        _tmp_5 = Converters.toFile(value.getFile());
        if (_tmp_5 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = Converters.toFile(value.getTrailer());
        if (_tmp_6 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, _tmp_6);
        }
      }
    };
    this.__updateAdapterOfPodcastEpisode = new EntityDeletionOrUpdateAdapter<PodcastEpisode>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement with an exception. That
        // exception leaves update without marking its transaction successful, so the change is
        // rolled back. There are 32 placeholders: 31 for the SET list in insert order and a last
        // one for the WHERE.
        return "UPDATE OR ABORT `episodes` SET `currentTime` = ?,`maxTime` = ?,`local_id` = ?,`id` = ?,`title` = ?,`subtitle` = ?,`type` = ?,`timestamp` = ?,`remoteImages` = ?,`remoteCategories` = ?,`author` = ?,`tags` = ?,`owner_id` = ?,`owner_name` = ?,`rightsholder_id` = ?,`rightsholder_name` = ?,`duration` = ?,`explicit` = ?,`episode` = ?,`season` = ?,`bought_type` = ?,`bought_to` = ?,`description` = ?,`quiz_id` = ?,`star_rating_user` = ?,`has_user_review` = ?,`star_rating_average` = ?,`star_rating_count` = ?,`user_id` = ?,`file` = ?,`trailer` = ? WHERE `local_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PodcastEpisode value) {
        // Positions 1 to 31 are bound exactly as in the insert adapter, so the two bind bodies
        // must be changed together.
        if (value.currentTime == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.currentTime);
        }
        if (value.maxTime == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.maxTime);
        }
        if (value.getLocalId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocalId());
        }
        stmt.bindLong(4, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getSubtitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSubtitle());
        }
        stmt.bindLong(7, value.getType());
        stmt.bindLong(8, value.getTimestamp());
        final String _tmp;
        _tmp = Converters.fromImage(value.getRemoteImages());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.toCategoryList(value.getRemoteCategories());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAuthor());
        }
        final String _tmp_2;
        _tmp_2 = Converters.fromStringList(value.getRemoteTags());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_2);
        }
        stmt.bindLong(13, value.getOwner_id());
        if (value.getOwnerName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOwnerName());
        }
        stmt.bindLong(15, value.getRightsholderId());
        if (value.getRightsholderName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getRightsholderName());
        }
        stmt.bindLong(17, value.getDuration());
        final int _tmp_3;
        _tmp_3 = value.isExplicit() ? 1 : 0;
        stmt.bindLong(18, _tmp_3);
        stmt.bindLong(19, value.getEpisode());
        stmt.bindLong(20, value.getSeason());
        stmt.bindLong(21, value.getBoughtType());
        stmt.bindLong(22, value.getBoughtTo());
        if (value.getDescription() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDescription());
        }
        stmt.bindLong(24, value.getQuizId());
        stmt.bindLong(25, value.getStarRatingUser());
        final int _tmp_4;
        _tmp_4 = value.isHasUserReview() ? 1 : 0;
        stmt.bindLong(26, _tmp_4);
        stmt.bindDouble(27, value.getStarRatingAverage());
        stmt.bindLong(28, value.getStarRatingCount());
        stmt.bindLong(29, value.getUserId());
        final String _tmp_5;
        _tmp_5 = Converters.toFile(value.getFile());
        if (_tmp_5 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = Converters.toFile(value.getTrailer());
        if (_tmp_6 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, _tmp_6);
        }
        // Position 32 selects the row to change by the episode's current local_id. Position 3
        // writes back that same value, so local_id itself stays as it was. An episode with a null
        // local_id changes no row.
        if (value.getLocalId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getLocalId());
        }
      }
    };
    this.__preparedStmtOfRemoveByRemoteIdAndType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes an episode by its id and type, limited to one user. The same id and type stored
        // for another user are left alone.
        String _query = "DELETE FROM episodes WHERE id = ? AND type = ? "
                        +" AND user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes one user's episode by local_id. Rows of other users with the same local_id stay.
        String _query = "DELETE FROM episodes WHERE local_id = ? AND user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every episode that belongs to one user, whatever its id, type or local_id.
        String _query = "DELETE FROM episodes WHERE user_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void save(PodcastEpisode episode) {
    // The transaction is marked successful only after the insert returns. If the insert throws,
    // endTransaction in the finally block rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPodcastEpisode.insert(episode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<PodcastEpisode> episodes) {
    __db.beginTransaction();
    try {
      // Each element is the rowid SQLite gave the episode at the same position in the input list.
      // All rows are written in one transaction, so a failure part-way through also undoes the
      // rows written before it.
      List<Long> _result = __insertionAdapterOfPodcastEpisode.insertAndReturnIdsList(episodes);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(PodcastEpisode episode) {
    __db.beginTransaction();
    try {
      // handle returns how many rows the UPDATE changed, and that count is discarded. An episode
      // whose local_id matches no stored row is silently not written.
      __updateAdapterOfPodcastEpisode.handle(episode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeByRemoteIdAndType(long remoteId, int type, long user_id) {
    // The shared statement is borrowed before the transaction starts. It is released in the
    // finally block after endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveByRemoteIdAndType.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, remoteId);
      _argIndex = 2;
      // The int type is widened to long for binding. It matches rows whose stored type has the
      // same numeric value.
      _stmt.bindLong(_argIndex, type);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, user_id);
      // The number of deleted rows is ignored, so deleting an episode that is not stored is not an
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveByRemoteIdAndType.release(_stmt);
    }
  }

  @Override
  public void removeById(String localId, long user_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null localId is bound as NULL. `local_id = NULL` matches nothing in SQL, so the call
      // deletes no row.
      if (localId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, localId);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, user_id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveById.release(_stmt);
    }
  }

  @Override
  public void removeByUserId(long user_id) {
    // Borrows the shared statement as the other removal methods do, binding only the user id.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveByUserId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, user_id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveByUserId.release(_stmt);
    }
  }

  @Override
  public List<PodcastEpisode> loadAll() {
    // Reads the rows of every user, unlike load, which filters by user_id. The rows come back in
    // no defined order, since there is no ORDER BY.
    final String _sql = "SELECT * FROM episodes";
    // The 0 is the number of bind arguments, because this query has no placeholders. The acquired
    // query object is returned by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is found once, before the row loop. getColumnIndexOrThrow throws if a
      // column is missing from the result, so a table that lacks any expected column fails before
      // any row is read.
      final int _cursorIndexOfCurrentTime = _cursor.getColumnIndexOrThrow("currentTime");
      final int _cursorIndexOfMaxTime = _cursor.getColumnIndexOrThrow("maxTime");
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("local_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfSubtitle = _cursor.getColumnIndexOrThrow("subtitle");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRemoteImages = _cursor.getColumnIndexOrThrow("remoteImages");
      final int _cursorIndexOfRemoteCategories = _cursor.getColumnIndexOrThrow("remoteCategories");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      // The stored column `tags` fills the remoteTags property, matching the name used at bind
      // position 12.
      final int _cursorIndexOfRemoteTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfOwnerId = _cursor.getColumnIndexOrThrow("owner_id");
      final int _cursorIndexOfOwnerName = _cursor.getColumnIndexOrThrow("owner_name");
      final int _cursorIndexOfRightsholderId = _cursor.getColumnIndexOrThrow("rightsholder_id");
      final int _cursorIndexOfRightsholderName = _cursor.getColumnIndexOrThrow("rightsholder_name");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfExplicit = _cursor.getColumnIndexOrThrow("explicit");
      final int _cursorIndexOfEpisode = _cursor.getColumnIndexOrThrow("episode");
      final int _cursorIndexOfSeason = _cursor.getColumnIndexOrThrow("season");
      final int _cursorIndexOfBoughtType = _cursor.getColumnIndexOrThrow("bought_type");
      final int _cursorIndexOfBoughtTo = _cursor.getColumnIndexOrThrow("bought_to");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfQuizId = _cursor.getColumnIndexOrThrow("quiz_id");
      final int _cursorIndexOfStarRatingUser = _cursor.getColumnIndexOrThrow("star_rating_user");
      final int _cursorIndexOfHasUserReview = _cursor.getColumnIndexOrThrow("has_user_review");
      final int _cursorIndexOfStarRatingAverage = _cursor.getColumnIndexOrThrow("star_rating_average");
      final int _cursorIndexOfStarRatingCount = _cursor.getColumnIndexOrThrow("star_rating_count");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfTrailer = _cursor.getColumnIndexOrThrow("trailer");
      // The list is presized to the cursor's row count, so adding rows never has to grow it. An
      // empty table gives an empty list, never null.
      final List<PodcastEpisode> _result = new ArrayList<PodcastEpisode>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and returns
      // false after the last.
      while(_cursor.moveToNext()) {
        final PodcastEpisode _item;
        _item = new PodcastEpisode();
        // Only these two columns are checked for NULL and kept as null. That mirrors the null
        // handling when they are written.
        if (_cursor.isNull(_cursorIndexOfCurrentTime)) {
          _item.currentTime = null;
        } else {
          _item.currentTime = _cursor.getLong(_cursorIndexOfCurrentTime);
        }
        if (_cursor.isNull(_cursorIndexOfMaxTime)) {
          _item.maxTime = null;
        } else {
          _item.maxTime = _cursor.getLong(_cursorIndexOfMaxTime);
        }
        // Text columns are copied as returned by getString, which gives null for a NULL value, so
        // nullable strings need no extra check.
        _item.setLocalId(_cursor.getString(_cursorIndexOfLocalId));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setSubtitle(_cursor.getString(_cursorIndexOfSubtitle));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        final List<Image> _tmpRemoteImages;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfRemoteImages);
        // Converters.toImage rebuilds the image list from the string written by
        // Converters.fromImage.
        _tmpRemoteImages = Converters.toImage(_tmp);
        _item.setRemoteImages(_tmpRemoteImages);
        final List<Category> _tmpRemoteCategories;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfRemoteCategories);
        _tmpRemoteCategories = Converters.toCategoryList(_tmp_1);
        _item.setRemoteCategories(_tmpRemoteCategories);
        _item.setAuthor(_cursor.getString(_cursorIndexOfAuthor));
        final List<String> _tmpRemoteTags;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfRemoteTags);
        // Converters.toStringList turns the stored tags string back into a list of strings.
        _tmpRemoteTags = Converters.toStringList(_tmp_2);
        _item.setRemoteTags(_tmpRemoteTags);
        _item.setOwner_id(_cursor.getLong(_cursorIndexOfOwnerId));
        _item.setOwnerName(_cursor.getString(_cursorIndexOfOwnerName));
        // rightsholder_id is bound as a long when written but read back with getInt.
        _item.setRightsholderId(_cursor.getInt(_cursorIndexOfRightsholderId));
        _item.setRightsholderName(_cursor.getString(_cursorIndexOfRightsholderName));
        _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        final boolean _tmpExplicit;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfExplicit);
        // Any nonzero stored value reads as true: a 1, or a 2 written by other means, both give
        // true, and only 0 gives false.
        _tmpExplicit = _tmp_3 != 0;
        _item.setExplicit(_tmpExplicit);
        _item.setEpisode(_cursor.getInt(_cursorIndexOfEpisode));
        _item.setSeason(_cursor.getInt(_cursorIndexOfSeason));
        _item.setBoughtType(_cursor.getInt(_cursorIndexOfBoughtType));
        _item.setBoughtTo(_cursor.getLong(_cursorIndexOfBoughtTo));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setQuizId(_cursor.getInt(_cursorIndexOfQuizId));
        _item.setStarRatingUser(_cursor.getInt(_cursorIndexOfStarRatingUser));
        final boolean _tmpHasUserReview;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasUserReview);
        _tmpHasUserReview = _tmp_4 != 0;
        _item.setHasUserReview(_tmpHasUserReview);
        // The rating was written with bindDouble and is read here as a float.
        _item.setStarRatingAverage(_cursor.getFloat(_cursorIndexOfStarRatingAverage));
        _item.setStarRatingCount(_cursor.getInt(_cursorIndexOfStarRatingCount));
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        final File _tmpFile;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfFile);
        // File and trailer are both rebuilt with the same Converters.toFile call used when they
        // were written.
        _tmpFile = Converters.toFile(_tmp_5);
        _item.setFile(_tmpFile);
        final File _tmpTrailer;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTrailer);
        _tmpTrailer = Converters.toFile(_tmp_6);
        _item.setTrailer(_tmpTrailer);
        // Each row becomes a new PodcastEpisode, so no object in the list is shared with another
        // row or another call.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in the finally block. This happens even if a
      // converter throws part-way through a row, so neither stays open after a failure.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer hasById(String localId, long user_id) {
    // COUNT(*) with no GROUP BY always returns exactly one row. A lookup that finds nothing
    // therefore gives 0, not null, and a caller can test for a value greater than 0.
    final String _sql = "SELECT COUNT(*) FROM episodes WHERE local_id = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Binding a null localId gives a count of 0, since `local_id = NULL` matches no row.
    if (localId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, user_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Integer _result;
      // The result row holds a single column, so the count is read from index 0.
      if (_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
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
  public Integer hasByRemoteIdAndType(long remoteId, int type, long user_id) {
    // Counts one user's episodes with the given id and type. A result of 1 or more means at least
    // one such row exists.
    final String _sql = "SELECT COUNT(*) FROM episodes WHERE id = ? AND type = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Positions 1 to 3 follow the order of the placeholders in the WHERE clause: id, then type,
    // then user_id.
    _statement.bindLong(_argIndex, remoteId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    _statement.bindLong(_argIndex, user_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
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
  public PodcastEpisode loadById(String localId, long user_id) {
    // Loads one user's episode by local_id. If several rows match, only the first one the cursor
    // returns is used, and with no ORDER BY that row is not defined.
    final String _sql = "SELECT * FROM episodes WHERE local_id = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null localId matches no row, so the method then returns null.
    if (localId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, user_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The columns are looked up and copied field by field just as in loadAll. A schema change
      // must be made in all four readers.
      final int _cursorIndexOfCurrentTime = _cursor.getColumnIndexOrThrow("currentTime");
      final int _cursorIndexOfMaxTime = _cursor.getColumnIndexOrThrow("maxTime");
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("local_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfSubtitle = _cursor.getColumnIndexOrThrow("subtitle");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRemoteImages = _cursor.getColumnIndexOrThrow("remoteImages");
      final int _cursorIndexOfRemoteCategories = _cursor.getColumnIndexOrThrow("remoteCategories");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfRemoteTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfOwnerId = _cursor.getColumnIndexOrThrow("owner_id");
      final int _cursorIndexOfOwnerName = _cursor.getColumnIndexOrThrow("owner_name");
      final int _cursorIndexOfRightsholderId = _cursor.getColumnIndexOrThrow("rightsholder_id");
      final int _cursorIndexOfRightsholderName = _cursor.getColumnIndexOrThrow("rightsholder_name");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfExplicit = _cursor.getColumnIndexOrThrow("explicit");
      final int _cursorIndexOfEpisode = _cursor.getColumnIndexOrThrow("episode");
      final int _cursorIndexOfSeason = _cursor.getColumnIndexOrThrow("season");
      final int _cursorIndexOfBoughtType = _cursor.getColumnIndexOrThrow("bought_type");
      final int _cursorIndexOfBoughtTo = _cursor.getColumnIndexOrThrow("bought_to");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfQuizId = _cursor.getColumnIndexOrThrow("quiz_id");
      final int _cursorIndexOfStarRatingUser = _cursor.getColumnIndexOrThrow("star_rating_user");
      final int _cursorIndexOfHasUserReview = _cursor.getColumnIndexOrThrow("has_user_review");
      final int _cursorIndexOfStarRatingAverage = _cursor.getColumnIndexOrThrow("star_rating_average");
      final int _cursorIndexOfStarRatingCount = _cursor.getColumnIndexOrThrow("star_rating_count");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfTrailer = _cursor.getColumnIndexOrThrow("trailer");
      final PodcastEpisode _result;
      // moveToFirst returns false when no row matched, and the method then returns null instead of
      // an empty episode.
      if (_cursor.moveToFirst()) {
        _result = new PodcastEpisode();
        // Keeps a stored NULL as null for the two boxed progress fields, as loadAll does.
        if (_cursor.isNull(_cursorIndexOfCurrentTime)) {
          _result.currentTime = null;
        } else {
          _result.currentTime = _cursor.getLong(_cursorIndexOfCurrentTime);
        }
        if (_cursor.isNull(_cursorIndexOfMaxTime)) {
          _result.maxTime = null;
        } else {
          _result.maxTime = _cursor.getLong(_cursorIndexOfMaxTime);
        }
        _result.setLocalId(_cursor.getString(_cursorIndexOfLocalId));
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setSubtitle(_cursor.getString(_cursorIndexOfSubtitle));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        // The list and file columns go through the same Converters calls as in loadAll.
        final List<Image> _tmpRemoteImages;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfRemoteImages);
        _tmpRemoteImages = Converters.toImage(_tmp);
        _result.setRemoteImages(_tmpRemoteImages);
        final List<Category> _tmpRemoteCategories;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfRemoteCategories);
        _tmpRemoteCategories = Converters.toCategoryList(_tmp_1);
        _result.setRemoteCategories(_tmpRemoteCategories);
        _result.setAuthor(_cursor.getString(_cursorIndexOfAuthor));
        final List<String> _tmpRemoteTags;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfRemoteTags);
        _tmpRemoteTags = Converters.toStringList(_tmp_2);
        _result.setRemoteTags(_tmpRemoteTags);
        _result.setOwner_id(_cursor.getLong(_cursorIndexOfOwnerId));
        _result.setOwnerName(_cursor.getString(_cursorIndexOfOwnerName));
        _result.setRightsholderId(_cursor.getInt(_cursorIndexOfRightsholderId));
        _result.setRightsholderName(_cursor.getString(_cursorIndexOfRightsholderName));
        _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        final boolean _tmpExplicit;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfExplicit);
        _tmpExplicit = _tmp_3 != 0;
        _result.setExplicit(_tmpExplicit);
        _result.setEpisode(_cursor.getInt(_cursorIndexOfEpisode));
        _result.setSeason(_cursor.getInt(_cursorIndexOfSeason));
        _result.setBoughtType(_cursor.getInt(_cursorIndexOfBoughtType));
        _result.setBoughtTo(_cursor.getLong(_cursorIndexOfBoughtTo));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _result.setQuizId(_cursor.getInt(_cursorIndexOfQuizId));
        _result.setStarRatingUser(_cursor.getInt(_cursorIndexOfStarRatingUser));
        final boolean _tmpHasUserReview;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasUserReview);
        _tmpHasUserReview = _tmp_4 != 0;
        _result.setHasUserReview(_tmpHasUserReview);
        _result.setStarRatingAverage(_cursor.getFloat(_cursorIndexOfStarRatingAverage));
        _result.setStarRatingCount(_cursor.getInt(_cursorIndexOfStarRatingCount));
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        final File _tmpFile;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfFile);
        _tmpFile = Converters.toFile(_tmp_5);
        _result.setFile(_tmpFile);
        final File _tmpTrailer;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTrailer);
        _tmpTrailer = Converters.toFile(_tmp_6);
        _result.setTrailer(_tmpTrailer);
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
  public PodcastEpisode loadByRemoteIdAndType(long remoteId, int type, long user_id) {
    // Loads one user's episode by id and type. Only the first matching row is read, and with no
    // ORDER BY it is not defined which row that is when several match.
    final String _sql = "SELECT * FROM episodes WHERE id = ? AND type = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, remoteId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    _statement.bindLong(_argIndex, user_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Resolves the column indexes by name before the cursor moves, so a missing column throws
      // before any field is copied.
      final int _cursorIndexOfCurrentTime = _cursor.getColumnIndexOrThrow("currentTime");
      final int _cursorIndexOfMaxTime = _cursor.getColumnIndexOrThrow("maxTime");
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("local_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfSubtitle = _cursor.getColumnIndexOrThrow("subtitle");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRemoteImages = _cursor.getColumnIndexOrThrow("remoteImages");
      final int _cursorIndexOfRemoteCategories = _cursor.getColumnIndexOrThrow("remoteCategories");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfRemoteTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfOwnerId = _cursor.getColumnIndexOrThrow("owner_id");
      final int _cursorIndexOfOwnerName = _cursor.getColumnIndexOrThrow("owner_name");
      final int _cursorIndexOfRightsholderId = _cursor.getColumnIndexOrThrow("rightsholder_id");
      final int _cursorIndexOfRightsholderName = _cursor.getColumnIndexOrThrow("rightsholder_name");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfExplicit = _cursor.getColumnIndexOrThrow("explicit");
      final int _cursorIndexOfEpisode = _cursor.getColumnIndexOrThrow("episode");
      final int _cursorIndexOfSeason = _cursor.getColumnIndexOrThrow("season");
      final int _cursorIndexOfBoughtType = _cursor.getColumnIndexOrThrow("bought_type");
      final int _cursorIndexOfBoughtTo = _cursor.getColumnIndexOrThrow("bought_to");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfQuizId = _cursor.getColumnIndexOrThrow("quiz_id");
      final int _cursorIndexOfStarRatingUser = _cursor.getColumnIndexOrThrow("star_rating_user");
      final int _cursorIndexOfHasUserReview = _cursor.getColumnIndexOrThrow("has_user_review");
      final int _cursorIndexOfStarRatingAverage = _cursor.getColumnIndexOrThrow("star_rating_average");
      final int _cursorIndexOfStarRatingCount = _cursor.getColumnIndexOrThrow("star_rating_count");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfTrailer = _cursor.getColumnIndexOrThrow("trailer");
      final PodcastEpisode _result;
      // Returns null when the user has no stored episode with this id and type.
      if (_cursor.moveToFirst()) {
        _result = new PodcastEpisode();
        if (_cursor.isNull(_cursorIndexOfCurrentTime)) {
          _result.currentTime = null;
        } else {
          _result.currentTime = _cursor.getLong(_cursorIndexOfCurrentTime);
        }
        if (_cursor.isNull(_cursorIndexOfMaxTime)) {
          _result.maxTime = null;
        } else {
          _result.maxTime = _cursor.getLong(_cursorIndexOfMaxTime);
        }
        _result.setLocalId(_cursor.getString(_cursorIndexOfLocalId));
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setSubtitle(_cursor.getString(_cursorIndexOfSubtitle));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        final List<Image> _tmpRemoteImages;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfRemoteImages);
        _tmpRemoteImages = Converters.toImage(_tmp);
        _result.setRemoteImages(_tmpRemoteImages);
        final List<Category> _tmpRemoteCategories;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfRemoteCategories);
        _tmpRemoteCategories = Converters.toCategoryList(_tmp_1);
        _result.setRemoteCategories(_tmpRemoteCategories);
        _result.setAuthor(_cursor.getString(_cursorIndexOfAuthor));
        final List<String> _tmpRemoteTags;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfRemoteTags);
        _tmpRemoteTags = Converters.toStringList(_tmp_2);
        _result.setRemoteTags(_tmpRemoteTags);
        _result.setOwner_id(_cursor.getLong(_cursorIndexOfOwnerId));
        _result.setOwnerName(_cursor.getString(_cursorIndexOfOwnerName));
        _result.setRightsholderId(_cursor.getInt(_cursorIndexOfRightsholderId));
        _result.setRightsholderName(_cursor.getString(_cursorIndexOfRightsholderName));
        _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        final boolean _tmpExplicit;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfExplicit);
        // Nonzero reads as true here as well, matching the other readers.
        _tmpExplicit = _tmp_3 != 0;
        _result.setExplicit(_tmpExplicit);
        _result.setEpisode(_cursor.getInt(_cursorIndexOfEpisode));
        _result.setSeason(_cursor.getInt(_cursorIndexOfSeason));
        _result.setBoughtType(_cursor.getInt(_cursorIndexOfBoughtType));
        _result.setBoughtTo(_cursor.getLong(_cursorIndexOfBoughtTo));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _result.setQuizId(_cursor.getInt(_cursorIndexOfQuizId));
        _result.setStarRatingUser(_cursor.getInt(_cursorIndexOfStarRatingUser));
        final boolean _tmpHasUserReview;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasUserReview);
        _tmpHasUserReview = _tmp_4 != 0;
        _result.setHasUserReview(_tmpHasUserReview);
        _result.setStarRatingAverage(_cursor.getFloat(_cursorIndexOfStarRatingAverage));
        _result.setStarRatingCount(_cursor.getInt(_cursorIndexOfStarRatingCount));
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        final File _tmpFile;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfFile);
        _tmpFile = Converters.toFile(_tmp_5);
        _result.setFile(_tmpFile);
        final File _tmpTrailer;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTrailer);
        _tmpTrailer = Converters.toFile(_tmp_6);
        _result.setTrailer(_tmpTrailer);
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
  public List<PodcastEpisode> load(long user_id) {
    // Returns all episodes of one user, in no defined order. A user with no rows gets an empty
    // list, never null.
    final String _sql = "SELECT * FROM episodes WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The only placeholder is user_id, bound at position 1.
    _statement.bindLong(_argIndex, user_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCurrentTime = _cursor.getColumnIndexOrThrow("currentTime");
      final int _cursorIndexOfMaxTime = _cursor.getColumnIndexOrThrow("maxTime");
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("local_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfSubtitle = _cursor.getColumnIndexOrThrow("subtitle");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRemoteImages = _cursor.getColumnIndexOrThrow("remoteImages");
      final int _cursorIndexOfRemoteCategories = _cursor.getColumnIndexOrThrow("remoteCategories");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfRemoteTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfOwnerId = _cursor.getColumnIndexOrThrow("owner_id");
      final int _cursorIndexOfOwnerName = _cursor.getColumnIndexOrThrow("owner_name");
      final int _cursorIndexOfRightsholderId = _cursor.getColumnIndexOrThrow("rightsholder_id");
      final int _cursorIndexOfRightsholderName = _cursor.getColumnIndexOrThrow("rightsholder_name");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfExplicit = _cursor.getColumnIndexOrThrow("explicit");
      final int _cursorIndexOfEpisode = _cursor.getColumnIndexOrThrow("episode");
      final int _cursorIndexOfSeason = _cursor.getColumnIndexOrThrow("season");
      final int _cursorIndexOfBoughtType = _cursor.getColumnIndexOrThrow("bought_type");
      final int _cursorIndexOfBoughtTo = _cursor.getColumnIndexOrThrow("bought_to");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfQuizId = _cursor.getColumnIndexOrThrow("quiz_id");
      final int _cursorIndexOfStarRatingUser = _cursor.getColumnIndexOrThrow("star_rating_user");
      final int _cursorIndexOfHasUserReview = _cursor.getColumnIndexOrThrow("has_user_review");
      final int _cursorIndexOfStarRatingAverage = _cursor.getColumnIndexOrThrow("star_rating_average");
      final int _cursorIndexOfStarRatingCount = _cursor.getColumnIndexOrThrow("star_rating_count");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfTrailer = _cursor.getColumnIndexOrThrow("trailer");
      // The list is presized to the number of matching rows.
      final List<PodcastEpisode> _result = new ArrayList<PodcastEpisode>(_cursor.getCount());
      // Every matching row becomes one new PodcastEpisode, filled in exactly as in loadAll.
      while(_cursor.moveToNext()) {
        final PodcastEpisode _item;
        _item = new PodcastEpisode();
        if (_cursor.isNull(_cursorIndexOfCurrentTime)) {
          _item.currentTime = null;
        } else {
          _item.currentTime = _cursor.getLong(_cursorIndexOfCurrentTime);
        }
        if (_cursor.isNull(_cursorIndexOfMaxTime)) {
          _item.maxTime = null;
        } else {
          _item.maxTime = _cursor.getLong(_cursorIndexOfMaxTime);
        }
        _item.setLocalId(_cursor.getString(_cursorIndexOfLocalId));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setSubtitle(_cursor.getString(_cursorIndexOfSubtitle));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        final List<Image> _tmpRemoteImages;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfRemoteImages);
        _tmpRemoteImages = Converters.toImage(_tmp);
        _item.setRemoteImages(_tmpRemoteImages);
        final List<Category> _tmpRemoteCategories;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfRemoteCategories);
        _tmpRemoteCategories = Converters.toCategoryList(_tmp_1);
        _item.setRemoteCategories(_tmpRemoteCategories);
        _item.setAuthor(_cursor.getString(_cursorIndexOfAuthor));
        final List<String> _tmpRemoteTags;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfRemoteTags);
        _tmpRemoteTags = Converters.toStringList(_tmp_2);
        _item.setRemoteTags(_tmpRemoteTags);
        _item.setOwner_id(_cursor.getLong(_cursorIndexOfOwnerId));
        _item.setOwnerName(_cursor.getString(_cursorIndexOfOwnerName));
        _item.setRightsholderId(_cursor.getInt(_cursorIndexOfRightsholderId));
        _item.setRightsholderName(_cursor.getString(_cursorIndexOfRightsholderName));
        _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        final boolean _tmpExplicit;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfExplicit);
        _tmpExplicit = _tmp_3 != 0;
        _item.setExplicit(_tmpExplicit);
        _item.setEpisode(_cursor.getInt(_cursorIndexOfEpisode));
        _item.setSeason(_cursor.getInt(_cursorIndexOfSeason));
        _item.setBoughtType(_cursor.getInt(_cursorIndexOfBoughtType));
        _item.setBoughtTo(_cursor.getLong(_cursorIndexOfBoughtTo));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setQuizId(_cursor.getInt(_cursorIndexOfQuizId));
        _item.setStarRatingUser(_cursor.getInt(_cursorIndexOfStarRatingUser));
        final boolean _tmpHasUserReview;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasUserReview);
        _tmpHasUserReview = _tmp_4 != 0;
        _item.setHasUserReview(_tmpHasUserReview);
        _item.setStarRatingAverage(_cursor.getFloat(_cursorIndexOfStarRatingAverage));
        _item.setStarRatingCount(_cursor.getInt(_cursorIndexOfStarRatingCount));
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        final File _tmpFile;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfFile);
        _tmpFile = Converters.toFile(_tmp_5);
        _item.setFile(_tmpFile);
        final File _tmpTrailer;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTrailer);
        _tmpTrailer = Converters.toFile(_tmp_6);
        _item.setTrailer(_tmpTrailer);
        _result.add(_item);
      }
      // The list is fully built before the finally block closes the cursor, so the caller never
      // sees a closed cursor.
      return _result;
    } finally {
      // Releases the cursor and then the pooled query, in that order, whether or not building the
      // list succeeded.
      _cursor.close();
      _statement.release();
    }
  }
}
