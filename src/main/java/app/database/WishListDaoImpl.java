/*
 * Stores the wishes that points can be redeemed for in p_wish_list, with status marking each as
 * pending, redeemed or cancelled. bindWish and read keep the ten columns in the order of the
 * insert and of the PWishList constructor. Lists go through the private list helper, single
 * numbers through intValue, and counts through count, a LiveData over p_wish_list. Pending lists
 * use ORDER, so a user-set sortIndex comes first and creation time breaks ties.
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
import name.sydalia.habit.dao.WishListDao;
import name.sydalia.habit.entity.PWishList;

/**
 * Implements the WishListDao interface over the p_wish_list table. Status 1 is pending, 2 redeemed
 * and 3 cancelled.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class WishListDaoImpl implements WishListDao {
    // The leading space lets it be appended to a WHERE clause. Example: sortIndex 0 comes before
    // 1, and of two wishes both at 0 the newer shows first.
    private static final String ORDER = " order by sortIndex ASC, createdAt desc";

    private final RoomDatabase database;
    private final EntityInsertionAdapter<PWishList> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<PWishList> deletionAdapter;
    private final EntityDeletionOrUpdateAdapter<PWishList> updateAdapter;

    public WishListDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PWishList>(database) {
            @Override
            public String createQuery() {
                // nullif gives an id of 0 a new id from the table; an existing id replaces its
                // row.
                return "INSERT OR REPLACE INTO `p_wish_list` (`id`,`createdAt`,`title`,`description`,`requiredPoints`,`status`,`redeemedAt`,`icon`,`sortIndex`,`extraInfo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PWishList entity) {
                bindWish(statement, entity);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PWishList>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `p_wish_list` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PWishList entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PWishList>(database) {
            @Override
            public String createQuery() {
                // Sets every column, and the id is bound again at index 11 for the WHERE clause.
                return "UPDATE OR REPLACE `p_wish_list` SET `id` = ?,`createdAt` = ?,`title` = ?,`description` = ?,`requiredPoints` = ?,`status` = ?,`redeemedAt` = ?,`icon` = ?,`sortIndex` = ?,`extraInfo` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PWishList entity) {
                bindWish(statement, entity);
                statement.bindLong(11, entity.getId());
            }
        };
    }

    private static void bindWish(final SupportSQLiteStatement statement, final PWishList entity) {
        // Indexes 1 to 10 follow the insert's column list; requiredPoints, status and sortIndex
        // are bound directly as longs.
        statement.bindLong(1, entity.getId());
        DaoQueries.bindNullable(statement, 2, entity.getCreatedAt());
        DaoQueries.bindNullable(statement, 3, entity.getTitle());
        DaoQueries.bindNullable(statement, 4, entity.getDescription());
        statement.bindLong(5, entity.getRequiredPoints());
        statement.bindLong(6, entity.getStatus());
        DaoQueries.bindNullable(statement, 7, entity.getRedeemedAt());
        DaoQueries.bindNullable(statement, 8, entity.getIcon());
        statement.bindLong(9, entity.getSortIndex());
        DaoQueries.bindNullable(statement, 10, entity.getExtraInfo());
    }

    private static PWishList read(final Cursor cursor) {
        // The argument order must match the PWishList constructor.
        return new PWishList(
                cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                DaoQueries.dateOrNull(cursor, "createdAt"),
                DaoQueries.stringOrNull(cursor, "title"),
                DaoQueries.stringOrNull(cursor, "description"),
                cursor.getInt(cursor.getColumnIndexOrThrow("requiredPoints")),
                cursor.getInt(cursor.getColumnIndexOrThrow("status")),
                DaoQueries.dateOrNull(cursor, "redeemedAt"),
                DaoQueries.stringOrNull(cursor, "icon"),
                cursor.getInt(cursor.getColumnIndexOrThrow("sortIndex")),
                DaoQueries.stringOrNull(cursor, "extraInfo"));
    }

    // Binds args in order and reads each row with read.
    private Object list(final Continuation continuation, final String sql, final Object... args) {
        return DaoQueries.suspendList(database, DaoQueries.statement(sql, args), WishListDaoImpl::read, continuation);
    }

    // Takes no arguments; an empty result or a NULL aggregate becomes 0.
    private Object intValue(final Continuation continuation, final String sql) {
        return DaoQueries.suspendInt(database, DaoQueries.statement(sql), continuation);
    }

    // Builds a new statement on each rerun, because the last one is released after its query. The
    // LiveData reruns after each change to p_wish_list.
    private LiveData<Integer> count(final String sql, final Object... args) {
        return database.getInvalidationTracker().createLiveData(new String[]{"p_wish_list"}, false,
                () -> DaoQueries.intValue(database, DaoQueries.statement(sql, args)));
    }

    @Override
    public long insert(final BaseEntity entity) {
        // Only a PWishList is accepted; any other entity fails the cast.
        return insert((PWishList) entity);
    }

    @Override
    public long insert(final PWishList wishItem) {
        // Returns the row id of the inserted or replacing row.
        return DaoQueries.write(database, () -> insertionAdapter.insertAndReturnId(wishItem));
    }

    @Override
    public List<PWishList> queryAll() {
        return DaoQueries.list(database, DaoQueries.statement("select * from p_wish_list" + ORDER), WishListDaoImpl::read);
    }

    @Override
    public PWishList query(final int id) {
        return queryById(id);
    }

    @Override
    public PWishList queryById(final int id) {
        // No matching id gives null.
        return DaoQueries.first(database, DaoQueries.statement("select * from p_wish_list where id=? LIMIT 1", id), WishListDaoImpl::read);
    }

    @Override
    public void deleteAll() {
        // The Callable needs a value, so the delete returns Unit.
        DaoQueries.write(database, () -> {
            database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM p_wish_list");
            return Unit.INSTANCE;
        });
    }

    @Override
    public Object insertSuspend(final PWishList wishItem, final Continuation continuation) {
        // Suspend insert in a transaction, resolving to the row id.
        return DaoQueries.suspendWrite(database, () -> insertionAdapter.insertAndReturnId(wishItem), continuation);
    }

    @Override
    public Object deleteAllSuspend(final Continuation continuation) {
        return DaoQueries.suspendWrite(database, () -> {
            database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM p_wish_list");
            return Unit.INSTANCE;
        }, continuation);
    }

    @Override
    public Object queryByStatus(final int status, final Continuation continuation) {
        // Any status, in display order.
        return list(continuation, "select * from p_wish_list where status = ?" + ORDER, status);
    }

    @Override
    public Object queryAffordableWishes(final int availablePoints, final Continuation continuation) {
        // Only pending wishes count. With 100 points, a wish needing 100 matches and one needing
        // 101 does not.
        return list(continuation, "select * from p_wish_list where requiredPoints <= ? and status = 1" + ORDER, availablePoints);
    }

    @Override
    public Object queryUnaffordableWishes(final int availablePoints, final Continuation continuation) {
        // Strictly greater, so a wish needing exactly the available points counts as affordable
        // and is not listed here.
        return list(continuation, "select * from p_wish_list where requiredPoints > ? and status = 1" + ORDER, availablePoints);
    }

    @Override
    public Object queryByDateRange(final Date startDate, final Date endDate, final Continuation continuation) {
        // Ordered by creation only, not by sortIndex; end is excluded.
        return list(continuation, "select * from p_wish_list where createdAt >= ? and createdAt < ? order by createdAt desc", startDate, endDate);
    }

    @Override
    public Object queryRedeemedByDateRange(final Date startDate, final Date endDate, final Continuation continuation) {
        // Filters and orders by redemption time, over redeemed wishes only.
        return list(continuation, "select * from p_wish_list where redeemedAt >= ? and redeemedAt < ? and status = 2 order by redeemedAt desc",
                startDate, endDate);
    }

    @Override
    public Object queryPendingWishes(final Continuation continuation) {
        // Pending wishes in display order.
        return list(continuation, "select * from p_wish_list where status = 1" + ORDER);
    }

    @Override
    public Object queryRedeemedWishes(final Continuation continuation) {
        // Most recently redeemed first, ignoring sortIndex.
        return list(continuation, "select * from p_wish_list where status = 2 order by redeemedAt desc");
    }

    @Override
    public Object queryCancelledWishes(final Continuation continuation) {
        return list(continuation, "select * from p_wish_list where status = 3 order by createdAt desc");
    }

    @Override
    public LiveData<Integer> getCountByStatus(final int status) {
        // Counts wishes of any status, refreshed as the table changes.
        return count("select count(*) from p_wish_list where status = ?", status);
    }

    @Override
    public LiveData<Integer> getPendingWishCount() {
        return count("select count(*) from p_wish_list where status = 1");
    }

    @Override
    public Object getTotalRequiredPointsForPending(final Continuation continuation) {
        // With no pending wishes the sum is 0.
        return intValue(continuation, "select sum(requiredPoints) from p_wish_list where status = 1");
    }

    @Override
    public Object getMaxRequiredPoints(final Continuation continuation) {
        // No pending wish also gives 0, the same as a largest requirement of 0.
        return intValue(continuation, "select max(requiredPoints) from p_wish_list where status = 1");
    }

    @Override
    public Object getMinRequiredPoints(final Continuation continuation) {
        // Wishes needing 0 points are skipped: pending wishes needing 0, 20 and 50 give 20.
        return intValue(continuation, "select min(requiredPoints) from p_wish_list where status = 1 and requiredPoints > 0");
    }

    @Override
    public Object updateSortIndex(final long wishId, final int newIndex, final Continuation continuation) {
        return DaoQueries.suspendWrite(database, () -> {
            // Compiled directly rather than through an adapter. It runs inside suspendWrite's
            // transaction and resolves to the number of rows changed, which is 0 for an unknown
            // id.
            SupportSQLiteStatement statement = database.compileStatement("UPDATE p_wish_list SET sortIndex = ? WHERE id = ?");
            statement.bindLong(1, newIndex);
            statement.bindLong(2, wishId);
            return statement.executeUpdateDelete();
        }, continuation);
    }

    @Override
    public Object queryAllSuspend(final Continuation continuation) {
        // Same rows and order as queryAll, without blocking the caller.
        return list(continuation, "select * from p_wish_list" + ORDER);
    }

    @Override
    public Object querySuspend(final long id, final Continuation continuation) {
        // No matching id gives null.
        return DaoQueries.suspendFirst(database, DaoQueries.statement("select * from p_wish_list where id=? LIMIT 1", id),
                WishListDaoImpl::read, continuation);
    }

    @Override
    public Object update(final PWishList wishItem, final Continuation continuation) {
        // Resolves to the number of rows changed.
        return DaoQueries.suspendWrite(database, () -> updateAdapter.handle(wishItem), continuation);
    }

    @Override
    public Object delete(final PWishList wishItem, final Continuation continuation) {
        // Resolves to the number of rows deleted.
        return DaoQueries.suspendWrite(database, () -> deletionAdapter.handle(wishItem), continuation);
    }

    @Override
    public Object searchWishes(final String keyword, final Continuation continuation) {
        // The keyword fills both placeholders, so it is passed twice. It matches as a substring of
        // title or description. A % or _ inside it acts as a wildcard, and SQLite's LIKE ignores
        // case only for ASCII letters.
        return list(continuation, "select * from p_wish_list where title like '%' || ? || '%' or description like '%' || ? || '%'" + ORDER,
                keyword, keyword);
    }
}
