/*
 * Stores and reads per-user reminder slot rows in the reminder_slot_records table through Room;
 * its updates find a row by user_id, local_date and slot_time. Rows are added by an insert that
 * ignores conflicts or one that replaces the clashing row. They are changed by a full-row update,
 * by a conditional claim that marks a slot as notified and resolved, and by an acknowledgement
 * flag that is set only while resolved_at still matches. Reads return one row, a list, or LiveData
 * that reruns its query whenever the table changes. Each write runs inside a transaction. Strings
 * bind as SQL NULL when null, and booleans are stored as 1 or 0.
 */
package com.rennevan.wellness.data.local.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rennevan.wellness.data.local.entity.ReminderSlotRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements ReminderSlotDao for one RoomDatabase; its only state is the adapters and shared
 * statements built in the constructor, which are reused by every call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ReminderSlotDao_Impl implements ReminderSlotDao {
  // Database whose transactions each write opens and ends, and whose invalidation tracker makes
  // the LiveData queries rerun after writes to reminder_slot_records.
  private final RoomDatabase __db;

  // Insert adapter behind insertIgnore: on a constraint conflict SQLite keeps the existing row as
  // it is and adds nothing.
  private final EntityInsertionAdapter<ReminderSlotRecord> __insertionAdapterOfReminderSlotRecord;

  // Insert adapter behind insertOrReplace: on a conflict SQLite deletes the clashing row and
  // inserts the new one, so every column, the flags included, takes the record's values.
  private final EntityInsertionAdapter<ReminderSlotRecord> __insertionAdapterOfReminderSlotRecord_1;

  // Full-row update adapter behind update; the row to change is found by user_id, local_date and
  // slot_time taken from the record itself.
  private final EntityDeletionOrUpdateAdapter<ReminderSlotRecord> __updateAdapterOfReminderSlotRecord;

  // Shared compiled statement for claimExistingForNotification; every acquire must be matched by a
  // release so that later calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfClaimExistingForNotification;

  // Shared compiled statement for markAcknowledged, acquired and released around each call in the
  // same way as the claim statement.
  private final SharedSQLiteStatement __preparedStmtOfMarkAcknowledged;

  // Ties every adapter and shared statement to the same database, so their writes run on its
  // connection and take part in its transactions.
  public ReminderSlotDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReminderSlotRecord = new EntityInsertionAdapter<ReminderSlotRecord>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column order here fixes bind positions 1 to 11 in bind below, so a new column has to
        // be added to both in the same place.
        return "INSERT OR IGNORE INTO `reminder_slot_records` (`user_id`,`local_date`,`slot_time`,`classic_id`,`source`,`server_event_id`,`original_text`,`state`,`notification_shown`,`resolved_at`,`acknowledged`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ReminderSlotRecord entity) {
        // Null strings bind as SQL NULL; if the table rejects NULL in a column, the OR IGNORE
        // clause makes SQLite skip the row instead of throwing.
        statement.bindLong(1, entity.userId);
        if (entity.localDate == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.localDate);
        }
        if (entity.slotTime == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.slotTime);
        }
        statement.bindLong(4, entity.classicId);
        if (entity.source == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.source);
        }
        if (entity.serverEventId == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.serverEventId);
        }
        if (entity.originalText == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.originalText);
        }
        if (entity.state == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.state);
        }
        // Booleans are written as 1 or 0; the readers below turn any nonzero stored value back
        // into true.
        final int _tmp = entity.notificationShown ? 1 : 0;
        statement.bindLong(9, _tmp);
        // resolvedAt is written as given; the queries in this class treat 0 as not yet resolved
        // (resolved_at = 0) and any positive value as resolved (resolved_at > 0).
        statement.bindLong(10, entity.resolvedAt);
        final int _tmp_1 = entity.acknowledged ? 1 : 0;
        statement.bindLong(11, _tmp_1);
      }
    };
    this.__insertionAdapterOfReminderSlotRecord_1 = new EntityInsertionAdapter<ReminderSlotRecord>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Same column list and bind order as the ignore adapter; only the conflict clause differs,
        // so the two bind bodies must stay in step.
        return "INSERT OR REPLACE INTO `reminder_slot_records` (`user_id`,`local_date`,`slot_time`,`classic_id`,`source`,`server_event_id`,`original_text`,`state`,`notification_shown`,`resolved_at`,`acknowledged`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ReminderSlotRecord entity) {
        statement.bindLong(1, entity.userId);
        if (entity.localDate == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.localDate);
        }
        if (entity.slotTime == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.slotTime);
        }
        statement.bindLong(4, entity.classicId);
        if (entity.source == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.source);
        }
        if (entity.serverEventId == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.serverEventId);
        }
        if (entity.originalText == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.originalText);
        }
        if (entity.state == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.state);
        }
        final int _tmp = entity.notificationShown ? 1 : 0;
        statement.bindLong(9, _tmp);
        statement.bindLong(10, entity.resolvedAt);
        final int _tmp_1 = entity.acknowledged ? 1 : 0;
        statement.bindLong(11, _tmp_1);
      }
    };
    this.__updateAdapterOfReminderSlotRecord = new EntityDeletionOrUpdateAdapter<ReminderSlotRecord>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With UPDATE OR ABORT, a constraint violation stops this statement and throws; update
        // then skips setTransactionSuccessful, so its transaction rolls back.
        return "UPDATE OR ABORT `reminder_slot_records` SET `user_id` = ?,`local_date` = ?,`slot_time` = ?,`classic_id` = ?,`source` = ?,`server_event_id` = ?,`original_text` = ?,`state` = ?,`notification_shown` = ?,`resolved_at` = ?,`acknowledged` = ? WHERE `user_id` = ? AND `local_date` = ? AND `slot_time` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ReminderSlotRecord entity) {
        statement.bindLong(1, entity.userId);
        if (entity.localDate == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.localDate);
        }
        if (entity.slotTime == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.slotTime);
        }
        statement.bindLong(4, entity.classicId);
        if (entity.source == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.source);
        }
        if (entity.serverEventId == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.serverEventId);
        }
        if (entity.originalText == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.originalText);
        }
        if (entity.state == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.state);
        }
        final int _tmp = entity.notificationShown ? 1 : 0;
        statement.bindLong(9, _tmp);
        statement.bindLong(10, entity.resolvedAt);
        final int _tmp_1 = entity.acknowledged ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        // Positions 12 to 14 repeat the key from the same record, so the SET part writes the key
        // columns back unchanged and update can never move a row to another key; a record whose
        // key is not stored changes nothing.
        statement.bindLong(12, entity.userId);
        if (entity.localDate == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.localDate);
        }
        if (entity.slotTime == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.slotTime);
        }
      }
    };
    this.__preparedStmtOfClaimExistingForNotification = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // classic_id is replaced only when the stored value is 0 or less: a stored 0 with
        // classicId 7 becomes 7, while a stored 3 stays 3. source and state are always
        // overwritten. server_event_id keeps its stored value when the argument is null or empty.
        // original_text is filled only when the stored value is null or empty. The WHERE clause
        // limits the change to unshown slots that are unresolved or in state CATCH_UP.
        final String _query = "UPDATE reminder_slot_records SET classic_id = CASE WHEN classic_id <= 0 THEN ? ELSE classic_id END, source = ?, server_event_id = CASE WHEN ? IS NULL OR ? = '' THEN server_event_id ELSE ? END, original_text = CASE WHEN original_text IS NULL OR original_text = '' THEN ? ELSE original_text END, state = ?, notification_shown = 1, resolved_at = ?, acknowledged = 0 WHERE user_id = ? AND local_date = ? AND slot_time = ? AND notification_shown = 0 AND (resolved_at = 0 OR state = 'CATCH_UP')";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAcknowledged = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The resolved_at match ties an acknowledgement to one specific resolution time of the
        // slot, not just to the slot.
        final String _query = "UPDATE reminder_slot_records SET acknowledged = 1 WHERE user_id = ? AND local_date = ? AND slot_time = ? AND resolved_at = ?";
        return _query;
      }
    };
  }

  // Returns the new row id, or -1 when the conflict clause skipped the insert, which lets a caller
  // tell a fresh row from one that already existed.
  @Override
  public long insertIgnore(final ReminderSlotRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfReminderSlotRecord.insertAndReturnId(record);
      // Marking the transaction successful before endTransaction commits it; if insertAndReturnId
      // throws, the finally block ends the transaction without that mark and the insert is rolled
      // back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns nothing. When a row with the same key already exists it is deleted first, so its
  // notification_shown, resolved_at and acknowledged values survive only if the record carries
  // them.
  @Override
  public void insertOrReplace(final ReminderSlotRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReminderSlotRecord_1.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows whose user_id, local_date and slot_time match the record; 0 means
  // nothing with that key is stored.
  @Override
  public int update(final ReminderSlotRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the record and runs the UPDATE once, returning the changed-row count that
      // update passes on.
      final int _result = __updateAdapterOfReminderSlotRecord.handle(record);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the interface's default claim logic inside a single transaction.
  @Override
  public boolean claimForNotification(final ReminderSlotRecord record) {
    // Transactions opened by DAO methods called from the default logic nest inside this one. On
    // Android, if a nested transaction ends without being marked successful, the outer one is
    // rolled back too, so the writes either all commit or none do.
    __db.beginTransaction();
    try {
      // ReminderSlotDao.super runs the interface's default body and its result is returned
      // unchanged; if that body throws, the success mark is never set and everything it wrote is
      // rolled back.
      final boolean _result = ReminderSlotDao.super.claimForNotification(record);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows changed. A matching slot that has not been shown and is either
  // unresolved or in CATCH_UP is marked shown, resolved at resolvedAt and not acknowledged.
  // Because the update sets notification_shown to 1, a repeat call for the same key matches no row
  // and returns 0.
  @Override
  public int claimExistingForNotification(final int userId, final String date, final String slotTime,
      final int classicId, final String source, final String serverEventId, final String originalText,
      final String state, final long resolvedAt) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClaimExistingForNotification.acquire();
    int _argIndex = 1;
    // Placeholders are bound in the order they appear in the SQL text, not in parameter order:
    // classicId comes first and the key columns come last, at positions 9 to 11.
    _stmt.bindLong(_argIndex, classicId);
    _argIndex = 2;
    if (source == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, source);
    }
    // serverEventId fills three placeholders: 3 and 4 feed the null-or-empty test and 5 supplies
    // the new value. When it is null, '? IS NULL' is true and the stored id is kept; an empty
    // string keeps it in the same way through "? = ''".
    _argIndex = 3;
    if (serverEventId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serverEventId);
    }
    _argIndex = 4;
    if (serverEventId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serverEventId);
    }
    _argIndex = 5;
    if (serverEventId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serverEventId);
    }
    _argIndex = 6;
    if (originalText == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, originalText);
    }
    _argIndex = 7;
    if (state == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, state);
    }
    // resolvedAt fills position 8, the SET value for resolved_at; it does not take part in the
    // WHERE test, which checks the stored resolved_at against 0.
    _argIndex = 8;
    _stmt.bindLong(_argIndex, resolvedAt);
    _argIndex = 9;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 10;
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    _argIndex = 11;
    if (slotTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, slotTime);
    }
    // The outer finally releases the shared statement even when the update or the transaction
    // throws, so the next acquire can reuse it.
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClaimExistingForNotification.release(_stmt);
    }
  }

  // Sets acknowledged only while the stored resolved_at still equals the caller's value. If
  // resolved_at has changed since the caller read it, nothing matches and the call returns 0, so
  // an acknowledgement meant for an earlier resolution does not mark a later one.
  @Override
  public int markAcknowledged(final int userId, final String date, final String slotTime,
      final long resolvedAt) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAcknowledged.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    _argIndex = 3;
    if (slotTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, slotTime);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, resolvedAt);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfMarkAcknowledged.release(_stmt);
    }
  }

  // Returns LiveData that runs the query while it is observed and again after every write to
  // reminder_slot_records. When no rows match, the list it delivers is empty rather than null.
  @Override
  public LiveData<List<ReminderSlotRecord>> observeForDate(final int userId, final String date) {
    final String _sql = "SELECT * FROM reminder_slot_records WHERE user_id = ? AND local_date = ? ORDER BY slot_time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    // The table list tells the invalidation tracker which writes trigger a rerun. The false
    // argument means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"reminder_slot_records"}, false, new Callable<List<ReminderSlotRecord>>() {
      @Override
      @Nullable
      public List<ReminderSlotRecord> call() throws Exception {
        // The same bound statement is reused on every rerun, so it is not released after the query
        // but only when the callable is finalized.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run, so the column order of SELECT * does
          // not matter, and a missing column throws instead of reading the wrong field.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date");
          final int _cursorIndexOfSlotTime = CursorUtil.getColumnIndexOrThrow(_cursor, "slot_time");
          final int _cursorIndexOfClassicId = CursorUtil.getColumnIndexOrThrow(_cursor, "classic_id");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfServerEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_event_id");
          final int _cursorIndexOfOriginalText = CursorUtil.getColumnIndexOrThrow(_cursor, "original_text");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_shown");
          final int _cursorIndexOfResolvedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "resolved_at");
          final int _cursorIndexOfAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledged");
          final List<ReminderSlotRecord> _result = new ArrayList<ReminderSlotRecord>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ReminderSlotRecord _item;
            _item = new ReminderSlotRecord();
            _item.userId = _cursor.getInt(_cursorIndexOfUserId);
            if (_cursor.isNull(_cursorIndexOfLocalDate)) {
              _item.localDate = null;
            } else {
              _item.localDate = _cursor.getString(_cursorIndexOfLocalDate);
            }
            if (_cursor.isNull(_cursorIndexOfSlotTime)) {
              _item.slotTime = null;
            } else {
              _item.slotTime = _cursor.getString(_cursorIndexOfSlotTime);
            }
            _item.classicId = _cursor.getInt(_cursorIndexOfClassicId);
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _item.source = null;
            } else {
              _item.source = _cursor.getString(_cursorIndexOfSource);
            }
            if (_cursor.isNull(_cursorIndexOfServerEventId)) {
              _item.serverEventId = null;
            } else {
              _item.serverEventId = _cursor.getString(_cursorIndexOfServerEventId);
            }
            if (_cursor.isNull(_cursorIndexOfOriginalText)) {
              _item.originalText = null;
            } else {
              _item.originalText = _cursor.getString(_cursorIndexOfOriginalText);
            }
            if (_cursor.isNull(_cursorIndexOfState)) {
              _item.state = null;
            } else {
              _item.state = _cursor.getString(_cursorIndexOfState);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNotificationShown);
            _item.notificationShown = _tmp != 0;
            _item.resolvedAt = _cursor.getLong(_cursorIndexOfResolvedAt);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAcknowledged);
            _item.acknowledged = _tmp_1 != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The only release of _statement; it runs once the LiveData and this callable are garbage
      // collected, because every rerun needs the bound query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // LiveData form of the day's list restricted to resolved slots, which reruns after any write to
  // reminder_slot_records just like observeForDate.
  @Override
  public LiveData<List<ReminderSlotRecord>> observeResolvedForDate(final int userId,
      final String date) {
    // resolved_at > 0 leaves out slots whose resolved_at is still 0, the value
    // claimExistingForNotification uses to recognise an unresolved slot.
    final String _sql = "SELECT * FROM reminder_slot_records WHERE user_id = ? AND local_date = ? AND resolved_at > 0 ORDER BY slot_time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    return __db.getInvalidationTracker().createLiveData(new String[] {"reminder_slot_records"}, false, new Callable<List<ReminderSlotRecord>>() {
      @Override
      @Nullable
      public List<ReminderSlotRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date");
          final int _cursorIndexOfSlotTime = CursorUtil.getColumnIndexOrThrow(_cursor, "slot_time");
          final int _cursorIndexOfClassicId = CursorUtil.getColumnIndexOrThrow(_cursor, "classic_id");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfServerEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_event_id");
          final int _cursorIndexOfOriginalText = CursorUtil.getColumnIndexOrThrow(_cursor, "original_text");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_shown");
          final int _cursorIndexOfResolvedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "resolved_at");
          final int _cursorIndexOfAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledged");
          final List<ReminderSlotRecord> _result = new ArrayList<ReminderSlotRecord>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ReminderSlotRecord _item;
            _item = new ReminderSlotRecord();
            _item.userId = _cursor.getInt(_cursorIndexOfUserId);
            if (_cursor.isNull(_cursorIndexOfLocalDate)) {
              _item.localDate = null;
            } else {
              _item.localDate = _cursor.getString(_cursorIndexOfLocalDate);
            }
            if (_cursor.isNull(_cursorIndexOfSlotTime)) {
              _item.slotTime = null;
            } else {
              _item.slotTime = _cursor.getString(_cursorIndexOfSlotTime);
            }
            _item.classicId = _cursor.getInt(_cursorIndexOfClassicId);
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _item.source = null;
            } else {
              _item.source = _cursor.getString(_cursorIndexOfSource);
            }
            if (_cursor.isNull(_cursorIndexOfServerEventId)) {
              _item.serverEventId = null;
            } else {
              _item.serverEventId = _cursor.getString(_cursorIndexOfServerEventId);
            }
            if (_cursor.isNull(_cursorIndexOfOriginalText)) {
              _item.originalText = null;
            } else {
              _item.originalText = _cursor.getString(_cursorIndexOfOriginalText);
            }
            if (_cursor.isNull(_cursorIndexOfState)) {
              _item.state = null;
            } else {
              _item.state = _cursor.getString(_cursorIndexOfState);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNotificationShown);
            _item.notificationShown = _tmp != 0;
            _item.resolvedAt = _cursor.getLong(_cursorIndexOfResolvedAt);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAcknowledged);
            _item.acknowledged = _tmp_1 != 0;
            _result.add(_item);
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

  // Returns the row for the three-part key, or null when none exists; if several rows match, LIMIT
  // 1 keeps just one of them.
  @Override
  public ReminderSlotRecord get(final int userId, final String date, final String slotTime) {
    final String _sql = "SELECT * FROM reminder_slot_records WHERE user_id = ? AND local_date = ? AND slot_time = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    _argIndex = 3;
    if (slotTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, slotTime);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date");
      final int _cursorIndexOfSlotTime = CursorUtil.getColumnIndexOrThrow(_cursor, "slot_time");
      final int _cursorIndexOfClassicId = CursorUtil.getColumnIndexOrThrow(_cursor, "classic_id");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfServerEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_event_id");
      final int _cursorIndexOfOriginalText = CursorUtil.getColumnIndexOrThrow(_cursor, "original_text");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_shown");
      final int _cursorIndexOfResolvedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "resolved_at");
      final int _cursorIndexOfAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledged");
      final ReminderSlotRecord _result;
      // When moveToFirst is false no row matched, so the result is null rather than an empty
      // record.
      if (_cursor.moveToFirst()) {
        _result = new ReminderSlotRecord();
        _result.userId = _cursor.getInt(_cursorIndexOfUserId);
        if (_cursor.isNull(_cursorIndexOfLocalDate)) {
          _result.localDate = null;
        } else {
          _result.localDate = _cursor.getString(_cursorIndexOfLocalDate);
        }
        if (_cursor.isNull(_cursorIndexOfSlotTime)) {
          _result.slotTime = null;
        } else {
          _result.slotTime = _cursor.getString(_cursorIndexOfSlotTime);
        }
        _result.classicId = _cursor.getInt(_cursorIndexOfClassicId);
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _result.source = null;
        } else {
          _result.source = _cursor.getString(_cursorIndexOfSource);
        }
        if (_cursor.isNull(_cursorIndexOfServerEventId)) {
          _result.serverEventId = null;
        } else {
          _result.serverEventId = _cursor.getString(_cursorIndexOfServerEventId);
        }
        if (_cursor.isNull(_cursorIndexOfOriginalText)) {
          _result.originalText = null;
        } else {
          _result.originalText = _cursor.getString(_cursorIndexOfOriginalText);
        }
        if (_cursor.isNull(_cursorIndexOfState)) {
          _result.state = null;
        } else {
          _result.state = _cursor.getString(_cursorIndexOfState);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNotificationShown);
        _result.notificationShown = _tmp != 0;
        _result.resolvedAt = _cursor.getLong(_cursorIndexOfResolvedAt);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAcknowledged);
        _result.acknowledged = _tmp_1 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released right after the cursor closes because, unlike the LiveData
      // queries, it is used only once.
      _statement.release();
    }
  }

  // One-shot, blocking form of observeForDate with the same SQL and slot_time ordering; it returns
  // an empty list when the user has no rows for that date.
  @Override
  public List<ReminderSlotRecord> getForDate(final int userId, final String date) {
    final String _sql = "SELECT * FROM reminder_slot_records WHERE user_id = ? AND local_date = ? ORDER BY slot_time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    // DBUtil.query goes through the database's query path, which by default refuses to run on the
    // main thread, so callers need a background thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date");
      final int _cursorIndexOfSlotTime = CursorUtil.getColumnIndexOrThrow(_cursor, "slot_time");
      final int _cursorIndexOfClassicId = CursorUtil.getColumnIndexOrThrow(_cursor, "classic_id");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfServerEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_event_id");
      final int _cursorIndexOfOriginalText = CursorUtil.getColumnIndexOrThrow(_cursor, "original_text");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_shown");
      final int _cursorIndexOfResolvedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "resolved_at");
      final int _cursorIndexOfAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledged");
      final List<ReminderSlotRecord> _result = new ArrayList<ReminderSlotRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReminderSlotRecord _item;
        _item = new ReminderSlotRecord();
        _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        if (_cursor.isNull(_cursorIndexOfLocalDate)) {
          _item.localDate = null;
        } else {
          _item.localDate = _cursor.getString(_cursorIndexOfLocalDate);
        }
        if (_cursor.isNull(_cursorIndexOfSlotTime)) {
          _item.slotTime = null;
        } else {
          _item.slotTime = _cursor.getString(_cursorIndexOfSlotTime);
        }
        _item.classicId = _cursor.getInt(_cursorIndexOfClassicId);
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _item.source = null;
        } else {
          _item.source = _cursor.getString(_cursorIndexOfSource);
        }
        if (_cursor.isNull(_cursorIndexOfServerEventId)) {
          _item.serverEventId = null;
        } else {
          _item.serverEventId = _cursor.getString(_cursorIndexOfServerEventId);
        }
        if (_cursor.isNull(_cursorIndexOfOriginalText)) {
          _item.originalText = null;
        } else {
          _item.originalText = _cursor.getString(_cursorIndexOfOriginalText);
        }
        if (_cursor.isNull(_cursorIndexOfState)) {
          _item.state = null;
        } else {
          _item.state = _cursor.getString(_cursorIndexOfState);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNotificationShown);
        _item.notificationShown = _tmp != 0;
        _item.resolvedAt = _cursor.getLong(_cursorIndexOfResolvedAt);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAcknowledged);
        _item.acknowledged = _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the classic_id of each row for the user and date that has a positive id. There is one
  // entry per row, so an id used by several slots appears more than once, and without ORDER BY the
  // order is whatever SQLite returns.
  @Override
  public List<Integer> getRecordedClassicIds(final int userId, final String date) {
    // Rows whose classic_id is 0 or less are skipped; those are the same rows whose classic_id the
    // claim statement is still allowed to set.
    final String _sql = "SELECT classic_id FROM reminder_slot_records WHERE user_id = ? AND local_date = ? AND classic_id > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Integer _item;
        // For rows this query returns, the null branch is never taken: NULL > 0 is not true in
        // SQL, so rows with a NULL classic_id are filtered out.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists resolved but unacknowledged slots for the user on any date, oldest resolved_at first, up
  // to limit rows. For example, with rows resolved at 300, 100 and 200 and a limit of 2, it
  // returns the rows at 100 and 200. A limit of 0 gives an empty list, and in SQLite a negative
  // limit means no bound.
  @Override
  public List<ReminderSlotRecord> getPendingAcknowledgements(final int userId, final int limit) {
    // Rows with equal resolved_at values come back in no guaranteed order relative to each other.
    final String _sql = "SELECT * FROM reminder_slot_records WHERE user_id = ? AND resolved_at > 0 AND acknowledged = 0 ORDER BY resolved_at LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date");
      final int _cursorIndexOfSlotTime = CursorUtil.getColumnIndexOrThrow(_cursor, "slot_time");
      final int _cursorIndexOfClassicId = CursorUtil.getColumnIndexOrThrow(_cursor, "classic_id");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfServerEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_event_id");
      final int _cursorIndexOfOriginalText = CursorUtil.getColumnIndexOrThrow(_cursor, "original_text");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_shown");
      final int _cursorIndexOfResolvedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "resolved_at");
      final int _cursorIndexOfAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledged");
      final List<ReminderSlotRecord> _result = new ArrayList<ReminderSlotRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReminderSlotRecord _item;
        _item = new ReminderSlotRecord();
        _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        if (_cursor.isNull(_cursorIndexOfLocalDate)) {
          _item.localDate = null;
        } else {
          _item.localDate = _cursor.getString(_cursorIndexOfLocalDate);
        }
        if (_cursor.isNull(_cursorIndexOfSlotTime)) {
          _item.slotTime = null;
        } else {
          _item.slotTime = _cursor.getString(_cursorIndexOfSlotTime);
        }
        _item.classicId = _cursor.getInt(_cursorIndexOfClassicId);
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _item.source = null;
        } else {
          _item.source = _cursor.getString(_cursorIndexOfSource);
        }
        if (_cursor.isNull(_cursorIndexOfServerEventId)) {
          _item.serverEventId = null;
        } else {
          _item.serverEventId = _cursor.getString(_cursorIndexOfServerEventId);
        }
        if (_cursor.isNull(_cursorIndexOfOriginalText)) {
          _item.originalText = null;
        } else {
          _item.originalText = _cursor.getString(_cursorIndexOfOriginalText);
        }
        if (_cursor.isNull(_cursorIndexOfState)) {
          _item.state = null;
        } else {
          _item.state = _cursor.getString(_cursorIndexOfState);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNotificationShown);
        _item.notificationShown = _tmp != 0;
        _item.resolvedAt = _cursor.getLong(_cursorIndexOfResolvedAt);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAcknowledged);
        _item.acknowledged = _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty list: every column maps directly to an int, long or string, or to a boolean stored as 1
  // or 0, so no type converters are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
