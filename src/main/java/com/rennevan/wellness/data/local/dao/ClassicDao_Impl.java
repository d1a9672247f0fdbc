/*
 * Persists and reads Classic records in the SQLite table classics through Room. Writes go through
 * one EntityInsertionAdapter built in the constructor. It binds the twelve columns in the order
 * named in its INSERT text and turns the tags list into one string with Converters.fromList. Every
 * read acquires a pooled RoomSQLiteQuery, binds its arguments, runs it through DBUtil.query and
 * copies each row into a new Classic field by field. NULL text columns become null fields, and the
 * tags text is passed through Converters.toList. The blocking reads check that no suspending
 * transaction is open and release the statement once the cursor is closed; the LiveData reads keep
 * their statement for re-runs and release it only when the callable is finalized.
 */
package com.rennevan.wellness.data.local.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rennevan.wellness.data.local.entity.Classic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ClassicDao_Impl implements ClassicDao {
  /**
   * The database that every query and transaction in this class runs against; the insertion
   * adapter is built on the same instance, so its writes share the transaction that insertAll
   * opens.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert for Classic rows; it is created once per DAO and reused by each insertAll
   * call, so the SQL text and the bind order below must change together.
   */
  private final EntityInsertionAdapter<Classic> __insertionAdapterOfClassic;

  /**
   * Builds the insertion adapter up front, so the DAO can insert right after construction and no
   * later call has to create an insert statement.
   */
  public ClassicDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClassic = new EntityInsertionAdapter<Classic>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means that when a new row clashes with an existing one on a uniqueness
        // constraint, SQLite deletes the old row and inserts the new one, so inserting the same
        // key twice leaves one row holding the latest values. The column list fixes positions 1 to
        // 12 that bind uses; the Java field backgroundImg goes to the column background_img.
        return "INSERT OR REPLACE INTO `classics` (`id`,`bookName`,`source`,`originalText`,`translation`,`summary`,`wellnessAdvice`,`conceptType`,`targetAudience`,`version`,`tags`,`background_img`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the placeholders for one Classic in column order; each String field is checked
      // first, so a null field is stored as SQL NULL instead of being handed to bindString.
      @Override
      protected void bind(SupportSQLiteStatement stmt, Classic value) {
        // id is bound with bindLong and no null branch, unlike the text columns that follow; it
        // fills position 1.
        stmt.bindLong(1, value.id);
        if (value.bookName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.bookName);
        }
        if (value.source == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.source);
        }
        if (value.originalText == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.originalText);
        }
        if (value.translation == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.translation);
        }
        if (value.summary == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.summary);
        }
        if (value.wellnessAdvice == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.wellnessAdvice);
        }
        if (value.conceptType == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.conceptType);
        }
        if (value.targetAudience == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.targetAudience);
        }
        // version is bound as a number with no null branch, matching how the reads take it back
        // with getInt.
        stmt.bindLong(10, value.version);
        final String _tmp;
        // Tags are stored as a single text value: Converters.fromList turns the list into a
        // string, and a null result from it is written as SQL NULL at position 11. Reads reverse
        // this with Converters.toList, so both conversions must agree on the format.
        _tmp = com.rennevan.wellness.data.local.Converters.fromList(value.tags);
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        // Position 12 is the last placeholder; adding a column means extending the INSERT text,
        // this bind and every row-mapping block below together.
        if (value.backgroundImg == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.backgroundImg);
        }
      }
    };
  }

  /**
   * Writes the given Classic objects in one transaction: the adapter binds and executes each one
   * in list order, and the transaction is marked successful only if all of them succeed. If any
   * insert throws, setTransactionSuccessful is skipped and endTransaction in the finally rolls
   * back every row of this call, so callers see all or none. An empty list commits a transaction
   * that changes nothing.
   */
  @Override
  public void insertAll(List<Classic> classics) {
    // Fails fast if a suspending coroutine transaction is in progress, since this method opens its
    // own thread-bound transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfClassic.insert(classics);
      // Must stay the last step inside the try; anything that threw after it but before
      // endTransaction would still be committed.
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction on both paths, committing if it was marked successful and rolling
      // back otherwise; without it the transaction would stay open on this connection.
      __db.endTransaction();
    }
  }

  /**
   * Returns an observable list of at most limit rows, lowest id first. The query runs on Room's
   * query executor when the LiveData becomes active. It runs again whenever the invalidation
   * tracker sees a change to classics, so inserts through insertAll refresh observers. Example:
   * with ids 1 to 10 stored and limit 3, observers receive the rows with ids 1, 2 and 3. A limit
   * of 0 gives an empty list, and in SQLite a negative limit means no upper bound, so every row is
   * returned.
   */
  @Override
  public LiveData<List<Classic>> getTopClassics(int limit) {
    // ORDER BY id makes LIMIT keep the lowest ids; without it, which rows fall inside the limit
    // would not be defined.
    final String _sql = "SELECT * FROM classics ORDER BY id LIMIT ?";
    // The statement is created and bound once here, outside the callable, so every re-run reuses
    // the same bound limit; for that reason it is not released after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    // Only the classics table is watched; false means the callable is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"classics"}, false, new Callable<List<Classic>>() {
      @Override
      public List<Classic> call() throws Exception {
        // Each run opens a fresh cursor on the same statement and closes it in the finally, so a
        // re-run never reads a cursor left over from an earlier one.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run; a missing column throws here,
          // before any row is read, instead of yielding partly filled objects.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfOriginalText = CursorUtil.getColumnIndexOrThrow(_cursor, "originalText");
          final int _cursorIndexOfTranslation = CursorUtil.getColumnIndexOrThrow(_cursor, "translation");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfWellnessAdvice = CursorUtil.getColumnIndexOrThrow(_cursor, "wellnessAdvice");
          final int _cursorIndexOfConceptType = CursorUtil.getColumnIndexOrThrow(_cursor, "conceptType");
          final int _cursorIndexOfTargetAudience = CursorUtil.getColumnIndexOrThrow(_cursor, "targetAudience");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfBackgroundImg = CursorUtil.getColumnIndexOrThrow(_cursor, "background_img");
          // getCount only presizes the list; the loop below, not this number, decides how many
          // rows are added.
          final List<Classic> _result = new ArrayList<Classic>(_cursor.getCount());
          // The cursor starts before the first row, so an empty result skips the loop and returns
          // an empty list, not null.
          while (_cursor.moveToNext()) {
            final Classic _item;
            _item = new Classic();
            // Each text column below is copied after an explicit isNull check, so a NULL in the
            // table becomes a null field; id and version are read as ints without that check.
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfBookName)) {
              _item.bookName = null;
            } else {
              _item.bookName = _cursor.getString(_cursorIndexOfBookName);
            }
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _item.source = null;
            } else {
              _item.source = _cursor.getString(_cursorIndexOfSource);
            }
            if (_cursor.isNull(_cursorIndexOfOriginalText)) {
              _item.originalText = null;
            } else {
              _item.originalText = _cursor.getString(_cursorIndexOfOriginalText);
            }
            if (_cursor.isNull(_cursorIndexOfTranslation)) {
              _item.translation = null;
            } else {
              _item.translation = _cursor.getString(_cursorIndexOfTranslation);
            }
            if (_cursor.isNull(_cursorIndexOfSummary)) {
              _item.summary = null;
            } else {
              _item.summary = _cursor.getString(_cursorIndexOfSummary);
            }
            if (_cursor.isNull(_cursorIndexOfWellnessAdvice)) {
              _item.wellnessAdvice = null;
            } else {
              _item.wellnessAdvice = _cursor.getString(_cursorIndexOfWellnessAdvice);
            }
            if (_cursor.isNull(_cursorIndexOfConceptType)) {
              _item.conceptType = null;
            } else {
              _item.conceptType = _cursor.getString(_cursorIndexOfConceptType);
            }
            if (_cursor.isNull(_cursorIndexOfTargetAudience)) {
              _item.targetAudience = null;
            } else {
              _item.targetAudience = _cursor.getString(_cursorIndexOfTargetAudience);
            }
            _item.version = _cursor.getInt(_cursorIndexOfVersion);
            final List<String> _tmpTags;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTags);
            }
            // The raw tags text, or null when the column is NULL, is turned back into a list by
            // Converters.toList, the counterpart of the fromList call used when binding.
            _tmpTags = com.rennevan.wellness.data.local.Converters.toList(_tmp);
            _item.tags = _tmpTags;
            if (_cursor.isNull(_cursorIndexOfBackgroundImg)) {
              _item.backgroundImg = null;
            } else {
              _item.backgroundImg = _cursor.getString(_cursorIndexOfBackgroundImg);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returning the pooled statement waits until the callable itself is garbage-collected,
      // because every invalidation re-run needs the bound statement until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking lookup of one row by id: it returns a filled Classic when a row matches and null
   * otherwise. Unlike getByIdLive, it runs on the calling thread and returns a snapshot that later
   * inserts do not update.
   */
  @Override
  public Classic getById(int id) {
    final String _sql = "SELECT * FROM classics WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The check comes after binding and before the query runs, so a call made inside a suspending
    // transaction fails before any cursor is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfOriginalText = CursorUtil.getColumnIndexOrThrow(_cursor, "originalText");
      final int _cursorIndexOfTranslation = CursorUtil.getColumnIndexOrThrow(_cursor, "translation");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfWellnessAdvice = CursorUtil.getColumnIndexOrThrow(_cursor, "wellnessAdvice");
      final int _cursorIndexOfConceptType = CursorUtil.getColumnIndexOrThrow(_cursor, "conceptType");
      final int _cursorIndexOfTargetAudience = CursorUtil.getColumnIndexOrThrow(_cursor, "targetAudience");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfBackgroundImg = CursorUtil.getColumnIndexOrThrow(_cursor, "background_img");
      final Classic _result;
      // Only the first row is mapped; moveToFirst returns false when nothing matches, and that
      // case sets the result to null below.
      if (_cursor.moveToFirst()) {
        _result = new Classic();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _result.bookName = null;
        } else {
          _result.bookName = _cursor.getString(_cursorIndexOfBookName);
        }
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _result.source = null;
        } else {
          _result.source = _cursor.getString(_cursorIndexOfSource);
        }
        if (_cursor.isNull(_cursorIndexOfOriginalText)) {
          _result.originalText = null;
        } else {
          _result.originalText = _cursor.getString(_cursorIndexOfOriginalText);
        }
        if (_cursor.isNull(_cursorIndexOfTranslation)) {
          _result.translation = null;
        } else {
          _result.translation = _cursor.getString(_cursorIndexOfTranslation);
        }
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _result.summary = null;
        } else {
          _result.summary = _cursor.getString(_cursorIndexOfSummary);
        }
        if (_cursor.isNull(_cursorIndexOfWellnessAdvice)) {
          _result.wellnessAdvice = null;
        } else {
          _result.wellnessAdvice = _cursor.getString(_cursorIndexOfWellnessAdvice);
        }
        if (_cursor.isNull(_cursorIndexOfConceptType)) {
          _result.conceptType = null;
        } else {
          _result.conceptType = _cursor.getString(_cursorIndexOfConceptType);
        }
        if (_cursor.isNull(_cursorIndexOfTargetAudience)) {
          _result.targetAudience = null;
        } else {
          _result.targetAudience = _cursor.getString(_cursorIndexOfTargetAudience);
        }
        _result.version = _cursor.getInt(_cursorIndexOfVersion);
        final List<String> _tmpTags;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTags);
        }
        _tmpTags = com.rennevan.wellness.data.local.Converters.toList(_tmp);
        _result.tags = _tmpTags;
        if (_cursor.isNull(_cursorIndexOfBackgroundImg)) {
          _result.backgroundImg = null;
        } else {
          _result.backgroundImg = _cursor.getString(_cursorIndexOfBackgroundImg);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even when mapping throws; the
      // statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable form of getById: observers get the Classic with the matching id, or null while no
   * such row exists, and the value is re-read whenever classics changes. Example: observing id 5
   * before it is inserted yields null; after insertAll writes a row with id 5, the query re-runs
   * and yields that row.
   */
  @Override
  public LiveData<Classic> getByIdLive(int id) {
    final String _sql = "SELECT * FROM classics WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // As in getTopClassics, the bound statement is shared by every re-run and released only in
    // finalize below.
    return __db.getInvalidationTracker().createLiveData(new String[]{"classics"}, false, new Callable<Classic>() {
      @Override
      public Classic call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfOriginalText = CursorUtil.getColumnIndexOrThrow(_cursor, "originalText");
          final int _cursorIndexOfTranslation = CursorUtil.getColumnIndexOrThrow(_cursor, "translation");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfWellnessAdvice = CursorUtil.getColumnIndexOrThrow(_cursor, "wellnessAdvice");
          final int _cursorIndexOfConceptType = CursorUtil.getColumnIndexOrThrow(_cursor, "conceptType");
          final int _cursorIndexOfTargetAudience = CursorUtil.getColumnIndexOrThrow(_cursor, "targetAudience");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfBackgroundImg = CursorUtil.getColumnIndexOrThrow(_cursor, "background_img");
          final Classic _result;
          // Same single-row mapping as getById, repeated on each re-query.
          if (_cursor.moveToFirst()) {
            _result = new Classic();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfBookName)) {
              _result.bookName = null;
            } else {
              _result.bookName = _cursor.getString(_cursorIndexOfBookName);
            }
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _result.source = null;
            } else {
              _result.source = _cursor.getString(_cursorIndexOfSource);
            }
            if (_cursor.isNull(_cursorIndexOfOriginalText)) {
              _result.originalText = null;
            } else {
              _result.originalText = _cursor.getString(_cursorIndexOfOriginalText);
            }
            if (_cursor.isNull(_cursorIndexOfTranslation)) {
              _result.translation = null;
            } else {
              _result.translation = _cursor.getString(_cursorIndexOfTranslation);
            }
            if (_cursor.isNull(_cursorIndexOfSummary)) {
              _result.summary = null;
            } else {
              _result.summary = _cursor.getString(_cursorIndexOfSummary);
            }
            if (_cursor.isNull(_cursorIndexOfWellnessAdvice)) {
              _result.wellnessAdvice = null;
            } else {
              _result.wellnessAdvice = _cursor.getString(_cursorIndexOfWellnessAdvice);
            }
            if (_cursor.isNull(_cursorIndexOfConceptType)) {
              _result.conceptType = null;
            } else {
              _result.conceptType = _cursor.getString(_cursorIndexOfConceptType);
            }
            if (_cursor.isNull(_cursorIndexOfTargetAudience)) {
              _result.targetAudience = null;
            } else {
              _result.targetAudience = _cursor.getString(_cursorIndexOfTargetAudience);
            }
            _result.version = _cursor.getInt(_cursorIndexOfVersion);
            final List<String> _tmpTags;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTags);
            }
            _tmpTags = com.rennevan.wellness.data.local.Converters.toList(_tmp);
            _result.tags = _tmpTags;
            if (_cursor.isNull(_cursorIndexOfBackgroundImg)) {
              _result.backgroundImg = null;
            } else {
              _result.backgroundImg = _cursor.getString(_cursorIndexOfBackgroundImg);
            }
          } else {
            // A missing row is delivered as a null value, so observers must handle null rather
            // than wait for a non-null one.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the number of rows in classics, read on the calling thread.
   */
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM classics";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields exactly one row even for an empty table, so this branch gives 0 for no
      // rows; the else branch still returns 0 should the cursor have no row at all.
      if (_cursor.moveToFirst()) {
        // Index 0 is read directly because the query selects a single unnamed column.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking read of the whole table ordered by id. Rows are mapped exactly as in getTopClassics,
   * but with no limit and no observation; an empty table gives an empty list.
   */
  @Override
  public List<Classic> getAllSync() {
    final String _sql = "SELECT * FROM classics ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfOriginalText = CursorUtil.getColumnIndexOrThrow(_cursor, "originalText");
      final int _cursorIndexOfTranslation = CursorUtil.getColumnIndexOrThrow(_cursor, "translation");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfWellnessAdvice = CursorUtil.getColumnIndexOrThrow(_cursor, "wellnessAdvice");
      final int _cursorIndexOfConceptType = CursorUtil.getColumnIndexOrThrow(_cursor, "conceptType");
      final int _cursorIndexOfTargetAudience = CursorUtil.getColumnIndexOrThrow(_cursor, "targetAudience");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfBackgroundImg = CursorUtil.getColumnIndexOrThrow(_cursor, "background_img");
      final List<Classic> _result = new ArrayList<Classic>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Classic _item;
        _item = new Classic();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _item.bookName = null;
        } else {
          _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        }
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _item.source = null;
        } else {
          _item.source = _cursor.getString(_cursorIndexOfSource);
        }
        if (_cursor.isNull(_cursorIndexOfOriginalText)) {
          _item.originalText = null;
        } else {
          _item.originalText = _cursor.getString(_cursorIndexOfOriginalText);
        }
        if (_cursor.isNull(_cursorIndexOfTranslation)) {
          _item.translation = null;
        } else {
          _item.translation = _cursor.getString(_cursorIndexOfTranslation);
        }
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _item.summary = null;
        } else {
          _item.summary = _cursor.getString(_cursorIndexOfSummary);
        }
        if (_cursor.isNull(_cursorIndexOfWellnessAdvice)) {
          _item.wellnessAdvice = null;
        } else {
          _item.wellnessAdvice = _cursor.getString(_cursorIndexOfWellnessAdvice);
        }
        if (_cursor.isNull(_cursorIndexOfConceptType)) {
          _item.conceptType = null;
        } else {
          _item.conceptType = _cursor.getString(_cursorIndexOfConceptType);
        }
        if (_cursor.isNull(_cursorIndexOfTargetAudience)) {
          _item.targetAudience = null;
        } else {
          _item.targetAudience = _cursor.getString(_cursorIndexOfTargetAudience);
        }
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        final List<String> _tmpTags;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTags);
        }
        _tmpTags = com.rennevan.wellness.data.local.Converters.toList(_tmp);
        _item.tags = _tmpTags;
        if (_cursor.isNull(_cursorIndexOfBackgroundImg)) {
          _item.backgroundImg = null;
        } else {
          _item.backgroundImg = _cursor.getString(_cursorIndexOfBackgroundImg);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking read of the rows whose id is in ids. The SQL is built per call because the number of
   * placeholders depends on the list size, so each call acquires a statement sized to match.
   * Example: ids [4, 7, 9] gives SELECT * FROM classics WHERE id IN (?,?,?) with 4, 7 and 9 bound
   * at positions 1 to 3. There is no ORDER BY, so returned rows need not follow the order of ids,
   * and a duplicated id still returns its row once.
   */
  @Override
  public List<Classic> getByIds(List<Integer> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM classics WHERE id IN (");
    // A null list gets one placeholder, bound to NULL below; since id IN (NULL) matches no row, a
    // null argument returns an empty list. An empty list gets zero placeholders, which SQLite
    // accepts as an empty IN list that matches nothing.
    final int _inputSize = (ids == null) ? 1 : ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count here must equal the number of placeholders appended above, since each one
    // is bound in turn below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    if (ids == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item : ids) {
        // A null element binds NULL in its slot; NULL equals no id, so that slot adds no row while
        // the other ids still match. _argIndex advances for every element, null or not, keeping
        // positions in step with the placeholders.
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfOriginalText = CursorUtil.getColumnIndexOrThrow(_cursor, "originalText");
      final int _cursorIndexOfTranslation = CursorUtil.getColumnIndexOrThrow(_cursor, "translation");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfWellnessAdvice = CursorUtil.getColumnIndexOrThrow(_cursor, "wellnessAdvice");
      final int _cursorIndexOfConceptType = CursorUtil.getColumnIndexOrThrow(_cursor, "conceptType");
      final int _cursorIndexOfTargetAudience = CursorUtil.getColumnIndexOrThrow(_cursor, "targetAudience");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfBackgroundImg = CursorUtil.getColumnIndexOrThrow(_cursor, "background_img");
      // Mapping from here on is the same as in getAllSync; the list holds only rows that exist, so
      // requested ids with no row are simply absent from the result.
      final List<Classic> _result = new ArrayList<Classic>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Classic _item_1;
        _item_1 = new Classic();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _item_1.bookName = null;
        } else {
          _item_1.bookName = _cursor.getString(_cursorIndexOfBookName);
        }
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _item_1.source = null;
        } else {
          _item_1.source = _cursor.getString(_cursorIndexOfSource);
        }
        if (_cursor.isNull(_cursorIndexOfOriginalText)) {
          _item_1.originalText = null;
        } else {
          _item_1.originalText = _cursor.getString(_cursorIndexOfOriginalText);
        }
        if (_cursor.isNull(_cursorIndexOfTranslation)) {
          _item_1.translation = null;
        } else {
          _item_1.translation = _cursor.getString(_cursorIndexOfTranslation);
        }
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _item_1.summary = null;
        } else {
          _item_1.summary = _cursor.getString(_cursorIndexOfSummary);
        }
        if (_cursor.isNull(_cursorIndexOfWellnessAdvice)) {
          _item_1.wellnessAdvice = null;
        } else {
          _item_1.wellnessAdvice = _cursor.getString(_cursorIndexOfWellnessAdvice);
        }
        if (_cursor.isNull(_cursorIndexOfConceptType)) {
          _item_1.conceptType = null;
        } else {
          _item_1.conceptType = _cursor.getString(_cursorIndexOfConceptType);
        }
        if (_cursor.isNull(_cursorIndexOfTargetAudience)) {
          _item_1.targetAudience = null;
        } else {
          _item_1.targetAudience = _cursor.getString(_cursorIndexOfTargetAudience);
        }
        _item_1.version = _cursor.getInt(_cursorIndexOfVersion);
        final List<String> _tmpTags;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTags);
        }
        _tmpTags = com.rennevan.wellness.data.local.Converters.toList(_tmp);
        _item_1.tags = _tmpTags;
        if (_cursor.isNull(_cursorIndexOfBackgroundImg)) {
          _item_1.backgroundImg = null;
        } else {
          _item_1.backgroundImg = _cursor.getString(_cursorIndexOfBackgroundImg);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports that this DAO needs no converter instances supplied, since the Converters methods it
   * uses are called statically.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
