/*
 * Stores habit check-in events in p_event and reads them back. Each adapter builds one statement,
 * and bindEvent and read keep the column order of COLUMNS in step with the PEvent constructor.
 * Blocking methods go through DaoQueries.write, list and first, and suspend methods go through the
 * DaoQueries suspend helpers, so every write runs in a transaction. Date columns hold timestamps,
 * which makes the range queries plain number comparisons.
 */
package app.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Date;
import java.util.List;

import app.util.BaseEntity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import name.sydalia.habit.dao.EventDao;
import name.sydalia.habit.entity.PEvent;

/**
 * Implements the EventDao interface over the p_event table. Dates are stored as timestamps.
 */
public final class EventDaoImpl implements EventDao {
    /**
     * The order must match both bindEvent's indexes and the VALUES placeholders of the insert.
     */
    private static final String COLUMNS = "`id`,`habitId`,`createdAt`,`checkDay`,`status`,`amountList`,`note`,`imgList`";

    private final RoomDatabase database;
    private final EntityInsertionAdapter<PEvent> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<PEvent> deletionAdapter;
    private final EntityDeletionOrUpdateAdapter<PEvent> updateAdapter;

    public EventDaoImpl(final RoomDatabase database) {
        this.database = database;
        // INSERT OR REPLACE: an event whose id already exists replaces that row instead of
        // failing.
        this.insertionAdapter = new EntityInsertionAdapter<PEvent>(database) {
            @Override
            public String createQuery() {
                // An id of 0 becomes NULL, so a new event gets its id from the table.
                return "INSERT OR REPLACE INTO `p_event` (" + COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PEvent entity) {
                bindEvent(statement, entity);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PEvent>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `p_event` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PEvent entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PEvent>(database) {
            @Override
            public String createQuery() {
                // The id is set to itself, bound at index 1 and again at index 9 in the WHERE
                // clause. OR REPLACE resolves a unique clash by replacing the clashing row.
                return "UPDATE OR REPLACE `p_event` SET `id` = ?,`habitId` = ?,`createdAt` = ?,`checkDay` = ?,`status` = ?,`amountList` = ?,`note` = ?,`imgList` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PEvent entity) {
                bindEvent(statement, entity);
                statement.bindLong(9, entity.getId());
            }
        };
    }

    private static void bindEvent(final SupportSQLiteStatement statement, final PEvent entity) {
        // Indexes 1 to 8 follow COLUMNS; the update adapter adds index 9 for its WHERE clause.
        statement.bindLong(1, entity.getId());
        DaoQueries.bindNullable(statement, 2, entity.getHabitId());
        DaoQueries.bindNullable(statement, 3, entity.getCreatedAt());
        DaoQueries.bindNullable(statement, 4, entity.getCheckDay());
        DaoQueries.bindNullable(statement, 5, entity.getStatus());
        DaoQueries.bindNullable(statement, 6, entity.getAmountList());
        DaoQueries.bindNullable(statement, 7, entity.getNote());
        DaoQueries.bindNullable(statement, 8, entity.getImgList());
    }

    private static PEvent read(final Cursor cursor) {
        // The argument order must match the PEvent constructor. id is read as a plain long, and
        // the other columns may be null.
        return new PEvent(
                cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                DaoQueries.longOrNull(cursor, "habitId"),
                DaoQueries.dateOrNull(cursor, "createdAt"),
                DaoQueries.dateOrNull(cursor, "checkDay"),
                DaoQueries.intOrNull(cursor, "status"),
                DaoQueries.stringOrNull(cursor, "amountList"),
                DaoQueries.stringOrNull(cursor, "note"),
                DaoQueries.stringOrNull(cursor, "imgList"));
    }

    @Override
    public long insert(final BaseEntity entity) {
        // Only a PEvent is accepted; any other entity fails the cast with ClassCastException.
        return insert((PEvent) entity);
    }

    @Override
    public long insert(final PEvent event) {
        // Returns the row id of the inserted or replacing row.
        return DaoQueries.write(database, () -> insertionAdapter.insertAndReturnId(event));
    }

    @Override
    public List<PEvent> queryAll() {
        // Newest first by creation time.
        return DaoQueries.list(database, DaoQueries.statement("select * from p_event order by createdAt desc"), EventDaoImpl::read);
    }

    @Override
    public PEvent query(final int id) {
        return queryById(id);
    }

    @Override
    public PEvent queryById(final int id) {
        // The int id is bound as a long; no match gives null.
        return DaoQueries.first(database, DaoQueries.statement("select * from p_event where id=? LIMIT 1", id), EventDaoImpl::read);
    }

    @Override
    public void deleteAll() {
        // The Callable must return a value, so the delete returns Unit.
        DaoQueries.write(database, () -> {
            database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM p_event");
            return Unit.INSTANCE;
        });
    }

    @Override
    public Object insertSuspend(final PEvent event, final Continuation<? super Long> continuation) {
        // Same insert as the blocking one, run through CoroutinesRoom in a transaction.
        return DaoQueries.suspendWrite(database, () -> insertionAdapter.insertAndReturnId(event), continuation);
    }

    @Override
    public Object deleteAllSuspend(final Continuation<? super Unit> continuation) {
        return DaoQueries.suspendWrite(database, () -> {
            database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM p_event");
            return Unit.INSTANCE;
        }, continuation);
    }

    @Override
    public Object delete(final PEvent event, final Continuation<? super Integer> continuation) {
        // Resolves to the number of rows removed, which is 0 when no row has the event's id.
        return DaoQueries.suspendWrite(database, () -> deletionAdapter.handle(event), continuation);
    }

    @Override
    public Object update(final PEvent event, final Continuation<? super Integer> continuation) {
        // Resolves to the number of rows changed; an event with no stored row changes nothing.
        return DaoQueries.suspendWrite(database, () -> updateAdapter.handle(event), continuation);
    }

    @Override
    public Object queryHabitEvent(final long habitId, final Continuation<? super List<PEvent>> continuation) {
        // Latest check day first, and events of the same day newest first.
        return DaoQueries.suspendList(database, DaoQueries.statement(
                "select * from p_event where habitId = ? order by checkDay desc, createdAt desc", habitId), EventDaoImpl::read, continuation);
    }

    @Override
    public Object queryDayEvent(final long habitId, final Continuation<? super List<PEvent>> continuation) {
        // Takes no dates, so it returns every event of the habit, the same as queryHabitEvent.
        return queryHabitEvent(habitId, continuation);
    }

    @Override
    public Object queryDayEvent(final long habitId, final Date start, final Date end,
            final Continuation<? super List<PEvent>> continuation) {
        // The range includes start and excludes end. With start at midnight of one day and end at
        // the next midnight, exactly that day's events match.
        return DaoQueries.suspendList(database, DaoQueries.statement(
                "select * from p_event where habitId = ? and checkDay >= ? and checkDay < ? order by checkDay desc, createdAt desc",
                habitId, start, end), EventDaoImpl::read, continuation);
    }

    @Override
    public Object queryCheckDayEvent(final Date start, final Date end, final Continuation<? super List<PEvent>> continuation) {
        // The same half-open range, over all habits.
        return DaoQueries.suspendList(database, DaoQueries.statement(
                "select * from p_event where checkDay >= ? and checkDay < ? order by checkDay desc, createdAt desc",
                start, end), EventDaoImpl::read, continuation);
    }
}
