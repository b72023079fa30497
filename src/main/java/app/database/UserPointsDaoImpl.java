/*
 * Stores and reads PUserPoints rows of the p_user_points table over a Room database, through
 * blocking calls, coroutine calls that return Object with a Continuation, and one LiveData stream.
 * The constructor builds the insert, update and delete adapters and the shared statements once,
 * and every method reuses them. Each method acquires a query or statement, binds its arguments in
 * placeholder order, runs it, and releases it in a finally block, so a failing query still returns
 * the statement to Room. Writes run inside a transaction. Row reads resolve column indexes by
 * name, turn the two timestamp columns into Date values through the DateConverter, and build a
 * PUserPoints. Point balances change by SQL arithmetic on the row whose userId is either the
 * caller's id or the literal 'default', and spends apply only when the current balance covers the
 * amount.
 */
package app.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import converter.DateConverter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.util.BaseEntity;
import name.sydalia.habit.dao.UserPointsDao;
import name.sydalia.habit.entity.PUserPoints;

/**
 * Every method shares the same database, converter and prepared statements, so one instance can
 * serve all callers of the UserPointsDao interface.
 */
public final class UserPointsDaoImpl implements UserPointsDao {
    /**
     * One converter instance turns Dates into long timestamps when binding and timestamps back
     * into Dates when reading; reads also use its static readTimestamp to pull a possibly null
     * Long from the cursor.
     */
    private final DateConverter dateConverter = new DateConverter();
    /**
     * Every query, transaction and LiveData invalidation in this class goes through this database.
     */
    private final RoomDatabase __db;
    /**
     * Used by both insert and insertSuspend, so both share the same INSERT OR REPLACE rule.
     */
    private final EntityInsertionAdapter<PUserPoints> __insertionAdapterOfPUserPoints;
    private final EntityDeletionOrUpdateAdapter<PUserPoints> __deletionAdapterOfPUserPoints;
    /**
     * Used only by update, which matches rows by id and rewrites every column.
     */
    private final EntityDeletionOrUpdateAdapter<PUserPoints> __updateAdapterOfPUserPoints;
    /**
     * Each SharedSQLiteStatement keeps one compiled statement for reuse; every acquire must be
     * paired with a release, as each method here does in a finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement __preparedStmtOfAddPoints;
    private final SharedSQLiteStatement __preparedStmtOfSpendPoints;
    private final SharedSQLiteStatement __preparedStmtOfAddPointsToDefault;
    private final SharedSQLiteStatement __preparedStmtOfSpendPointsFromDefault;
    private final SharedSQLiteStatement __preparedStmtOfInitDefaultUser;

    public UserPointsDaoImpl(final RoomDatabase database) {
        this.__db = database;
        // The bind method fills placeholders 1 to 8 in the same order as the column list in
        // createQuery; if a column is added or moved, both places must change together.
        this.__insertionAdapterOfPUserPoints = new EntityInsertionAdapter<PUserPoints>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PUserPoints entity) {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id is still 0 gets
                // its key chosen by the database, while any other id is written as given.
                statement.bindLong(1, entity.getId());
                // bindLong takes a primitive, so the converter's timestamp for createdAt is bound
                // directly as a number.
                statement.bindLong(2, UserPointsDaoImpl.this.dateConverter.toTimestamp(entity.getCreatedAt()));
                statement.bindLong(3, UserPointsDaoImpl.this.dateConverter.toTimestamp(entity.getUpdatedAt()));
                statement.bindLong(4, entity.getCurrentPoints());
                statement.bindLong(5, entity.getTotalEarnedPoints());
                statement.bindLong(6, entity.getTotalSpentPoints());
                // userId may be null, and bindString is not used for null values, so the null case
                // is bound with bindNull instead.
                if (entity.getUserId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getUserId());
                }
                if (entity.getExtraInfo() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getExtraInfo());
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE means a row that conflicts with the new one, for example one with the
                // same id, is removed and the new row takes its place, so inserting an entity with
                // an existing id overwrites that row.
                return "INSERT OR REPLACE INTO `p_user_points` (`id`,`createdAt`,`updatedAt`,`currentPoints`,`totalEarnedPoints`,`totalSpentPoints`,`userId`,`extraInfo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }
        };
        // Deletion matches on the id alone; the other fields of the entity are not bound and do
        // not affect which row is removed.
        this.__deletionAdapterOfPUserPoints = new EntityDeletionOrUpdateAdapter<PUserPoints>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PUserPoints entity) {
                statement.bindLong(1, entity.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `p_user_points` WHERE `id` = ?";
            }
        };
        // Binds nine values: the first eight are the new column values, and the ninth is the id in
        // the WHERE clause that picks the row.
        this.__updateAdapterOfPUserPoints = new EntityDeletionOrUpdateAdapter<PUserPoints>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PUserPoints entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, UserPointsDaoImpl.this.dateConverter.toTimestamp(entity.getCreatedAt()));
                statement.bindLong(3, UserPointsDaoImpl.this.dateConverter.toTimestamp(entity.getUpdatedAt()));
                statement.bindLong(4, entity.getCurrentPoints());
                statement.bindLong(5, entity.getTotalEarnedPoints());
                statement.bindLong(6, entity.getTotalSpentPoints());
                if (entity.getUserId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getUserId());
                }
                if (entity.getExtraInfo() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getExtraInfo());
                }
                // The same id is bound as both the new id and the WHERE id, so an update never
                // moves a row to a different key.
                statement.bindLong(9, entity.getId());
            }

            @Override
            public String createQuery() {
                // OR REPLACE lets the update go ahead when the new values conflict with a
                // constraint on another row; SQLite deletes the conflicting row instead of failing
                // the statement.
                return "UPDATE OR REPLACE `p_user_points` SET `id` = ?,`createdAt` = ?,`updatedAt` = ?,`currentPoints` = ?,`totalEarnedPoints` = ?,`totalSpentPoints` = ?,`userId` = ?,`extraInfo` = ? WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so it empties the table, default row included.
                return "DELETE FROM p_user_points";
            }
        };
        this.__preparedStmtOfAddPoints = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Placeholders 1 and 2 both take the amount, and 3 takes the userId. updatedAt is
                // set from SQLite's datetime('now'), which is text, not a value that passed
                // through the DateConverter.
                return "UPDATE p_user_points SET currentPoints = currentPoints + ?, totalEarnedPoints = totalEarnedPoints + ?, updatedAt = datetime('now') WHERE userId = ?";
            }
        };
        this.__preparedStmtOfSpendPoints = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The trailing guard compares the balance with the amount before changing it. For
                // example, with a balance of 30, spending 50 changes no row and returns 0, while
                // spending 20 leaves 10 and adds 20 to totalSpentPoints.
                return "UPDATE p_user_points SET currentPoints = currentPoints - ?, totalSpentPoints = totalSpentPoints + ?, updatedAt = datetime('now') WHERE userId = ? AND currentPoints >= ?";
            }
        };
        this.__preparedStmtOfAddPointsToDefault = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Same arithmetic as the addPoints statement, but the row is fixed to userId
                // 'default', so only the amount is bound, at placeholders 1 and 2.
                return "UPDATE p_user_points SET currentPoints = currentPoints + ?, totalEarnedPoints = totalEarnedPoints + ?, updatedAt = datetime('now') WHERE userId = 'default'";
            }
        };
        this.__preparedStmtOfSpendPointsFromDefault = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Same balance guard as the spendPoints statement, with the amount bound three
                // times: the subtraction, the spent total and the guard.
                return "UPDATE p_user_points SET currentPoints = currentPoints - ?, totalSpentPoints = totalSpentPoints + ?, updatedAt = datetime('now') WHERE userId = 'default' AND currentPoints >= ?";
            }
        };
        this.__preparedStmtOfInitDefaultUser = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The id column is left out so the database chooses it, and all three counters
                // start at 0. OR IGNORE means a constraint conflict keeps the existing row
                // unchanged instead of raising an error.
                return "INSERT OR IGNORE INTO p_user_points (userId, currentPoints, totalEarnedPoints, totalSpentPoints, createdAt, updatedAt) VALUES ('default', 0, 0, 0, datetime('now'), datetime('now'))";
            }
        };
    }

    /**
     * Bridges the BaseEntity overload to the typed insert by a cast, so passing any other
     * BaseEntity subtype throws ClassCastException before anything is written.
     */
    @Override
    public long insert(final BaseEntity entity) {
        return insert((PUserPoints) entity);
    }

    /**
     * Delegates to query(int), so it returns null when no row has that id.
     */
    @Override
    public PUserPoints queryById(final int id) {
        return query(id);
    }

    // No type converters beyond the DAO's own date converter are required.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Blocking insert that returns the row id reported by insertAndReturnId.
     * assertNotSuspendingTransaction fails fast if it is called on a thread that holds a coroutine
     * transaction.
     */
    @Override
    public long insert(final PUserPoints entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the write back.
            long _result = this.__insertionAdapterOfPUserPoints.insertAndReturnId(entity);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public PUserPoints query(int id) {
        // The second argument of acquire is the number of bind arguments, which must match the
        // single placeholder; LIMIT 1 stops reading after the first match.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from p_user_points where id=? LIMIT 1", 1);
        _statement.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.__db;
        DateConverter dateConverter = this.dateConverter;
        // The false flag asks for a cursor that is not copied into memory first, and the null
        // means no cancellation signal is attached to this blocking read.
        Cursor _cursor = DBUtil.query(roomDatabase, _statement, false, null);
        try {
            // Indexes are looked up by column name once, before the row is read, so the order of
            // columns in select * does not matter; a missing column throws instead of reading the
            // wrong field.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            int _cursorIndexOfCurrentPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPoints");
            int _cursorIndexOfTotalEarnedPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "totalEarnedPoints");
            int _cursorIndexOfTotalSpentPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSpentPoints");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
            // Stays null when no row has the id, so callers get null rather than an exception for
            // an unknown id.
            PUserPoints _result = null;
            if (_cursor.moveToFirst()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                // readTimestamp returns a Long that is null for a NULL column, and the null check
                // keeps a missing date as a null Date instead of converting it.
                Long _tmp = DateConverter.readTimestamp(_cursor, _cursorIndexOfCreatedAt);
                Date _tmpCreatedAt = _tmp == null ? null : dateConverter.toDate(_tmp.longValue());
                Long _tmp_1 = DateConverter.readTimestamp(_cursor, _cursorIndexOfUpdatedAt);
                Date _tmpUpdatedAt = _tmp_1 == null ? null : dateConverter.toDate(_tmp_1.longValue());
                int _tmpCurrentPoints = _cursor.getInt(_cursorIndexOfCurrentPoints);
                int _tmpTotalEarnedPoints = _cursor.getInt(_cursorIndexOfTotalEarnedPoints);
                int _tmpTotalSpentPoints = _cursor.getInt(_cursorIndexOfTotalSpentPoints);
                // isNull is checked before getString so that a NULL column comes back as a Java
                // null.
                String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                String _tmpExtraInfo = _cursor.isNull(_cursorIndexOfExtraInfo) ? null : _cursor.getString(_cursorIndexOfExtraInfo);
                _result = new PUserPoints(_tmpId, _tmpCreatedAt, _tmpUpdatedAt, _tmpCurrentPoints, _tmpTotalEarnedPoints, _tmpTotalSpentPoints, _tmpUserId, _tmpExtraInfo);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released back to Room's pool, because
            // the statement must not be reused while the cursor still depends on it.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PUserPoints> queryAll() {
        // Orders by createdAt descending, so the newest row comes first; there are no arguments,
        // so the count is 0.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from p_user_points order by createdAt desc", 0);
        this.__db.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.__db;
        DateConverter dateConverter = this.dateConverter;
        Cursor _cursor = DBUtil.query(roomDatabase, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            int _cursorIndexOfCurrentPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPoints");
            int _cursorIndexOfTotalEarnedPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "totalEarnedPoints");
            int _cursorIndexOfTotalSpentPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSpentPoints");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
            // The list is sized to the cursor's row count; an empty table gives an empty list, not
            // null.
            List<PUserPoints> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                Long _tmp = DateConverter.readTimestamp(_cursor, _cursorIndexOfCreatedAt);
                Date _tmpCreatedAt = _tmp == null ? null : dateConverter.toDate(_tmp.longValue());
                Long _tmp_1 = DateConverter.readTimestamp(_cursor, _cursorIndexOfUpdatedAt);
                Date _tmpUpdatedAt = _tmp_1 == null ? null : dateConverter.toDate(_tmp_1.longValue());
                int _tmpCurrentPoints = _cursor.getInt(_cursorIndexOfCurrentPoints);
                int _tmpTotalEarnedPoints = _cursor.getInt(_cursorIndexOfTotalEarnedPoints);
                int _tmpTotalSpentPoints = _cursor.getInt(_cursorIndexOfTotalSpentPoints);
                String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                String _tmpExtraInfo = _cursor.isNull(_cursorIndexOfExtraInfo) ? null : _cursor.getString(_cursorIndexOfExtraInfo);
                _result.add(new PUserPoints(_tmpId, _tmpCreatedAt, _tmpUpdatedAt, _tmpCurrentPoints, _tmpTotalEarnedPoints, _tmpTotalSpentPoints, _tmpUserId, _tmpExtraInfo));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The query is built and bound on the calling thread, but the Callable runs later inside
     * CoroutinesRoom.execute. The false flag means no transaction is opened, and the cancellation
     * signal lets a cancelled coroutine stop the running query.
     */
    @Override
    public Object queryAllSuspend(Continuation<? super List<PUserPoints>> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from p_user_points order by createdAt desc", 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        Callable<List<PUserPoints>> _callable = new Callable<List<PUserPoints>>() {
            @Override
            public List<PUserPoints> call() {
                // The statement is released in the Callable's finally block, not in the outer
                // method, because it is only used when the Callable actually runs.
                Cursor _cursor = DBUtil.query(UserPointsDaoImpl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                    int _cursorIndexOfCurrentPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPoints");
                    int _cursorIndexOfTotalEarnedPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "totalEarnedPoints");
                    int _cursorIndexOfTotalSpentPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSpentPoints");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
                    List<PUserPoints> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        Long _tmp = DateConverter.readTimestamp(_cursor, _cursorIndexOfCreatedAt);
                        Date _tmpCreatedAt = _tmp == null ? null : UserPointsDaoImpl.this.dateConverter.toDate(_tmp.longValue());
                        Long _tmp_1 = DateConverter.readTimestamp(_cursor, _cursorIndexOfUpdatedAt);
                        Date _tmpUpdatedAt = _tmp_1 == null ? null : UserPointsDaoImpl.this.dateConverter.toDate(_tmp_1.longValue());
                        int _tmpCurrentPoints = _cursor.getInt(_cursorIndexOfCurrentPoints);
                        int _tmpTotalEarnedPoints = _cursor.getInt(_cursorIndexOfTotalEarnedPoints);
                        int _tmpTotalSpentPoints = _cursor.getInt(_cursorIndexOfTotalSpentPoints);
                        String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                        String _tmpExtraInfo = _cursor.isNull(_cursorIndexOfExtraInfo) ? null : _cursor.getString(_cursorIndexOfExtraInfo);
                        _result.add(new PUserPoints(_tmpId, _tmpCreatedAt, _tmpUpdatedAt, _tmpCurrentPoints, _tmpTotalEarnedPoints, _tmpTotalSpentPoints, _tmpUserId, _tmpExtraInfo));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        // The Object result is either the list itself or Kotlin's suspended marker, and the list
        // is then delivered through the continuation.
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, _callable, continuation);
    }

    /**
     * Same single-row read as query(int), but it takes a long id and runs as a coroutine; it
     * yields null when no row matches.
     */
    @Override
    public Object querySuspend(final long id, Continuation<? super PUserPoints> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from p_user_points where id=? LIMIT 1", 1);
        _statement.bindLong(1, id);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        Callable<PUserPoints> _callable = new Callable<PUserPoints>() {
            @Override
            public PUserPoints call() {
                Cursor _cursor = DBUtil.query(UserPointsDaoImpl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                    int _cursorIndexOfCurrentPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPoints");
                    int _cursorIndexOfTotalEarnedPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "totalEarnedPoints");
                    int _cursorIndexOfTotalSpentPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSpentPoints");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
                    PUserPoints _result = null;
                    if (_cursor.moveToFirst()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        Long _tmp = DateConverter.readTimestamp(_cursor, _cursorIndexOfCreatedAt);
                        Date _tmpCreatedAt = _tmp == null ? null : UserPointsDaoImpl.this.dateConverter.toDate(_tmp.longValue());
                        Long _tmp_1 = DateConverter.readTimestamp(_cursor, _cursorIndexOfUpdatedAt);
                        Date _tmpUpdatedAt = _tmp_1 == null ? null : UserPointsDaoImpl.this.dateConverter.toDate(_tmp_1.longValue());
                        int _tmpCurrentPoints = _cursor.getInt(_cursorIndexOfCurrentPoints);
                        int _tmpTotalEarnedPoints = _cursor.getInt(_cursorIndexOfTotalEarnedPoints);
                        int _tmpTotalSpentPoints = _cursor.getInt(_cursorIndexOfTotalSpentPoints);
                        String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                        String _tmpExtraInfo = _cursor.isNull(_cursorIndexOfExtraInfo) ? null : _cursor.getString(_cursorIndexOfExtraInfo);
                        _result = new PUserPoints(_tmpId, _tmpCreatedAt, _tmpUpdatedAt, _tmpCurrentPoints, _tmpTotalEarnedPoints, _tmpTotalSpentPoints, _tmpUserId, _tmpExtraInfo);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, _callable, continuation);
    }

    /**
     * Returns the first row whose userId equals the argument; with LIMIT 1, only one of several
     * rows sharing a userId is returned.
     */
    @Override
    public Object queryByUserId(final String userId, Continuation<? super PUserPoints> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from p_user_points where userId = ? LIMIT 1", 1);
        _statement.bindString(1, userId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        Callable<PUserPoints> _callable = new Callable<PUserPoints>() {
            @Override
            public PUserPoints call() {
                Cursor _cursor = DBUtil.query(UserPointsDaoImpl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                    int _cursorIndexOfCurrentPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPoints");
                    int _cursorIndexOfTotalEarnedPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "totalEarnedPoints");
                    int _cursorIndexOfTotalSpentPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSpentPoints");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
                    PUserPoints _result = null;
                    if (_cursor.moveToFirst()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        Long _tmp = DateConverter.readTimestamp(_cursor, _cursorIndexOfCreatedAt);
                        Date _tmpCreatedAt = _tmp == null ? null : UserPointsDaoImpl.this.dateConverter.toDate(_tmp.longValue());
                        Long _tmp_1 = DateConverter.readTimestamp(_cursor, _cursorIndexOfUpdatedAt);
                        Date _tmpUpdatedAt = _tmp_1 == null ? null : UserPointsDaoImpl.this.dateConverter.toDate(_tmp_1.longValue());
                        int _tmpCurrentPoints = _cursor.getInt(_cursorIndexOfCurrentPoints);
                        int _tmpTotalEarnedPoints = _cursor.getInt(_cursorIndexOfTotalEarnedPoints);
                        int _tmpTotalSpentPoints = _cursor.getInt(_cursorIndexOfTotalSpentPoints);
                        String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                        String _tmpExtraInfo = _cursor.isNull(_cursorIndexOfExtraInfo) ? null : _cursor.getString(_cursorIndexOfExtraInfo);
                        _result = new PUserPoints(_tmpId, _tmpCreatedAt, _tmpUpdatedAt, _tmpCurrentPoints, _tmpTotalEarnedPoints, _tmpTotalSpentPoints, _tmpUserId, _tmpExtraInfo);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, _callable, continuation);
    }

    /**
     * The userId is the literal 'default' inside the SQL, so acquire is told there are no
     * arguments and nothing is bound.
     */
    @Override
    public Object queryDefaultUser(Continuation<? super PUserPoints> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from p_user_points where userId = 'default' LIMIT 1", 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        Callable<PUserPoints> _callable = new Callable<PUserPoints>() {
            @Override
            public PUserPoints call() {
                Cursor _cursor = DBUtil.query(UserPointsDaoImpl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                    int _cursorIndexOfCurrentPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPoints");
                    int _cursorIndexOfTotalEarnedPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "totalEarnedPoints");
                    int _cursorIndexOfTotalSpentPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSpentPoints");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
                    PUserPoints _result = null;
                    if (_cursor.moveToFirst()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        Long _tmp = DateConverter.readTimestamp(_cursor, _cursorIndexOfCreatedAt);
                        Date _tmpCreatedAt = _tmp == null ? null : UserPointsDaoImpl.this.dateConverter.toDate(_tmp.longValue());
                        Long _tmp_1 = DateConverter.readTimestamp(_cursor, _cursorIndexOfUpdatedAt);
                        Date _tmpUpdatedAt = _tmp_1 == null ? null : UserPointsDaoImpl.this.dateConverter.toDate(_tmp_1.longValue());
                        int _tmpCurrentPoints = _cursor.getInt(_cursorIndexOfCurrentPoints);
                        int _tmpTotalEarnedPoints = _cursor.getInt(_cursorIndexOfTotalEarnedPoints);
                        int _tmpTotalSpentPoints = _cursor.getInt(_cursorIndexOfTotalSpentPoints);
                        String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                        String _tmpExtraInfo = _cursor.isNull(_cursorIndexOfExtraInfo) ? null : _cursor.getString(_cursorIndexOfExtraInfo);
                        _result = new PUserPoints(_tmpId, _tmpCreatedAt, _tmpUpdatedAt, _tmpCurrentPoints, _tmpTotalEarnedPoints, _tmpTotalSpentPoints, _tmpUserId, _tmpExtraInfo);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, _callable, continuation);
    }

    /**
     * Passing true to execute runs the Callable in Room's transaction context. The result is the
     * number of rows the adapter deleted: 1 when a row with the entity's id existed, and 0
     * otherwise.
     */
    @Override
    public Object delete(final PUserPoints entity, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                UserPointsDaoImpl.this.__db.beginTransaction();
                try {
                    int _total = UserPointsDaoImpl.this.__deletionAdapterOfPUserPoints.handle(entity);
                    UserPointsDaoImpl.this.__db.setTransactionSuccessful();
                    return Integer.valueOf(_total);
                } finally {
                    UserPointsDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns the number of rows changed; an entity whose id matches no row changes nothing and
     * returns 0, and nothing is inserted.
     */
    @Override
    public Object update(final PUserPoints entity, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                UserPointsDaoImpl.this.__db.beginTransaction();
                try {
                    int _total = UserPointsDaoImpl.this.__updateAdapterOfPUserPoints.handle(entity);
                    UserPointsDaoImpl.this.__db.setTransactionSuccessful();
                    return Integer.valueOf(_total);
                } finally {
                    UserPointsDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Coroutine form of insert that uses the same INSERT OR REPLACE adapter, so it also overwrites
     * a row with the same id and reports the row id as a Long.
     */
    @Override
    public Object insertSuspend(final PUserPoints entity, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() {
                UserPointsDaoImpl.this.__db.beginTransaction();
                try {
                    long _total = UserPointsDaoImpl.this.__insertionAdapterOfPUserPoints.insertAndReturnId(entity);
                    UserPointsDaoImpl.this.__db.setTransactionSuccessful();
                    return Long.valueOf(_total);
                } finally {
                    UserPointsDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * The statement is acquired outside the transaction, and the outer finally releases it even
     * when the delete or the commit throws.
     */
    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        try {
            this.__db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Coroutine form of deleteAll; it returns Unit because the number of deleted rows is not
     * reported.
     */
    @Override
    public Object deleteAllSuspend(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement _stmt = UserPointsDaoImpl.this.__preparedStmtOfDeleteAll.acquire();
                try {
                    UserPointsDaoImpl.this.__db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        UserPointsDaoImpl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        UserPointsDaoImpl.this.__db.endTransaction();
                    }
                } finally {
                    UserPointsDaoImpl.this.__preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * The SQL turns the match count into 0 or 1, and getInt(0) != 0 maps that to a Boolean. An
     * aggregate always yields one row, so the false branch only guards an empty cursor. The match
     * uses =, so a row with a NULL userId is never counted.
     */
    @Override
    public Object userExists(final String userId, Continuation<? super Boolean> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select case when count(*) > 0 then 1 else 0 end from p_user_points where userId = ?", 1);
        _statement.bindString(1, userId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        Callable<Boolean> _callable = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Boolean _result;
                Cursor _cursor = DBUtil.query(UserPointsDaoImpl.this.__db, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        int _tmp = _cursor.getInt(0);
                        _result = Boolean.valueOf(_tmp != 0);
                    } else {
                        _result = false;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, _callable, continuation);
    }

    /**
     * Returns null both when no row has the userId and when its currentPoints is NULL, which lets
     * callers tell a missing user apart from a balance of 0.
     */
    @Override
    public Object getCurrentPoints(final String userId, Continuation<? super Integer> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select currentPoints from p_user_points where userId = ? LIMIT 1", 1);
        _statement.bindString(1, userId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        Callable<Integer> _callable = new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor _cursor = DBUtil.query(UserPointsDaoImpl.this.__db, _statement, false, null);
                try {
                    Integer valueOf = _cursor.moveToFirst() && !_cursor.isNull(0) ? Integer.valueOf(_cursor.getInt(0)) : null;
                    return valueOf;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, _callable, continuation);
    }

    /**
     * The result is the number of rows changed. For example, a user with 10 points who is given 5
     * ends with 15 and 5 more earned, and the method returns 1. An unknown userId changes nothing
     * and returns 0.
     */
    @Override
    public Object addPoints(final String userId, final int points, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                Integer _result;
                // Arguments are bound before the transaction starts, and their order follows the
                // placeholders: the amount at 1 and 2, then the userId at 3.
                SupportSQLiteStatement _stmt = UserPointsDaoImpl.this.__preparedStmtOfAddPoints.acquire();
                _stmt.bindLong(1, points);
                _stmt.bindLong(2, points);
                _stmt.bindString(3, userId);
                try {
                    UserPointsDaoImpl.this.__db.beginTransaction();
                    try {
                        _result = Integer.valueOf(_stmt.executeUpdateDelete());
                        UserPointsDaoImpl.this.__db.setTransactionSuccessful();
                    } finally {
                        UserPointsDaoImpl.this.__db.endTransaction();
                    }
                } finally {
                    UserPointsDaoImpl.this.__preparedStmtOfAddPoints.release(_stmt);
                }
                return _result;
            }
        }, continuation);
    }

    /**
     * A result of 0 means either that no row has the userId or that the balance was below the
     * amount; this count alone does not say which.
     */
    @Override
    public Object spendPoints(final String userId, final int points, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                Integer _result;
                SupportSQLiteStatement _stmt = UserPointsDaoImpl.this.__preparedStmtOfSpendPoints.acquire();
                _stmt.bindLong(1, points);
                _stmt.bindLong(2, points);
                _stmt.bindString(3, userId);
                // The fourth placeholder is the guard currentPoints >= ?, so the same amount is
                // bound a third time.
                _stmt.bindLong(4, points);
                try {
                    UserPointsDaoImpl.this.__db.beginTransaction();
                    try {
                        _result = Integer.valueOf(_stmt.executeUpdateDelete());
                        UserPointsDaoImpl.this.__db.setTransactionSuccessful();
                    } finally {
                        UserPointsDaoImpl.this.__db.endTransaction();
                    }
                } finally {
                    UserPointsDaoImpl.this.__preparedStmtOfSpendPoints.release(_stmt);
                }
                return _result;
            }
        }, continuation);
    }

    /**
     * Reads only the earned total for the first row with this userId, and yields null when there
     * is no such row or the value is NULL.
     */
    @Override
    public Object getTotalEarnedPoints(final String userId, Continuation<? super Integer> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select totalEarnedPoints from p_user_points where userId = ? LIMIT 1", 1);
        _statement.bindString(1, userId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        Callable<Integer> _callable = new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor _cursor = DBUtil.query(UserPointsDaoImpl.this.__db, _statement, false, null);
                try {
                    Integer valueOf = _cursor.moveToFirst() && !_cursor.isNull(0) ? Integer.valueOf(_cursor.getInt(0)) : null;
                    return valueOf;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, _callable, continuation);
    }

    /**
     * Same pattern as getTotalEarnedPoints, applied to the spent total.
     */
    @Override
    public Object getTotalSpentPoints(final String userId, Continuation<? super Integer> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select totalSpentPoints from p_user_points where userId = ? LIMIT 1", 1);
        _statement.bindString(1, userId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        Callable<Integer> _callable = new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor _cursor = DBUtil.query(UserPointsDaoImpl.this.__db, _statement, false, null);
                try {
                    Integer valueOf = _cursor.moveToFirst() && !_cursor.isNull(0) ? Integer.valueOf(_cursor.getInt(0)) : null;
                    return valueOf;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, _callable, continuation);
    }

    /**
     * count(*) always yields exactly one row, so the 0 fallback only covers an empty cursor.
     */
    @Override
    public Object getUserCount(Continuation<? super Integer> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select count(*) from p_user_points", 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        Callable<Integer> _callable = new Callable<Integer>() {
            @Override
            public Integer call() {
                Integer _result;
                Cursor _cursor = DBUtil.query(UserPointsDaoImpl.this.__db, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        int _tmp = _cursor.getInt(0);
                        _result = Integer.valueOf(_tmp);
                    } else {
                        _result = 0;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, _callable, continuation);
    }

    /**
     * The invalidation tracker watches p_user_points, so any committed write to that table reruns
     * the query and emits the default user's new balance, or null when there is no default row.
     * The false flag means the query runs outside a transaction.
     */
    @Override
    public LiveData<Integer> getCurrentPointsLiveData() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select currentPoints from p_user_points where userId = 'default' LIMIT 1", 0);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"p_user_points"}, false, new Callable<Integer>() {
            @Override
            public Integer call() {
                // The statement is not released after each run, because the same bound query is
                // executed again on every invalidation; only the cursor is closed here.
                Cursor _cursor = DBUtil.query(UserPointsDaoImpl.this.__db, _statement, false, null);
                try {
                    Integer valueOf = _cursor.moveToFirst() && !_cursor.isNull(0) ? Integer.valueOf(_cursor.getInt(0)) : null;
                    return valueOf;
                } finally {
                    _cursor.close();
                }
            }

            // The query is re-run on every invalidation, so it is released only with the callable.
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Changes only the 'default' row and returns the number of rows changed; this is 0 until
     * initDefaultUser or an insert has created that row.
     */
    @Override
    public Object addPointsToDefault(final int points, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                Integer _result;
                SupportSQLiteStatement _stmt = UserPointsDaoImpl.this.__preparedStmtOfAddPointsToDefault.acquire();
                _stmt.bindLong(1, points);
                _stmt.bindLong(2, points);
                try {
                    UserPointsDaoImpl.this.__db.beginTransaction();
                    try {
                        _result = Integer.valueOf(_stmt.executeUpdateDelete());
                        UserPointsDaoImpl.this.__db.setTransactionSuccessful();
                    } finally {
                        UserPointsDaoImpl.this.__db.endTransaction();
                    }
                } finally {
                    UserPointsDaoImpl.this.__preparedStmtOfAddPointsToDefault.release(_stmt);
                }
                return _result;
            }
        }, continuation);
    }

    /**
     * Like spendPoints, but for the 'default' row; 0 means the row is missing or its balance is
     * below the amount.
     */
    @Override
    public Object spendPointsFromDefault(final int points, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                Integer _result;
                SupportSQLiteStatement _stmt = UserPointsDaoImpl.this.__preparedStmtOfSpendPointsFromDefault.acquire();
                _stmt.bindLong(1, points);
                _stmt.bindLong(2, points);
                _stmt.bindLong(3, points);
                try {
                    UserPointsDaoImpl.this.__db.beginTransaction();
                    try {
                        _result = Integer.valueOf(_stmt.executeUpdateDelete());
                        UserPointsDaoImpl.this.__db.setTransactionSuccessful();
                    } finally {
                        UserPointsDaoImpl.this.__db.endTransaction();
                    }
                } finally {
                    UserPointsDaoImpl.this.__preparedStmtOfSpendPointsFromDefault.release(_stmt);
                }
                return _result;
            }
        }, continuation);
    }

    /**
     * One-off read of the same value that getCurrentPointsLiveData observes; its statement is
     * released after the single run.
     */
    @Override
    public Object getDefaultUserCurrentPoints(Continuation<? super Integer> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select currentPoints from p_user_points where userId = 'default' LIMIT 1", 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        Callable<Integer> _callable = new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor _cursor = DBUtil.query(UserPointsDaoImpl.this.__db, _statement, false, null);
                try {
                    Integer valueOf = _cursor.moveToFirst() && !_cursor.isNull(0) ? Integer.valueOf(_cursor.getInt(0)) : null;
                    return valueOf;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, _callable, continuation);
    }

    /**
     * Same 0 or 1 count check as userExists, with the userId fixed to 'default', so nothing is
     * bound.
     */
    @Override
    public Object defaultUserExists(Continuation<? super Boolean> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select case when count(*) > 0 then 1 else 0 end from p_user_points where userId = 'default'", 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        Callable<Boolean> _callable = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Boolean _result;
                Cursor _cursor = DBUtil.query(UserPointsDaoImpl.this.__db, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        int _tmp = _cursor.getInt(0);
                        _result = Boolean.valueOf(_tmp != 0);
                    } else {
                        _result = false;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, _callable, continuation);
    }

    /**
     * Runs the INSERT OR IGNORE statement with executeInsert and drops the returned row id. It
     * should run before the default-row point methods, which change no rows while that row is
     * absent.
     */
    @Override
    public Object initDefaultUser(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement _stmt = UserPointsDaoImpl.this.__preparedStmtOfInitDefaultUser.acquire();
                try {
                    UserPointsDaoImpl.this.__db.beginTransaction();
                    try {
                        _stmt.executeInsert();
                        UserPointsDaoImpl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        UserPointsDaoImpl.this.__db.endTransaction();
                    }
                } finally {
                    UserPointsDaoImpl.this.__preparedStmtOfInitDefaultUser.release(_stmt);
                }
            }
        }, continuation);
    }
}
