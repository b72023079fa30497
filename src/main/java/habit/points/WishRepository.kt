/*
 * Holds the wish logic behind one lazily created instance: availability queries, free-tier limit
 * checks, record insertion and redemption. Each suspend method moves its DAO work onto
 * Dispatchers.IO and reports outcomes through WishResult or RedeemResult values rather than
 * exceptions. consumePoints runs checkWishLimit before any insert. redeemWish checks the wish and
 * the balance before asking the points service to deduct, and marks the wish redeemed last. Pro
 * status is read from PayCenter on each call, never cached.
 */
package habit.points

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import name.sydalia.habit.entity.PPointRecord
import name.sydalia.habit.entity.PWishList
import pay2.PayCenter
import points.UserPointsRepository
import points.WishDao

/**
 * 心愿数据仓库
 *
 * 提供心愿相关的数据访问、上限检查与兑换功能。
 * 积分扣减通过 PointsService 完成，付费状态由 PayCenter 提供。
 */
class WishRepository private constructor() {
    companion object {
        @Volatile
        private var INSTANCE: WishRepository? = null

        fun peekInstance(): WishRepository {
            // Double-checked locking: the unlocked read serves the common case, and the second
            // null check inside synchronized stops two threads that both saw null from building
            // two repositories.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: WishRepository().also { INSTANCE = it }
            }
        }
    }

    private val wishDao = WishDao()
    private val pointsDao = UserPointsRepository()
    /**
     * Obtained once when this repository is built, so every redemption goes through the same
     * PointsService.
     */
    private val pointsService = PointsService.getInstance()

    /**
     * 结果类型
     */
    sealed class WishResult {
        object Accepted : WishResult()
        object Rejected : WishResult()
        data class ExceedPointsLimit(
            val requestedPoints: Int,
            val maxPoints: Int)
        : WishResult()
        data class ExceedWishLimit(
            val currentCount: Int,
            val maxCount: Int)
        : WishResult()
    }

    sealed class RedeemResult {
        object Redeemed : RedeemResult()
        object RedeemRejected : RedeemResult()
        object WishNotFound : RedeemResult()
        object WishNotPending : RedeemResult()
        data class InsufficientPoints(
            val currentPoints: Int,
            val requiredPoints: Int)
        : RedeemResult()
        object UpdateFailed : RedeemResult()
    }

    data class WishLimits(
        val maxWishes: Int,
        val maxPoints: Int,
        val isPayUser: Boolean)

    // ==================== 可用性检查 ====================

    /**
     * 检查心愿是否可用
     */
    suspend fun isWishActive(wish: PWishList): Boolean = withContext(Dispatchers.IO) {
        /**
         * Any count above zero means active, so duplicate matches still give true.
         */
        wishDao.countActiveWishes(wish) > 0
    }

    /**
     * 检查该心愿是否存在匹配的待处理记录
     */
    suspend fun hasPendingWish(wishId: Long): Boolean = withContext(Dispatchers.IO) {
        // An id with no stored wish gives false rather than an error.
        val wish = wishDao.findWishById(wishId) ?: return@withContext false
        wishDao.countMatchingPending(wish) > 0
    }

    /** 获取心愿上限（付费用户不受限，以 -1 表示） */
    fun getWishLimits(): WishLimits {
        val payCenter = PayCenter.getInstance()
        // For pro users, -1 marks no limit, so callers must test for it before comparing it
        // against a count or a point value.
        return if (payCenter.isProUser()) {
            WishLimits(
                maxWishes = -1,
                maxPoints = -1,
                isPayUser = true)
        } else {
            // These free-tier numbers are repeated as literals in checkWishLimit, so the two
            // places have to be changed together.
            WishLimits(
                maxWishes = 3,
                maxPoints = 100,
                isPayUser = false)
        }
    }

    /**
     * 检查心愿是否可以生效
     * 如未支付，最多可创建3个心愿，且所需积分不超过100
     * @return WishResult.Accepted 表示可以新增心愿，WishResult.ExceedWishLimit / WishResult.ExceedPointsLimit 表示已达上限
     */
    suspend fun checkWishLimit(requestedPoints: Int): WishResult = withContext(Dispatchers.IO) {
        val payCenter = PayCenter.getInstance()
        if (payCenter.isProUser()) {
            // 支付用户不受限
            WishResult.Accepted
        } else {
            // 未支付用户：限制心愿总数
            val existingWishes = loadWishList()

            // The count is of the pending wishes. It is checked before points, so a call that
            // breaks both limits gets ExceedWishLimit.
            if (existingWishes.size >= 3) {
                WishResult.ExceedWishLimit(
                    currentCount = existingWishes.size,
                    maxCount = 3)
            } else {
                // The test is strictly greater than, so exactly 100 points is accepted. With two
                // existing wishes and 101 points, the result is ExceedPointsLimit(101, 100).
                if (requestedPoints > 100) {
                    WishResult.ExceedPointsLimit(
                        requestedPoints = requestedPoints,
                        maxPoints = 100)
                } else {
                    WishResult.Accepted
                }
            }
        }
    }

    // ==================== 数据访问 ====================

    suspend fun loadAllWishes(): List<PWishList> = withContext(Dispatchers.IO) {
        wishDao.getAllWishes()
    }

    suspend fun countPendingWishes(): Int = withContext(Dispatchers.IO) {
        wishDao.countPending()
    }

    suspend fun loadPointsRecords(): List<PPointRecord> = withContext(Dispatchers.IO) {
        wishDao.getPointsRecords()
    }

    suspend fun loadWishList(): List<PWishList> = withContext(Dispatchers.IO) {
        wishDao.getWishList()
    }

    // ==================== 核心业务方法 ====================

    /**
     * 新增心愿记录：先检查上限，再写入记录
     */
    suspend fun consumePoints(
        userId: String,
        consumedSource: String,
        pointsDelta: Int,
        relatedId: String?): WishResult = withContext(Dispatchers.IO) {

        // 检查未支付用户上限
        val limitCheck = checkWishLimit(pointsDelta)
        // checkWishLimit returns either Accepted or a limit data class, so any limit result is
        // passed back unchanged and nothing is inserted.
        if (limitCheck != WishResult.Accepted) {
            return@withContext limitCheck
        }

        val recordId = wishDao.insertRecord(
            userId = userId,
            consumedSource = consumedSource,
            pointsDelta = pointsDelta,
            relatedId = relatedId ?: "")

        // Only a positive record id counts as a successful insert; zero or a negative id gives
        // Rejected.
        if (recordId > 0) {
            WishResult.Accepted
        } else {
            WishResult.Rejected
        }
    }

    /** 保存修改后的心愿 */
    suspend fun updateWish(wish: PWishList): Boolean = withContext(Dispatchers.IO) {
        // True only if the DAO reports at least one changed row.
        wishDao.updateWish(wish) > 0
    }

    /** 删除心愿；未找到时返回 false */
    suspend fun deleteWish(wishId: Long): Boolean = withContext(Dispatchers.IO) {
        val wish = wishDao.findWishById(wishId) ?: return@withContext false
        wishDao.deleteWish(wish) > 0
    }

    /** 兑换心愿：校验积分后通过积分中心扣减，并标记为已兑换 */
    suspend fun redeemWish(
        wishId: Long,
        userId: String = "default")
    : RedeemResult = withContext(Dispatchers.IO) {
        val wish = wishDao.findWishById(wishId)
            ?: return@withContext RedeemResult.WishNotFound

        // Checks run in a fixed order: not found, then not pending, then insufficient points. A
        // missing wish never reaches the balance lookup.
        if (!wish.isPending()) {
            return@withContext RedeemResult.WishNotPending
        }

        val currentPoints = pointsDao.getCurrentPoints(userId)
        // Strict less-than lets a balance equal to the cost through, so 100 points redeem a
        // 100-point wish, while 80 points give InsufficientPoints(80, 100).
        if (currentPoints < wish.requiredPoints) {
            return@withContext RedeemResult.InsufficientPoints(
                currentPoints = currentPoints,
                requiredPoints = wish.requiredPoints
            )
        }

        // 通过积分中心扣减积分
        val success = pointsService.exchangePoints(
            wishId,
            wish.requiredPoints,
            wish.title ?: "",
            userId
        )
        // A refused exchange returns before markRedeemed, so the wish keeps its pending state.
        if (!success) {
            return@withContext RedeemResult.RedeemRejected
        }

        // 标记为已兑换
        val updated = wishDao.markRedeemed(wishId)
        // This step runs only after exchangePoints has reported success. UpdateFailed therefore
        // means the exchange went through but the wish was not marked redeemed.
        if (!updated) {
            return@withContext RedeemResult.UpdateFailed
        }

        RedeemResult.Redeemed
    }
}
