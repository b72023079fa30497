package points

import app.database.HabitDatabase
import name.sydalia.habit.dao.PointRecordDao
import name.sydalia.habit.dao.WishListDao
import name.sydalia.habit.entity.PPointRecord
import name.sydalia.habit.entity.PWishList
import name.sydalia.habit.entity.PWishList.WishStatus
import java.util.Date

/**
 * The wish table as the wish repository uses it: wishes, their states, and the points records
 * they are checked against.
 */
class WishDao {
    /**
     * Both DAOs are fetched from the database singleton on every use.
     */
    private val wishListDao: WishListDao get() = HabitDatabase.getInstance().getWishListDao()
    private val pointRecordDao: PointRecordDao get() = HabitDatabase.getInstance().getPointRecordDao()

    suspend fun insertWish(wish: PWishList): Long = wishListDao.insertSuspend(wish)

    /** Writes a new pending wish: its title, description, the points it costs and its icon. */
    suspend fun insertRecord(userId: String, consumedSource: String, pointsDelta: Int, relatedId: String): Long =
        insertWish(PWishList(title = userId, description = consumedSource, requiredPoints = pointsDelta,
            icon = relatedId, status = WishStatus.PENDING, createdAt = Date()))

    suspend fun updateWish(wish: PWishList): Int = wishListDao.update(wish)

    suspend fun deleteWish(wish: PWishList): Int = wishListDao.delete(wish)

    /**
     * Null when no wish has this id.
     */
    suspend fun findWishById(wishId: Long): PWishList? = wishListDao.querySuspend(wishId)

    /** 1 when the wish is stored and still pending, else 0. */
    suspend fun countActiveWishes(wish: PWishList): Int =
        if (findWishById(wish.id)?.isPending() == true) 1 else 0

    /** The pending wishes with the same title as this one. */
    suspend fun countMatchingPending(wish: PWishList): Int = getWishList().count { it.title == wish.title }

    suspend fun getAllWishes(): List<PWishList> = wishListDao.queryAllSuspend()

    /** The wishes still waiting to be redeemed. */
    suspend fun getWishList(): List<PWishList> = wishListDao.queryByStatus(WishStatus.PENDING)

    /**
     * Loads every pending wish just to count them.
     */
    suspend fun countPending(): Int = getWishList().size

    suspend fun getPointsRecords(): List<PPointRecord> = pointRecordDao.queryAllSuspend()

    /**
     * Returns false when the wish no longer exists or no row was written. The object is marked
     * before the write, so a failed update leaves it marked only in memory.
     */
    suspend fun markRedeemed(wishId: Long): Boolean {
        val wish = findWishById(wishId) ?: return false
        wish.markAsRedeemed()
        // A row count of 0 counts as failure.
        return wishListDao.update(wish) > 0
    }
}
