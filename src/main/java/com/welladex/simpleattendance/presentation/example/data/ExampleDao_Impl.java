/*
 * Implements ExampleDao on Room for the example table, with columns name, value and total. The
 * constructor prepares three reusable statements against the shared RoomDatabase: an insert, a
 * delete keyed on name, and a delete of every row. Each write runs inside its own transaction,
 * begun before the statement and ended in a finally block. getAll reads every row through a cursor
 * and maps each one to a new Example.
 */
package com.welladex.simpleattendance.presentation.example.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class ExampleDao_Impl implements ExampleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Example> __insertionAdapterOfExample;

  private final EntityDeletionOrUpdateAdapter<Example> __deletionAdapterOfExample;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ExampleDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExample = new EntityInsertionAdapter<Example>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement with an exception, and the
        // surrounding transaction in upsert then rolls back.
        return "INSERT OR ABORT INTO `example`(`name`,`value`,`total`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Example entity) {
        // Placeholders are numbered from 1 in column order name, value, total. A null string binds
        // as SQL NULL, because bindString does not accept null.
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getName());
        }
        if (entity.getValue() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getValue());
        }
        // total is bound as a long but read back with getInt in getAll, so values must fit in an
        // int to round-trip.
        statement.bindLong(3, entity.getTotal());
      }
    };
    this.__deletionAdapterOfExample = new EntityDeletionOrUpdateAdapter<Example>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `example` WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Example entity) {
        // Rows are matched on name alone. A null name binds NULL, and because `name = NULL` is
        // never true in SQL, such an entity deletes nothing.
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getName());
        }
      }
    };
    // SharedSQLiteStatement compiles the query once and hands it out through acquire, so each use
    // must be paired with release.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM example";
        return _query;
      }
    };
  }

  @Override
  public void upsert(final Example example) {
    // setTransactionSuccessful is reached only if the insert does not throw. endTransaction in
    // finally then commits or rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfExample.insert(example);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Example example) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfExample.handle(example);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<Example> getAll() {
    final String _sql = "select * from example";
    // The query has no placeholders, so zero bind arguments are reserved.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow raises IllegalArgumentException if a column is absent, so a schema
      // mismatch fails before any row is read.
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      // The list is presized to the row count. An empty table returns an empty list, never null.
      final List<Example> _result = new ArrayList<Example>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Example _item;
        _item = new Example();
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setValue(_cursor.getString(_cursorIndexOfValue));
        _item.setTotal(_cursor.getInt(_cursorIndexOfTotal));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, even if mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
