/*
 * Stores and sums point records in p_point_record, where type tells earned points from spent. The
 * three adapters share bindRecord, whose indexes follow the insert's column list, and read turns a
 * row back into a PPointRecord. Most list queries go through the private list helper into
 * DaoQueries.suspendList. Totals go through suspendInt, which turns an empty sum into 0, and
 * getCountByType is a LiveData that reruns when the table changes. Every range query includes its
 * start and excludes its end.
 */
package app.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Date;
import java.util.List;

import app.util.BaseEntity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import name.sydalia.habit.dao.PointRecordDao;
import name.sydalia.habit.entity.PPointRecord;

/**
 * Implements the PointRecordDao interface over the p_point_record table: one row for each time
 * points were earned (type 1) or spent (type 2).
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class PointRecordDaoImpl implements PointRecordDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<PPointRecord> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<PPointRecord> deletionAdapter;
    private final EntityDeletionOrUpdateAdapter<PPointRecord> updateAdapter;

    public PointRecordDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PPointRecord>(database) {
            @Override
            public String createQuery() {
                // nullif maps an id of 0 to NULL so the table assigns a new id; an existing id
                // replaces its row.
                return "INSERT OR REPLACE INTO `p_point_record` (`id`,`createdAt`,`type`,`points`,`habitId`,`wishId`,`description`,`extraInfo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PPointRecord entity) {
                bindRecord(statement, entity);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PPointRecord>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `p_point_record` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PPointRecord entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PPointRecord>(database) {
            @Override
            public String createQuery() {
                // The id is bound at index 1 and again at index 9 for the WHERE clause.
                return "UPDATE OR REPLACE `p_point_record` SET `id` = ?,`createdAt` = ?,`type` = ?,`points` = ?,`habitId` = ?,`wishId` = ?,`description` = ?,`extraInfo` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PPointRecord entity) {
                bindRecord(statement, entity);
                statement.bindLong(9, entity.getId());
            }
        };
    }

    private static void bindRecord(final SupportSQLiteStatement statement, final PPointRecord entity) {
        // type and points are bound directly as longs; the other fields may be null.
        statement.bindLong(1, entity.getId());
        DaoQueries.bindNullable(statement, 2, entity.getCreatedAt());
        statement.bindLong(3, entity.getType());
        statement.bindLong(4, entity.getPoints());
        DaoQueries.bindNullable(statement, 5, entity.getHabitId());
        DaoQueries.bindNullable(statement, 6, entity.getWishId());
        DaoQueries.bindNullable(statement, 7, entity.getDescription());
        DaoQueries.bindNullable(statement, 8, entity.getExtraInfo());
    }

    private static PPointRecord read(final Cursor cursor) {
        // The argument order must match the PPointRecord constructor.
        return new PPointRecord(
                cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                DaoQueries.dateOrNull(cursor, "createdAt"),
                cursor.getInt(cursor.getColumnIndexOrThrow("type")),
                cursor.getInt(cursor.getColumnIndexOrThrow("points")),
                DaoQueries.longOrNull(cursor, "habitId"),
                DaoQueries.longOrNull(cursor, "wishId"),
                DaoQueries.stringOrNull(cursor, "description"),
                DaoQueries.stringOrNull(cursor, "extraInfo"));
    }

    // Binds args in order through DaoQueries.statement and reads every row with read.
    private Object list(final Continuation continuation, final String sql, final Object... args) {
        return DaoQueries.suspendList(database, DaoQueries.statement(sql, args), PointRecordDaoImpl::read, continuation);
    }

    @Override
    public long insert(final BaseEntity entity) {
        // Only a PPointRecord is accepted; any other entity fails the cast.
        return insert((PPointRecord) entity);
    }

    @Override
    public long insert(final PPointRecord pointRecord) {
        // Returns the row id of the inserted or replacing row.
        return DaoQueries.write(database, () -> insertionAdapter.insertAndReturnId(pointRecord));
    }

    @Override
    public List<PPointRecord> queryAll() {
        // Newest first by creation time; runs on the calling thread.
        return DaoQueries.list(database, DaoQueries.statement("select * from p_point_record order by createdAt desc"), PointRecordDaoImpl::read);
    }

    @Override
    public PPointRecord query(final int id) {
        return queryById(id);
    }

    @Override
    public PPointRecord queryById(final int id) {
        // No matching id gives null.
        return DaoQueries.first(database, DaoQueries.statement("select * from p_point_record where id=? LIMIT 1", id), PointRecordDaoImpl::read);
    }

    @Override
    public void deleteAll() {
        DaoQueries.write(database, () -> {
            database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM p_point_record");
            // The Callable needs a value, so the delete returns Unit.
            return Unit.INSTANCE;
        });
    }

    @Override
    public Object insertSuspend(final PPointRecord pointRecord, final Continuation continuation) {
        // Suspend insert in a transaction; resolves to the same row id as insert.
        return DaoQueries.suspendWrite(database, () -> insertionAdapter.insertAndReturnId(pointRecord), continuation);
    }

    @Override
    public Object deleteAllSuspend(final Continuation continuation) {
        return DaoQueries.suspendWrite(database, () -> {
            database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM p_point_record");
            return Unit.INSTANCE;
        }, continuation);
    }

    @Override
    public Object queryByType(final int type, final Continuation continuation) {
        // Example: type 1 lists earned records, newest first.
        return list(continuation, "select * from p_point_record where type = ? order by createdAt desc", type);
    }

    @Override
    public Object queryByHabitId(final long habitId, final Continuation continuation) {
        // Records not tied to a habit have a NULL habitId and never match.
        return list(continuation, "select * from p_point_record where habitId = ? order by createdAt desc", habitId);
    }

    @Override
    public Object queryByWishId(final long wishId, final Continuation continuation) {
        // A NULL wishId never equals the bound id, so records without a wish are left out.
        return list(continuation, "select * from p_point_record where wishId = ? order by createdAt desc", wishId);
    }

    @Override
    public Object queryByDateRange(final Date startDate, final Date endDate, final Continuation continuation) {
        // Half-open range: start is included and end excluded, and both are bound as timestamps.
        return list(continuation, "select * from p_point_record where createdAt >= ? and createdAt < ? order by createdAt desc", startDate, endDate);
    }

    @Override
    public Object getTotalPointsByType(final int type, final Continuation continuation) {
        // An empty sum comes back as 0 rather than null.
        return DaoQueries.suspendInt(database, DaoQueries.statement("select sum(points) from p_point_record where type = ?", type), continuation);
    }

    @Override
    public Object getTotalEarnedPoints(final Continuation continuation) {
        // Fixed to type 1; with no records the result is 0.
        return DaoQueries.suspendInt(database, DaoQueries.statement("select sum(points) from p_point_record where type = 1"), continuation);
    }

    @Override
    public Object getTotalSpentPoints(final Continuation continuation) {
        // abs counts each spent record as positive however its sign is stored: records of -30 and
        // 20 give 50.
        return DaoQueries.suspendInt(database, DaoQueries.statement("select sum(abs(points)) from p_point_record where type = 2"), continuation);
    }

    @Override
    public LiveData<Integer> getCountByType(final int type) {
        // Watches p_point_record, so the count is queried again after each change to that table.
        // Each run builds a new statement, because the previous one is released after use.
        return database.getInvalidationTracker().createLiveData(new String[]{"p_point_record"}, false,
                () -> DaoQueries.intValue(database, DaoQueries.statement("select count(*) from p_point_record where type = ?", type)));
    }

    @Override
    public Object queryRecent(final int limit, final Continuation continuation) {
        // limit is bound as a long; SQLite treats a negative limit as no limit.
        return list(continuation, "select * from p_point_record order by createdAt desc limit ?", limit);
    }

    @Override
    public Object queryAllSuspend(final Continuation continuation) {
        // Same rows and order as queryAll, without blocking the caller.
        return list(continuation, "select * from p_point_record order by createdAt desc");
    }

    @Override
    public Object querySuspend(final long id, final Continuation continuation) {
        // Takes a long id, unlike query's int, and does the same lookup; no match gives null.
        return DaoQueries.suspendFirst(database, DaoQueries.statement("select * from p_point_record where id=? LIMIT 1", id),
                PointRecordDaoImpl::read, continuation);
    }

    @Override
    public Object update(final PPointRecord pointRecord, final Continuation continuation) {
        // Resolves to the number of rows changed.
        return DaoQueries.suspendWrite(database, () -> updateAdapter.handle(pointRecord), continuation);
    }

    @Override
    public Object delete(final PPointRecord pointRecord, final Continuation continuation) {
        // Resolves to the number of rows deleted.
        return DaoQueries.suspendWrite(database, () -> deletionAdapter.handle(pointRecord), continuation);
    }

    @Override
    public Object queryByDateRangeAndType(final Date startDate, final Date endDate, final int type, final Continuation continuation) {
        // The arguments bind in the order of the placeholders: start, end, then type.
        return list(continuation, "select * from p_point_record where createdAt >= ? and createdAt < ? and type = ? order by createdAt desc",
                startDate, endDate, type);
    }

    @Override
    public Object queryHabitPointsByDateRange(final long habitId, final Date startDate, final Date endDate, final Continuation continuation) {
        // Example: one habit's records from midnight of a day up to, but not including, the next
        // midnight give that day's records.
        return list(continuation, "select * from p_point_record where habitId = ? and createdAt >= ? and createdAt < ? order by createdAt desc",
                habitId, startDate, endDate);
    }
}
