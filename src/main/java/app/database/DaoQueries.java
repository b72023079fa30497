/*
 * Gives the DAO classes of this package their shared query steps. statement binds arguments into a
 * pooled RoomSQLiteQuery, and list and first run it and turn rows into entities with a RowReader.
 * The suspend variants hand the same work to CoroutinesRoom. Reads through list close the cursor
 * and release the statement, so each statement serves one query. Writes run inside a transaction
 * that commits only when the write returns normally.
 */
package app.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * The query steps that the hand-written DAO implementations share: binding the arguments of a
 * statement, reading rows through a RowReader, and running a query or a write through
 * CoroutinesRoom for the suspend methods.
 */
final class DaoQueries {
    private DaoQueries() {
    }

    /** Turns the current row of a cursor into an entity. */
    interface RowReader<T> {
        T read(Cursor cursor);
    }

    /**
     * Binds the arguments in order: Long and Integer as longs, Date as its timestamp, Boolean as
     * 1 or 0, null as NULL and anything else as text.
     */
    static RoomSQLiteQuery statement(String sql, Object... args) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // SQLite placeholders count from 1, so argument 0 binds to index 1.
            int index = i + 1;
            if (arg == null) {
                statement.bindNull(index);
            } else if (arg instanceof Long || arg instanceof Integer) {
                // Only Long and Integer take this branch; other Number types fall through to text.
                statement.bindLong(index, ((Number) arg).longValue());
            } else if (arg instanceof Date) {
                statement.bindLong(index, ((Date) arg).getTime());
            } else if (arg instanceof Boolean) {
                statement.bindLong(index, ((Boolean) arg) ? 1 : 0);
            } else {
                statement.bindString(index, arg.toString());
            }
        }
        return statement;
    }

    static <T> List<T> list(RoomDatabase db, RoomSQLiteQuery statement, RowReader<T> reader) {
        Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            List<T> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(reader.read(cursor));
            }
            return result;
        } finally {
            // Closing the cursor and releasing the statement here means a statement must be built
            // anew for every run.
            cursor.close();
            statement.release();
        }
    }

    /** The first row, or null when there is none. */
    static <T> T first(RoomDatabase db, RoomSQLiteQuery statement, RowReader<T> reader) {
        List<T> rows = list(db, statement, reader);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The int in the first column of the first row; 0 for no row or NULL (as for sum() of nothing). */
    static Integer intValue(RoomDatabase db, RoomSQLiteQuery statement) {
        // Reads only column 0, so the query must put the value first.
        Integer value = first(db, statement, cursor -> cursor.isNull(0) ? null : cursor.getInt(0));
        return value == null ? 0 : value;
    }

    static <T> Object suspendList(RoomDatabase db, RoomSQLiteQuery statement, RowReader<T> reader,
            Continuation<? super List<T>> continuation) {
        // The signal lets CoroutinesRoom cancel the running query when the coroutine is cancelled.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // false: the read runs outside a transaction.
        return CoroutinesRoom.execute(db, false, signal, () -> list(db, statement, reader), continuation);
    }

    static <T> Object suspendFirst(RoomDatabase db, RoomSQLiteQuery statement, RowReader<T> reader,
            Continuation<? super T> continuation) {
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(db, false, signal, () -> first(db, statement, reader), continuation);
    }

    static Object suspendInt(RoomDatabase db, RoomSQLiteQuery statement, Continuation<? super Integer> continuation) {
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(db, false, signal, () -> intValue(db, statement), continuation);
    }

    /** Runs a write in a transaction. */
    static <T> Object suspendWrite(RoomDatabase db, Callable<T> write, Continuation<? super T> continuation) {
        // true makes CoroutinesRoom run the block on its transaction executor, and the explicit
        // begin and end then bracket the write.
        return CoroutinesRoom.execute(db, true, () -> {
            db.beginTransaction();
            try {
                T result = write.call();
                // If call throws, this is skipped and endTransaction rolls the write back.
                db.setTransactionSuccessful();
                return result;
            } finally {
                db.endTransaction();
            }
        }, continuation);
    }

    /** Runs a blocking write in a transaction. */
    static <T> T write(RoomDatabase db, Callable<T> write) {
        // Room's check that this blocking call is not made inside a suspending transaction.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            T result = write.call();
            db.setTransactionSuccessful();
            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Callable may throw checked exceptions; they are wrapped so the method needs no
            // throws clause, while runtime exceptions pass through unchanged.
            throw new IllegalStateException(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Looking up the column by name throws IllegalArgumentException when the query lacks that
     * column; a NULL value gives null instead of 0.
     */
    static Long longOrNull(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    static Integer intOrNull(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    static String stringOrNull(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    static Date dateOrNull(Cursor cursor, String column) {
        // The timestamp is read through DateConverter. Null stays null; otherwise it becomes a
        // Date of that many milliseconds.
        Long time = converter.DateConverter.readTimestamp(cursor, cursor.getColumnIndexOrThrow(column));
        return time == null ? null : new Date(time);
    }

    /**
     * Checks for Date before Number, binds every Number as a long, and binds anything else,
     * including Boolean, as its toString() text.
     */
    static void bindNullable(androidx.sqlite.db.SupportSQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Date) {
            statement.bindLong(index, ((Date) value).getTime());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else {
            statement.bindString(index, value.toString());
        }
    }
}
