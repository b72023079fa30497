/*
 * Reads and writes habit rows in the p_habit table through a Room database, turning each row into
 * a PHabit and back. Writes go through four statement holders built once in the constructor: an
 * insert-or-replace adapter, a delete-by-id adapter, an update-by-id adapter and a shared
 * delete-all statement. Each write runs inside a database transaction that commits only when the
 * statement completes without throwing. Reads acquire a pooled RoomSQLiteQuery, bind their
 * arguments, walk a cursor column by column, and close the cursor in a finally block. Blocking
 * methods run on the caller's thread, Continuation-taking methods hand a Callable to
 * CoroutinesRoom.execute, and the LiveData methods re-run their query when the invalidation
 * tracker reports a change to p_habit.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import app.util.BaseEntity;
import name.sydalia.habit.dao.HabitDao;
import name.sydalia.habit.entity.PHabit;

import kotlin.Unit;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.coroutines.Continuation;

import converter.DateConverter;

/**
 * Implements HabitDao against one RoomDatabase. An instance keeps no row data between calls, only
 * the database, the date converter and the reusable statement holders, so every method works from
 * what it reads or binds at call time. Booleans are stored as 1 or 0, and createdAt is stored as
 * the long that DateConverter produces.
 */
public final class HabitDaoImpl implements HabitDao {

    /**
     * The database that every statement and query runs against. Transactions, the invalidation
     * tracker behind the LiveData methods, and the executors that CoroutinesRoom uses all come
     * from this one instance.
     */
    public final RoomDatabase database;

    /**
     * Converts createdAt between Date and the stored number. The two write adapters call
     * toTimestamp, and every read path calls toDate, but only after checking that the column is
     * not NULL.
     */
    public final DateConverter dateConverter = new DateConverter();

    /**
     * Holds the INSERT OR REPLACE statement. Both insert and insertSuspend call insertAndReturnId
     * on it, so a row is stored the same way whichever entry point is used.
     */
    public final EntityInsertionAdapter<PHabit> insertionAdapter;

    /**
     * Holds the delete-by-id statement. Only delete uses it, through handle, which reports how
     * many rows went.
     */
    public final EntityDeletionOrUpdateAdapter<PHabit> deletionAdapter;

    /**
     * Holds the update-by-id statement. Only update uses it, through handle, which reports how
     * many rows changed.
     */
    public final EntityDeletionOrUpdateAdapter<PHabit> updateAdapter;

    /**
     * One compiled statement that deletes every row, handed out by acquire and taken back by
     * release. deleteAll and deleteAllSuspend share it, so each call must release exactly what it
     * acquired.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Builds the four statement holders around the given database. Each holder supplies its SQL
     * through createQuery and compiles it when first acquired, so constructing the DAO runs no
     * SQL.
     */
    public HabitDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PHabit>(database) {
            @Override
            public String createQuery() {
                // Sixteen placeholders match the sixteen listed columns in order, and bind fills
                // them by those same positions. nullif(?, 0) sends an id of 0 as NULL rather than
                // as key 0. When id is an INTEGER PRIMARY KEY, SQLite then assigns a fresh rowid.
                // Any other id is written as given, and OR REPLACE makes it overwrite the row
                // already holding that id. For example, id 0 yields a new row, while id 7 replaces
                // row 7 if one exists.
                return "INSERT OR REPLACE INTO `p_habit` (`id`,`createdAt`,`title`,`desc`,`icon`,`isArchives`,`isWriteNote`,`isFold`,`customUnit`,`setDefaultValue`,`unitAmount`,`unitTitle`,`sortIndex`,`extraInfo`,`difficultyLevel`,`enablePoints`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final PHabit entity) {
                statement.bindLong(1, entity.getId());
                // createdAt is bound as the long returned by dateConverter.toTimestamp. Each read
                // path turns it back with toDate.
                statement.bindLong(2, dateConverter.toTimestamp(entity.getCreatedAt()));
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                if (entity.getDesc() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDesc());
                }
                if (entity.getIcon() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getIcon());
                }
                // Each boolean goes in as 1 or 0. Readers treat any non-zero value as true, so the
                // stored form and the read form agree for these two values.
                final int _tmp = entity.isArchives() ? 1 : 0;
                statement.bindLong(6, _tmp);
                final int _tmp_1 = entity.isWriteNote() ? 1 : 0;
                statement.bindLong(7, _tmp_1);
                final int _tmp_2 = entity.isFold() ? 1 : 0;
                statement.bindLong(8, _tmp_2);
                // The valueType flag is written to the customUnit column. Every read path maps
                // customUnit back to setValueType, so a rename must touch both sides.
                final int _tmp_3 = entity.isValueType() ? 1 : 0;
                statement.bindLong(9, _tmp_3);
                final int _tmp_4 = entity.getSetDefaultValue() ? 1 : 0;
                statement.bindLong(10, _tmp_4);
                if (entity.getUnitAmount() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getUnitAmount());
                }
                if (entity.getUnitTitle() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getUnitTitle());
                }
                // sortIndex and, below, difficultyLevel are ints widened to long for binding. They
                // are never null here.
                statement.bindLong(13, entity.getSortIndex());
                if (entity.getExtraInfo() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getExtraInfo());
                }
                statement.bindLong(15, entity.getDifficultyLevel());
                final int _tmp_5 = entity.getEnablePoints() ? 1 : 0;
                statement.bindLong(16, _tmp_5);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PHabit>(database) {
            @Override
            public String createQuery() {
                // Deletes only rows whose id matches. An entity whose id is in no row deletes
                // nothing, and handle then returns 0.
                return "DELETE FROM `p_habit` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final PHabit entity) {
                // Only the id is taken from the entity, so its other fields have no effect on
                // which row is removed.
                statement.bindLong(1, entity.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PHabit>(database) {
            @Override
            public String createQuery() {
                // Seventeen placeholders: sixteen SET values, then the id for the WHERE clause at
                // position 17. Positions 1 and 17 both get entity.getId(), so the row keeps its
                // own id. OR REPLACE means a unique-constraint clash during the update removes the
                // clashing row instead of failing the statement.
                return "UPDATE OR REPLACE `p_habit` SET `id` = ?,`createdAt` = ?,`title` = ?,`desc` = ?,`icon` = ?,`isArchives` = ?,`isWriteNote` = ?,`isFold` = ?,`customUnit` = ?,`setDefaultValue` = ?,`unitAmount` = ?,`unitTitle` = ?,`sortIndex` = ?,`extraInfo` = ?,`difficultyLevel` = ?,`enablePoints` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final PHabit entity) {
                statement.bindLong(1, entity.getId());
                // Uses the same converter as the insert path, so an updated createdAt is stored in
                // the same numeric form that readers expect.
                statement.bindLong(2, dateConverter.toTimestamp(entity.getCreatedAt()));
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                if (entity.getDesc() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDesc());
                }
                if (entity.getIcon() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getIcon());
                }
                final int _tmp = entity.isArchives() ? 1 : 0;
                statement.bindLong(6, _tmp);
                final int _tmp_1 = entity.isWriteNote() ? 1 : 0;
                statement.bindLong(7, _tmp_1);
                final int _tmp_2 = entity.isFold() ? 1 : 0;
                statement.bindLong(8, _tmp_2);
                // As in the insert adapter, valueType is written to the customUnit column.
                final int _tmp_3 = entity.isValueType() ? 1 : 0;
                statement.bindLong(9, _tmp_3);
                final int _tmp_4 = entity.getSetDefaultValue() ? 1 : 0;
                statement.bindLong(10, _tmp_4);
                if (entity.getUnitAmount() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getUnitAmount());
                }
                if (entity.getUnitTitle() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getUnitTitle());
                }
                statement.bindLong(13, entity.getSortIndex());
                if (entity.getExtraInfo() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getExtraInfo());
                }
                statement.bindLong(15, entity.getDifficultyLevel());
                final int _tmp_5 = entity.getEnablePoints() ? 1 : 0;
                statement.bindLong(16, _tmp_5);
                // Position 17 is the WHERE key. It must equal the id of an existing row, or
                // nothing matches and handle returns 0.
                statement.bindLong(17, entity.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so executing it removes every habit row.
                final String _query = "DELETE FROM p_habit";
                return _query;
            }
        };
    }

    @Override
    public long insert(final BaseEntity entity) {
        // Casts to PHabit and uses the typed insert. Any other BaseEntity subtype fails with
        // ClassCastException before the database is touched.
        return insert((PHabit) entity);
    }

    @Override
    public PHabit queryById(final int id) {
        // Delegates to query, so it returns null when no row has this id.
        return query(id);
    }

    @Override
    public LiveData<List<PHabit>> queryHabitsLive() {
        // The LiveData re-runs the lambda whenever the invalidation tracker sees a write to
        // p_habit. The false argument means each run is not wrapped in a transaction. Each run
        // acquires its own RoomSQLiteQuery and releases it in finally, so nothing is held between
        // runs.
        return database.getInvalidationTracker().createLiveData(new String[]{"p_habit"}, false, () -> {
            final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                    "select * from p_habit where isArchives = 0 order by sortIndex ASC, createdAt DESC", 0);
            final List<PHabit> result = new ArrayList<>();
            // The false argument reads the cursor directly instead of copying it first, and null
            // passes no cancellation signal.
            final Cursor cursor = DBUtil.query(database, statement, false, null);
            try {
                while (cursor.moveToNext()) {
                    // Each row is mapped by readHabit, which looks columns up by name. That is
                    // unlike the other queries, which look the indexes up once before their loops.
                    result.add(readHabit(cursor));
                }
                return result;
            } finally {
                cursor.close();
                statement.release();
            }
        });
    }

    /**
     * Builds one PHabit from the cursor's current row. The caller positions the cursor, and this
     * method never moves it. Each column index is found by name on every call, and
     * getColumnIndexOrThrow throws if the result lacks that column. createdAt and the text columns
     * go through the DaoQueries helpers. Flag columns become true for any non-zero value, so 1 and
     * 2 both read as true and only 0 reads as false.
     */
    private PHabit readHabit(final Cursor cursor) {
        final PHabit habit = new PHabit();
        habit.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        habit.setCreatedAt(DaoQueries.dateOrNull(cursor, "createdAt"));
        habit.setTitle(DaoQueries.stringOrNull(cursor, "title"));
        habit.setDesc(DaoQueries.stringOrNull(cursor, "desc"));
        habit.setIcon(DaoQueries.stringOrNull(cursor, "icon"));
        habit.setArchives(cursor.getInt(cursor.getColumnIndexOrThrow("isArchives")) != 0);
        habit.setWriteNote(cursor.getInt(cursor.getColumnIndexOrThrow("isWriteNote")) != 0);
        habit.setFold(cursor.getInt(cursor.getColumnIndexOrThrow("isFold")) != 0);
        // The customUnit column fills valueType, matching what the write adapters store there.
        habit.setValueType(cursor.getInt(cursor.getColumnIndexOrThrow("customUnit")) != 0);
        habit.setSetDefaultValue(cursor.getInt(cursor.getColumnIndexOrThrow("setDefaultValue")) != 0);
        habit.setUnitAmount(DaoQueries.stringOrNull(cursor, "unitAmount"));
        habit.setUnitTitle(DaoQueries.stringOrNull(cursor, "unitTitle"));
        habit.setSortIndex(cursor.getInt(cursor.getColumnIndexOrThrow("sortIndex")));
        habit.setExtraInfo(DaoQueries.stringOrNull(cursor, "extraInfo"));
        habit.setDifficultyLevel(cursor.getInt(cursor.getColumnIndexOrThrow("difficultyLevel")));
        habit.setEnablePoints(cursor.getInt(cursor.getColumnIndexOrThrow("enablePoints")) != 0);
        return habit;
    }

    /**
     * Returns the shared empty list from Collections as a raw List. Adding to it throws
     * UnsupportedOperationException, and using it as a typed list is an unchecked conversion.
     */
    public static List getEmptyList() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public long insert(final PHabit obj) {
        // Asserts that the caller is not inside a suspending transaction before this blocking call
        // starts its own transaction on the current thread.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the rowid SQLite reports for the insert. For a new habit with id 0, that is
            // the key the table assigned. For an existing id, it is the rowid of the row that
            // replaced the old one.
            final long _result = this.insertionAdapter.insertAndReturnId(obj);
            // Marks the transaction for commit only after the insert has returned. If
            // insertAndReturnId throws, this line is skipped and endTransaction rolls the insert
            // back.
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction starts. The outer finally
        // therefore returns it to the holder even if beginTransaction or the delete throws.
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        try {
            this.database.beginTransaction();
            try {
                // The count of deleted rows returned here is not used. deleteAll reports nothing
                // to its caller.
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public Object insertSuspend(final PHabit obj, final Continuation<? super Long> $completion) {
        // The true argument asks CoroutinesRoom to run the Callable as a transaction on the
        // database's transaction executor, off the caller's thread. The returned Object is either
        // the Long result or Kotlin's suspension marker, with the value delivered later through
        // $completion.
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // The Callable still begins and ends its own transaction, so a throw from
                // insertAndReturnId rolls the insert back exactly as in the blocking insert.
                database.beginTransaction();
                try {
                    // The rowid is boxed to Long because the Callable and the continuation carry
                    // objects, not primitives.
                    final Long _result = insertionAdapter.insertAndReturnId(obj);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteAllSuspend(final Continuation<? super Unit> $completion) {
        // Mirrors deleteAll: the same shared statement, the same transaction and the same release
        // in finally. It runs through CoroutinesRoom instead of on the caller's thread.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
                try {
                    database.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        // Unit.INSTANCE is the value the Kotlin caller receives when the
                        // suspending delete completes.
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    // Releasing in the outer finally returns the shared statement even when the
                    // delete fails. Otherwise the holder would keep it marked as in use.
                    deleteAllStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object delete(final PHabit obj, final Continuation<? super Integer> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    // handle binds the entity's id and returns the number of rows deleted: 0 when
                    // no row has that id.
                    final int _total = deletionAdapter.handle(obj);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object update(final PHabit obj, final Continuation<? super Integer> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    // handle binds all seventeen positions and returns the number of rows updated:
                    // 0 when no row has the entity's id.
                    final int _total = updateAdapter.handle(obj);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public List<PHabit> queryAll() {
        // Unlike the other list queries, this one includes archived rows and orders only by
        // createdAt, newest first. SQLite sorts NULL below every value, so under DESC rows with a
        // NULL createdAt come last.
        final String _sql = "select * from p_habit order by createdAt desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Checked after the query is acquired but before it runs. If the assertion throws, the
        // pooled query is not released, because the try block has not yet been entered.
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indexes are looked up once, before the loop, and reused for every row. Each
            // lookup throws if the result lacks that column, so a renamed column fails here rather
            // than mid-row.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfIsArchives = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchives");
            final int _cursorIndexOfIsWriteNote = CursorUtil.getColumnIndexOrThrow(_cursor, "isWriteNote");
            final int _cursorIndexOfIsFold = CursorUtil.getColumnIndexOrThrow(_cursor, "isFold");
            // The customUnit column is read into valueType, the same pairing the write adapters
            // use.
            final int _cursorIndexOfIsValueType = CursorUtil.getColumnIndexOrThrow(_cursor, "customUnit");
            final int _cursorIndexOfSetDefaultValue = CursorUtil.getColumnIndexOrThrow(_cursor, "setDefaultValue");
            final int _cursorIndexOfUnitAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "unitAmount");
            final int _cursorIndexOfUnitTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "unitTitle");
            final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sortIndex");
            final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
            final int _cursorIndexOfDifficultyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "difficultyLevel");
            final int _cursorIndexOfEnablePoints = CursorUtil.getColumnIndexOrThrow(_cursor, "enablePoints");
            // The list is sized to the row count up front. With no rows it starts empty and is
            // returned empty, never null.
            final List<PHabit> _result = new ArrayList<PHabit>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PHabit _item;
                _item = new PHabit();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final Date _tmpCreatedAt;
                final Long _tmp;
                // Checked for NULL first because Cursor.getLong reads a NULL as 0. That would hand
                // toDate a number instead of leaving createdAt null.
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmp_1 = _tmp == null ? null : dateConverter.toDate(_tmp);
                _tmpCreatedAt = _tmp_1;
                _item.setCreatedAt(_tmpCreatedAt);
                final String _tmpTitle;
                // The same NULL check guards each text column, so a NULL column becomes a null
                // field rather than relying on getString's behaviour for NULL.
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final String _tmpDesc;
                if (_cursor.isNull(_cursorIndexOfDesc)) {
                    _tmpDesc = null;
                } else {
                    _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                }
                _item.setDesc(_tmpDesc);
                final String _tmpIcon;
                if (_cursor.isNull(_cursorIndexOfIcon)) {
                    _tmpIcon = null;
                } else {
                    _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                }
                _item.setIcon(_tmpIcon);
                final boolean _tmpIsArchives;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsArchives);
                // Any non-zero stored value counts as true. For example, 0 gives false while 1 or
                // 2 give true.
                _tmpIsArchives = _tmp_2 != 0;
                _item.setArchives(_tmpIsArchives);
                final boolean _tmpIsWriteNote;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsWriteNote);
                _tmpIsWriteNote = _tmp_3 != 0;
                _item.setWriteNote(_tmpIsWriteNote);
                final boolean _tmpIsFold;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsFold);
                _tmpIsFold = _tmp_4 != 0;
                _item.setFold(_tmpIsFold);
                final boolean _tmpIsValueType;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsValueType);
                _tmpIsValueType = _tmp_5 != 0;
                _item.setValueType(_tmpIsValueType);
                final boolean _tmpSetDefaultValue;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfSetDefaultValue);
                _tmpSetDefaultValue = _tmp_6 != 0;
                _item.setSetDefaultValue(_tmpSetDefaultValue);
                final String _tmpUnitAmount;
                if (_cursor.isNull(_cursorIndexOfUnitAmount)) {
                    _tmpUnitAmount = null;
                } else {
                    _tmpUnitAmount = _cursor.getString(_cursorIndexOfUnitAmount);
                }
                _item.setUnitAmount(_tmpUnitAmount);
                final String _tmpUnitTitle;
                if (_cursor.isNull(_cursorIndexOfUnitTitle)) {
                    _tmpUnitTitle = null;
                } else {
                    _tmpUnitTitle = _cursor.getString(_cursorIndexOfUnitTitle);
                }
                _item.setUnitTitle(_tmpUnitTitle);
                final int _tmpSortIndex;
                // sortIndex and difficultyLevel are read with getInt and no NULL check, so a NULL
                // in either column arrives as 0.
                _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                _item.setSortIndex(_tmpSortIndex);
                final String _tmpExtraInfo;
                if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
                    _tmpExtraInfo = null;
                } else {
                    _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
                }
                _item.setExtraInfo(_tmpExtraInfo);
                final int _tmpDifficultyLevel;
                _tmpDifficultyLevel = _cursor.getInt(_cursorIndexOfDifficultyLevel);
                _item.setDifficultyLevel(_tmpDifficultyLevel);
                final boolean _tmpEnablePoints;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfEnablePoints);
                _tmpEnablePoints = _tmp_7 != 0;
                _item.setEnablePoints(_tmpEnablePoints);
                _result.add(_item);
            }
            // Rows are returned in query order, newest createdAt first, as the caller's list.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<Integer> getSomeTimeCount(final boolean isArchives, final boolean isFold) {
        // The SQL binds isArchives first and isFold second, in the method's parameter order.
        final String _sql = "select count(*) from p_habit where isArchives = ? and isFold =?";
        // The two slots in the pooled query match the two placeholders in _sql. The statement is
        // bound once here, outside the Callable, and that binding is reused for every re-run of
        // the LiveData.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // For example, isArchives false and isFold true bind 0 and then 1, which counts the habits
        // that are not archived but are folded. The filter matches 0 or 1 exactly.
        final int _tmp = isArchives ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        final int _tmp_1 = isFold ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp_1);
        // The tracker re-runs call whenever p_habit changes, so the count follows inserts, updates
        // and deletes without the caller polling.
        return database.getInvalidationTracker().createLiveData(new String[]{"p_habit"}, false, new Callable<Integer>() {
            @Override
            public void finalize() {
                // Every run shares this one bound statement, so call never releases it. It goes
                // back to the pool only when the Callable object itself is finalized.
                _statement.release();
            }

            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final Integer _result;
                    // count(*) always yields one row, with 0 when nothing matches. The result is
                    // therefore normally a non-null Integer, and the null branches cover only a
                    // missing or NULL first column.
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _result = _cursor.getInt(0);
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed after each run. The statement stays bound for the
                    // next run.
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public PHabit query(final int id) {
        // LIMIT 1 stops after the first match. The int id is widened to long when bound.
        final String _sql = "select * from p_habit where id=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Asserts that the caller is not inside a suspending transaction, placed after binding and
        // before the blocking query runs on this thread.
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfIsArchives = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchives");
            final int _cursorIndexOfIsWriteNote = CursorUtil.getColumnIndexOrThrow(_cursor, "isWriteNote");
            final int _cursorIndexOfIsFold = CursorUtil.getColumnIndexOrThrow(_cursor, "isFold");
            final int _cursorIndexOfIsValueType = CursorUtil.getColumnIndexOrThrow(_cursor, "customUnit");
            final int _cursorIndexOfSetDefaultValue = CursorUtil.getColumnIndexOrThrow(_cursor, "setDefaultValue");
            final int _cursorIndexOfUnitAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "unitAmount");
            final int _cursorIndexOfUnitTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "unitTitle");
            final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sortIndex");
            final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
            final int _cursorIndexOfDifficultyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "difficultyLevel");
            final int _cursorIndexOfEnablePoints = CursorUtil.getColumnIndexOrThrow(_cursor, "enablePoints");
            final PHabit _result;
            // An empty cursor means no habit has this id. The method then returns null instead of
            // throwing.
            if (_cursor.moveToFirst()) {
                // These final locals are declared here and each is assigned exactly once below,
                // only in the branch where a row was found.
                final Date _tmpCreatedAt;
                final String _tmpTitle;
                final String _tmpDesc;
                final String _tmpIcon;
                final boolean _tmpIsArchives;
                final boolean _tmpIsWriteNote;
                final boolean _tmpIsFold;
                final boolean _tmpIsValueType;
                final boolean _tmpSetDefaultValue;
                final String _tmpUnitAmount;
                final String _tmpUnitTitle;
                final int _tmpSortIndex;
                final String _tmpExtraInfo;
                final int _tmpDifficultyLevel;
                final boolean _tmpEnablePoints;
                _result = new PHabit();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final Long _tmp;
                // A NULL createdAt stays null rather than being read as 0 by getLong.
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmp_1 = _tmp == null ? null : dateConverter.toDate(_tmp);
                _tmpCreatedAt = _tmp_1;
                _result.setCreatedAt(_tmpCreatedAt);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.setTitle(_tmpTitle);
                if (_cursor.isNull(_cursorIndexOfDesc)) {
                    _tmpDesc = null;
                } else {
                    _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                }
                _result.setDesc(_tmpDesc);
                if (_cursor.isNull(_cursorIndexOfIcon)) {
                    _tmpIcon = null;
                } else {
                    _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                }
                _result.setIcon(_tmpIcon);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsArchives);
                _tmpIsArchives = _tmp_2 != 0;
                _result.setArchives(_tmpIsArchives);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsWriteNote);
                _tmpIsWriteNote = _tmp_3 != 0;
                _result.setWriteNote(_tmpIsWriteNote);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsFold);
                _tmpIsFold = _tmp_4 != 0;
                _result.setFold(_tmpIsFold);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsValueType);
                _tmpIsValueType = _tmp_5 != 0;
                _result.setValueType(_tmpIsValueType);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfSetDefaultValue);
                _tmpSetDefaultValue = _tmp_6 != 0;
                _result.setSetDefaultValue(_tmpSetDefaultValue);
                if (_cursor.isNull(_cursorIndexOfUnitAmount)) {
                    _tmpUnitAmount = null;
                } else {
                    _tmpUnitAmount = _cursor.getString(_cursorIndexOfUnitAmount);
                }
                _result.setUnitAmount(_tmpUnitAmount);
                if (_cursor.isNull(_cursorIndexOfUnitTitle)) {
                    _tmpUnitTitle = null;
                } else {
                    _tmpUnitTitle = _cursor.getString(_cursorIndexOfUnitTitle);
                }
                _result.setUnitTitle(_tmpUnitTitle);
                // sortIndex and difficultyLevel are read without a NULL check, so a NULL in either
                // column arrives as 0.
                _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                _result.setSortIndex(_tmpSortIndex);
                if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
                    _tmpExtraInfo = null;
                } else {
                    _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
                }
                _result.setExtraInfo(_tmpExtraInfo);
                _tmpDifficultyLevel = _cursor.getInt(_cursorIndexOfDifficultyLevel);
                _result.setDifficultyLevel(_tmpDifficultyLevel);
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfEnablePoints);
                _tmpEnablePoints = _tmp_7 != 0;
                _result.setEnablePoints(_tmpEnablePoints);
            } else {
                // No row was found, so null is returned. Callers must handle a null PHabit.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor is closed and the query released on every path, including when a column
            // lookup throws.
            _statement.release();
        }
    }

    @Override
    public Object querySuspend(final int id, final Continuation<? super PHabit> $completion) {
        // Uses the same SQL and the same row mapping as query, but the work runs through
        // CoroutinesRoom instead of blocking the caller.
        final String _sql = "select * from p_habit where id=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // CoroutinesRoom calls cancel on this signal if the calling coroutine is cancelled. The
        // Callable's own DBUtil.query call passes null as its signal.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The false argument runs the read outside a transaction, on the database's query
        // executor.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<PHabit>() {
            @Override
            public PHabit call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfIsArchives = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchives");
                    final int _cursorIndexOfIsWriteNote = CursorUtil.getColumnIndexOrThrow(_cursor, "isWriteNote");
                    final int _cursorIndexOfIsFold = CursorUtil.getColumnIndexOrThrow(_cursor, "isFold");
                    final int _cursorIndexOfIsValueType = CursorUtil.getColumnIndexOrThrow(_cursor, "customUnit");
                    final int _cursorIndexOfSetDefaultValue = CursorUtil.getColumnIndexOrThrow(_cursor, "setDefaultValue");
                    final int _cursorIndexOfUnitAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "unitAmount");
                    final int _cursorIndexOfUnitTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "unitTitle");
                    final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sortIndex");
                    final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
                    final int _cursorIndexOfDifficultyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "difficultyLevel");
                    final int _cursorIndexOfEnablePoints = CursorUtil.getColumnIndexOrThrow(_cursor, "enablePoints");
                    final PHabit _result;
                    if (_cursor.moveToFirst()) {
                        final boolean _tmpArchived;
                        final boolean _tmpIsWriteNote;
                        final boolean _tmpIsFold;
                        final boolean _tmpIsValueType;
                        final boolean _tmpEnablePoints;
                        _result = new PHabit();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final Long _tmpCreatedAt;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmpCreatedAt = null;
                        } else {
                            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        }
                        // createdAt is converted only when the column was not NULL, so a missing
                        // value stays null on the habit.
                        _result.setCreatedAt(_tmpCreatedAt == null ? null : dateConverter.toDate(_tmpCreatedAt));
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        _result.setTitle(_tmpTitle);
                        final String _tmpDesc;
                        if (_cursor.isNull(_cursorIndexOfDesc)) {
                            _tmpDesc = null;
                        } else {
                            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                        }
                        _result.setDesc(_tmpDesc);
                        final String _tmpIcon;
                        if (_cursor.isNull(_cursorIndexOfIcon)) {
                            _tmpIcon = null;
                        } else {
                            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        }
                        _result.setIcon(_tmpIcon);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsArchives);
                        _tmpArchived = _tmp != 0;
                        _result.setArchives(_tmpArchived);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsWriteNote);
                        _tmpIsWriteNote = _tmp_1 != 0;
                        _result.setWriteNote(_tmpIsWriteNote);
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFold);
                        _tmpIsFold = _tmp_2 != 0;
                        _result.setFold(_tmpIsFold);
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsValueType);
                        _tmpIsValueType = _tmp_3 != 0;
                        _result.setValueType(_tmpIsValueType);
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfSetDefaultValue);
                        // Any non-zero stored value sets setDefaultValue to true.
                        _result.setSetDefaultValue(_tmp_4 != 0);
                        final String _tmpUnitAmount;
                        if (_cursor.isNull(_cursorIndexOfUnitAmount)) {
                            _tmpUnitAmount = null;
                        } else {
                            _tmpUnitAmount = _cursor.getString(_cursorIndexOfUnitAmount);
                        }
                        _result.setUnitAmount(_tmpUnitAmount);
                        final String _tmpUnitTitle;
                        if (_cursor.isNull(_cursorIndexOfUnitTitle)) {
                            _tmpUnitTitle = null;
                        } else {
                            _tmpUnitTitle = _cursor.getString(_cursorIndexOfUnitTitle);
                        }
                        _result.setUnitTitle(_tmpUnitTitle);
                        final int _tmpSortIndex;
                        _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                        _result.setSortIndex(_tmpSortIndex);
                        final String _tmpExtraInfo;
                        if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
                            _tmpExtraInfo = null;
                        } else {
                            _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
                        }
                        _result.setExtraInfo(_tmpExtraInfo);
                        final int _tmpDifficultyLevel;
                        _tmpDifficultyLevel = _cursor.getInt(_cursorIndexOfDifficultyLevel);
                        _result.setDifficultyLevel(_tmpDifficultyLevel);
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfEnablePoints);
                        _tmpEnablePoints = _tmp_5 != 0;
                        _result.setEnablePoints(_tmpEnablePoints);
                    } else {
                        _result = null;
                    }
                    // The result is either the one matching habit or null when no row has the id.
                    return _result;
                } finally {
                    _cursor.close();
                    // The query is released inside the Callable's finally, because it is used for
                    // this single run only.
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object queryAllSuspend(final boolean archived,
            final Continuation<? super List<PHabit>> $completion) {
        // Filters on the archive flag with an exact match: archived true binds 1, false binds 0.
        // Results are ordered by sortIndex ascending, then newest createdAt first. The SQL,
        // binding and mapping are the same as in queryForArchived.
        final String _sql = "select * from p_habit where isArchives = ?  order by sortIndex ASC, createdAt DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp = archived ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        // The signal is handed to CoroutinesRoom.execute, which cancels it if the calling
        // coroutine is cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<PHabit>>() {
            @Override
            public List<PHabit> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfIsArchives = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchives");
                    final int _cursorIndexOfIsWriteNote = CursorUtil.getColumnIndexOrThrow(_cursor, "isWriteNote");
                    final int _cursorIndexOfIsFold = CursorUtil.getColumnIndexOrThrow(_cursor, "isFold");
                    final int _cursorIndexOfIsValueType = CursorUtil.getColumnIndexOrThrow(_cursor, "customUnit");
                    final int _cursorIndexOfSetDefaultValue = CursorUtil.getColumnIndexOrThrow(_cursor, "setDefaultValue");
                    final int _cursorIndexOfUnitAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "unitAmount");
                    final int _cursorIndexOfUnitTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "unitTitle");
                    final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sortIndex");
                    final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
                    final int _cursorIndexOfDifficultyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "difficultyLevel");
                    final int _cursorIndexOfEnablePoints = CursorUtil.getColumnIndexOrThrow(_cursor, "enablePoints");
                    // The list is sized to the row count, and an empty result gives an empty list
                    // rather than null.
                    final List<PHabit> _result = new ArrayList<PHabit>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final boolean _tmpArchived;
                        final boolean _tmpIsWriteNote;
                        final boolean _tmpIsFold;
                        final boolean _tmpIsValueType;
                        final boolean _tmpEnablePoints;
                        final PHabit _item;
                        _item = new PHabit();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final Long _tmpCreatedAt;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmpCreatedAt = null;
                        } else {
                            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        }
                        // A NULL createdAt stays null, while any other value goes through
                        // dateConverter.toDate.
                        _item.setCreatedAt(_tmpCreatedAt == null ? null : dateConverter.toDate(_tmpCreatedAt));
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        _item.setTitle(_tmpTitle);
                        final String _tmpDesc;
                        if (_cursor.isNull(_cursorIndexOfDesc)) {
                            _tmpDesc = null;
                        } else {
                            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                        }
                        _item.setDesc(_tmpDesc);
                        final String _tmpIcon;
                        if (_cursor.isNull(_cursorIndexOfIcon)) {
                            _tmpIcon = null;
                        } else {
                            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        }
                        _item.setIcon(_tmpIcon);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsArchives);
                        _tmpArchived = _tmp != 0;
                        // The isArchives column is read back as true for any non-zero value, while
                        // the filter above matched 1 or 0 exactly.
                        _item.setArchives(_tmpArchived);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsWriteNote);
                        _tmpIsWriteNote = _tmp_1 != 0;
                        _item.setWriteNote(_tmpIsWriteNote);
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFold);
                        _tmpIsFold = _tmp_2 != 0;
                        _item.setFold(_tmpIsFold);
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsValueType);
                        _tmpIsValueType = _tmp_3 != 0;
                        // The customUnit column fills valueType, as in every read path.
                        _item.setValueType(_tmpIsValueType);
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfSetDefaultValue);
                        _item.setSetDefaultValue(_tmp_4 != 0);
                        final String _tmpUnitAmount;
                        if (_cursor.isNull(_cursorIndexOfUnitAmount)) {
                            _tmpUnitAmount = null;
                        } else {
                            _tmpUnitAmount = _cursor.getString(_cursorIndexOfUnitAmount);
                        }
                        _item.setUnitAmount(_tmpUnitAmount);
                        final String _tmpUnitTitle;
                        if (_cursor.isNull(_cursorIndexOfUnitTitle)) {
                            _tmpUnitTitle = null;
                        } else {
                            _tmpUnitTitle = _cursor.getString(_cursorIndexOfUnitTitle);
                        }
                        _item.setUnitTitle(_tmpUnitTitle);
                        final int _tmpSortIndex;
                        _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                        _item.setSortIndex(_tmpSortIndex);
                        final String _tmpExtraInfo;
                        if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
                            _tmpExtraInfo = null;
                        } else {
                            _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
                        }
                        _item.setExtraInfo(_tmpExtraInfo);
                        final int _tmpDifficultyLevel;
                        _tmpDifficultyLevel = _cursor.getInt(_cursorIndexOfDifficultyLevel);
                        _item.setDifficultyLevel(_tmpDifficultyLevel);
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfEnablePoints);
                        _tmpEnablePoints = _tmp_5 != 0;
                        _item.setEnablePoints(_tmpEnablePoints);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Releasing inside the Callable returns the pooled query once this single run
                    // has ended, whether it succeeded or threw.
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object queryForFold(final boolean isArchives, final boolean isFold,
            final Continuation<? super List<PHabit>> $completion) {
        // Filters on both flags with exact 1 or 0 matches. For example, isArchives false and
        // isFold true bind 0 and 1 and return the unarchived, folded habits. They are ordered by
        // sortIndex ascending and, within one sortIndex, newest createdAt first.
        final String _sql = "select * from p_habit where isArchives = ? and isFold =?  order by sortIndex ASC, createdAt DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        final int _tmp = isArchives ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        final int _tmp_1 = isFold ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp_1);
        // The signal goes to CoroutinesRoom.execute, which cancels it if the calling coroutine is
        // cancelled. The cursor query inside the Callable passes null instead.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<PHabit>>() {
            @Override
            public List<PHabit> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfIsArchives = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchives");
                    final int _cursorIndexOfIsWriteNote = CursorUtil.getColumnIndexOrThrow(_cursor, "isWriteNote");
                    final int _cursorIndexOfIsFold = CursorUtil.getColumnIndexOrThrow(_cursor, "isFold");
                    final int _cursorIndexOfIsValueType = CursorUtil.getColumnIndexOrThrow(_cursor, "customUnit");
                    final int _cursorIndexOfSetDefaultValue = CursorUtil.getColumnIndexOrThrow(_cursor, "setDefaultValue");
                    final int _cursorIndexOfUnitAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "unitAmount");
                    final int _cursorIndexOfUnitTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "unitTitle");
                    final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sortIndex");
                    final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
                    final int _cursorIndexOfDifficultyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "difficultyLevel");
                    final int _cursorIndexOfEnablePoints = CursorUtil.getColumnIndexOrThrow(_cursor, "enablePoints");
                    // The list is sized to the row count. No matching rows give an empty list.
                    final List<PHabit> _result = new ArrayList<PHabit>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final boolean _tmpArchived;
                        final boolean _tmpIsWriteNote;
                        final boolean _tmpFold;
                        final boolean _tmpIsValueType;
                        final boolean _tmpEnablePoints;
                        final PHabit _item;
                        _item = new PHabit();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final Long _tmpCreatedAt;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmpCreatedAt = null;
                        } else {
                            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        }
                        _item.setCreatedAt(_tmpCreatedAt == null ? null : dateConverter.toDate(_tmpCreatedAt));
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        _item.setTitle(_tmpTitle);
                        final String _tmpDesc;
                        if (_cursor.isNull(_cursorIndexOfDesc)) {
                            _tmpDesc = null;
                        } else {
                            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                        }
                        _item.setDesc(_tmpDesc);
                        final String _tmpIcon;
                        if (_cursor.isNull(_cursorIndexOfIcon)) {
                            _tmpIcon = null;
                        } else {
                            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        }
                        _item.setIcon(_tmpIcon);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsArchives);
                        _tmpArchived = _tmp != 0;
                        _item.setArchives(_tmpArchived);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsWriteNote);
                        _tmpIsWriteNote = _tmp_1 != 0;
                        _item.setWriteNote(_tmpIsWriteNote);
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFold);
                        _tmpFold = _tmp_2 != 0;
                        // Every row here matched the isFold binding, so this value equals the
                        // isFold argument for each item.
                        _item.setFold(_tmpFold);
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsValueType);
                        _tmpIsValueType = _tmp_3 != 0;
                        _item.setValueType(_tmpIsValueType);
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfSetDefaultValue);
                        _item.setSetDefaultValue(_tmp_4 != 0);
                        final String _tmpUnitAmount;
                        if (_cursor.isNull(_cursorIndexOfUnitAmount)) {
                            _tmpUnitAmount = null;
                        } else {
                            _tmpUnitAmount = _cursor.getString(_cursorIndexOfUnitAmount);
                        }
                        _item.setUnitAmount(_tmpUnitAmount);
                        final String _tmpUnitTitle;
                        if (_cursor.isNull(_cursorIndexOfUnitTitle)) {
                            _tmpUnitTitle = null;
                        } else {
                            _tmpUnitTitle = _cursor.getString(_cursorIndexOfUnitTitle);
                        }
                        _item.setUnitTitle(_tmpUnitTitle);
                        final int _tmpSortIndex;
                        _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                        _item.setSortIndex(_tmpSortIndex);
                        final String _tmpExtraInfo;
                        if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
                            _tmpExtraInfo = null;
                        } else {
                            _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
                        }
                        _item.setExtraInfo(_tmpExtraInfo);
                        final int _tmpDifficultyLevel;
                        _tmpDifficultyLevel = _cursor.getInt(_cursorIndexOfDifficultyLevel);
                        _item.setDifficultyLevel(_tmpDifficultyLevel);
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfEnablePoints);
                        _tmpEnablePoints = _tmp_5 != 0;
                        _item.setEnablePoints(_tmpEnablePoints);
                        _result.add(_item);
                    }
                    // The list keeps the SQL order: sortIndex ascending, then newest createdAt
                    // first.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object queryForArchived(final boolean archived,
            final Continuation<? super List<PHabit>> $completion) {
        // Uses the same SQL, argument binding and row mapping as queryAllSuspend. archived true
        // returns only rows stored with isArchives 1, and false only rows stored with 0.
        final String _sql = "select * from p_habit where isArchives = ?  order by sortIndex ASC, createdAt DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp = archived ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        // CoroutinesRoom cancels this signal if the calling coroutine is cancelled. The read
        // itself runs outside a transaction.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<PHabit>>() {
            @Override
            public List<PHabit> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfIsArchives = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchives");
                    final int _cursorIndexOfIsWriteNote = CursorUtil.getColumnIndexOrThrow(_cursor, "isWriteNote");
                    final int _cursorIndexOfIsFold = CursorUtil.getColumnIndexOrThrow(_cursor, "isFold");
                    final int _cursorIndexOfIsValueType = CursorUtil.getColumnIndexOrThrow(_cursor, "customUnit");
                    final int _cursorIndexOfSetDefaultValue = CursorUtil.getColumnIndexOrThrow(_cursor, "setDefaultValue");
                    final int _cursorIndexOfUnitAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "unitAmount");
                    final int _cursorIndexOfUnitTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "unitTitle");
                    final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sortIndex");
                    final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
                    final int _cursorIndexOfDifficultyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "difficultyLevel");
                    final int _cursorIndexOfEnablePoints = CursorUtil.getColumnIndexOrThrow(_cursor, "enablePoints");
                    // The list is sized to the row count and is empty, never null, when nothing
                    // matches.
                    final List<PHabit> _result = new ArrayList<PHabit>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final boolean _tmpArchived;
                        final boolean _tmpIsWriteNote;
                        final boolean _tmpIsFold;
                        final boolean _tmpIsValueType;
                        final boolean _tmpEnablePoints;
                        final PHabit _item;
                        _item = new PHabit();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final Long _tmpCreatedAt;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmpCreatedAt = null;
                        } else {
                            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        }
                        // NULL createdAt values stay null, and other values are converted with
                        // toDate.
                        _item.setCreatedAt(_tmpCreatedAt == null ? null : dateConverter.toDate(_tmpCreatedAt));
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        _item.setTitle(_tmpTitle);
                        final String _tmpDesc;
                        if (_cursor.isNull(_cursorIndexOfDesc)) {
                            _tmpDesc = null;
                        } else {
                            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                        }
                        _item.setDesc(_tmpDesc);
                        final String _tmpIcon;
                        if (_cursor.isNull(_cursorIndexOfIcon)) {
                            _tmpIcon = null;
                        } else {
                            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        }
                        _item.setIcon(_tmpIcon);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsArchives);
                        _tmpArchived = _tmp != 0;
                        _item.setArchives(_tmpArchived);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsWriteNote);
                        _tmpIsWriteNote = _tmp_1 != 0;
                        _item.setWriteNote(_tmpIsWriteNote);
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFold);
                        _tmpIsFold = _tmp_2 != 0;
                        _item.setFold(_tmpIsFold);
                        final int _tmp_3;
                        // The customUnit column becomes valueType here too, keeping all read paths
                        // in step with the write adapters.
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsValueType);
                        _tmpIsValueType = _tmp_3 != 0;
                        _item.setValueType(_tmpIsValueType);
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfSetDefaultValue);
                        _item.setSetDefaultValue(_tmp_4 != 0);
                        final String _tmpUnitAmount;
                        if (_cursor.isNull(_cursorIndexOfUnitAmount)) {
                            _tmpUnitAmount = null;
                        } else {
                            _tmpUnitAmount = _cursor.getString(_cursorIndexOfUnitAmount);
                        }
                        _item.setUnitAmount(_tmpUnitAmount);
                        final String _tmpUnitTitle;
                        if (_cursor.isNull(_cursorIndexOfUnitTitle)) {
                            _tmpUnitTitle = null;
                        } else {
                            _tmpUnitTitle = _cursor.getString(_cursorIndexOfUnitTitle);
                        }
                        _item.setUnitTitle(_tmpUnitTitle);
                        final int _tmpSortIndex;
                        _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
                        _item.setSortIndex(_tmpSortIndex);
                        final String _tmpExtraInfo;
                        if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
                            _tmpExtraInfo = null;
                        } else {
                            _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
                        }
                        _item.setExtraInfo(_tmpExtraInfo);
                        final int _tmpDifficultyLevel;
                        _tmpDifficultyLevel = _cursor.getInt(_cursorIndexOfDifficultyLevel);
                        _item.setDifficultyLevel(_tmpDifficultyLevel);
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfEnablePoints);
                        _tmpEnablePoints = _tmp_5 != 0;
                        _item.setEnablePoints(_tmpEnablePoints);
                        _result.add(_item);
                    }
                    // The rows come back in sortIndex order, with newer createdAt first among
                    // equal sortIndex values.
                    return _result;
                } finally {
                    _cursor.close();
                    // The pooled query is released after this one run. Each call to
                    // queryForArchived acquires and binds a fresh one.
                    _statement.release();
                }
            }
        }, $completion);
    }
}
