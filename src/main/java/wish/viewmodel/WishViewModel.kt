/*
 * Backs a wish-list screen. It exposes the wishes, the current points, the pending and redeemed
 * counts, and a nullable result of the last action. Each public action launches a coroutine in
 * viewModelScope and calls WishRepository. It posts an OperationResult and, on success, starts
 * fresh loads of the list and usually of the counts. Exceptions become failed results carrying the
 * exception message. A result stays in operationResultLive until clearResult sets it back to null.
 */
package wish.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import name.sydalia.message.MessageViewModel
import points2.PointsRepository
import habit.points.WishRepository
import kotlinx.coroutines.launch
import name.sydalia.habit.entity.PWishList

class WishViewModel : MessageViewModel() {
    /**
     * Both repositories are fetched once, when the ViewModel is constructed, and are shared by
     * every action below.
     */
    private val repository = WishRepository.peekInstance()
    private val configRepository = PointsRepository.peekInstance()

    // -------- LiveData ----------
    private val wishListMutable = MutableLiveData<List<PWishList>>()
    val wishListLive: LiveData<List<PWishList>> = wishListMutable

    /**
     * A null current-points value is exposed as 0. Because this is a lifecycle map, it only
     * follows the source while pointsLive has an active observer.
     */
    val pointsLive: LiveData<Int> = configRepository.currentPoints().map { it ?: 0 }

    private val firstCountMutable = MutableLiveData<Int>()
    val firstCountLive: LiveData<Int> = firstCountMutable

    private val secondCountMutable = MutableLiveData<Int>()
    val secondCountLive: LiveData<Int> = secondCountMutable

    /**
     * This is nullable so that clearResult can reset it between actions.
     */
    private val operationResultMutable = MutableLiveData<OperationResult?>()
    val operationResultLive: LiveData<OperationResult?> = operationResultMutable

    // -------- 公开方法 ----------
    fun loadWishes(type: Int?) {
        viewModelScope.launch {
            try {
                // A WishStatus code (1 pending, 2 redeemed, 3 cancelled) keeps the wishes in that
                // state. Null or any other value loads all wishes.
                val all = repository.loadAllWishes()
                // Because type is Int?, a null value makes type in 1..3 false. So type = 2 keeps
                // status-2 wishes, while null or 0 returns the full list.
                wishListMutable.value = if (type in 1..3) all.filter { it.status == type } else all
            } catch (e: Exception) {
                // If the exception has no message, the template prints the text null.
                operationResultMutable.value = OperationResult(false, "加载愿望列表失败：${e.message}")
            }
        }
    }

    fun loadStats() {
        viewModelScope.launch {
            try {
                // The pending and redeemed counts are read before either is posted. If the load
                // throws, both LiveData keep their previous values.
                val all = repository.loadAllWishes()
                // These are computed from the same loaded list, so the two counts are consistent
                // with each other.
                val firstCount = all.count { it.isPending() }
                val secondCount = all.count { it.isRedeemed() }
                firstCountMutable.value = firstCount
                secondCountMutable.value = secondCount
            } catch (e: Exception) {
                operationResultMutable.value = OperationResult(false, "加载统计数据失败：${e.message}")
            }
        }
    }

    fun createWish(wish: PWishList) {
        viewModelScope.launch {
            try {
                // Null titles and descriptions become empty strings, because consumePoints takes
                // non-null text.
                val value: String = wish.title ?: ""
                val extra: String = wish.description ?: ""
                // Each repository outcome maps to a message. Only Accepted triggers reloads.
                when (val result = repository.consumePoints(value, extra, wish.requiredPoints, wish.icon)) {
                    is WishRepository.WishResult.Rejected -> {
                        operationResultMutable.value = OperationResult(false, "创建愿望失败")
                    }
                    is WishRepository.WishResult.ExceedWishLimit -> {
                        // For example, currentCount 10 and maxCount 10 produce the text (10/10).
                        operationResultMutable.value = OperationResult(false, "超过愿望数量限制（${result.currentCount}/${result.maxCount}）")
                    }
                    is WishRepository.WishResult.ExceedPointsLimit -> {
                        operationResultMutable.value = OperationResult(false, "积分超过限制（${result.requestedPoints}>${result.maxPoints}）")
                    }
                    is WishRepository.WishResult.Accepted -> {
                        operationResultMutable.value = OperationResult(true, "愿望创建成功")
                        // currentPoints() returns null, so this reload keeps every wish.
                        // loadWishes and loadStats start their own coroutines and are not awaited,
                        // so the success result is posted before the list and counts refresh.
                        loadWishes(currentPoints())
                        loadStats()
                    }
                }
            } catch (e: Exception) {
                operationResultMutable.value = OperationResult(false, "创建愿望失败：${e.message}")
            }
        }
    }

    fun exchangeWish(id: Long) {
        viewModelScope.launch {
            try {
                when (val result = repository.redeemWish(id)) {
                    is WishRepository.RedeemResult.Redeemed -> {
                        operationResultMutable.value = OperationResult(true, "愿望兑换成功")
                        // Redeeming changes a wish's status, so both the list and the pending and
                        // redeemed counts are refreshed.
                        loadWishes(currentPoints())
                        loadStats()
                    }
                    is WishRepository.RedeemResult.WishNotFound -> {
                        operationResultMutable.value = OperationResult(false, "愿望不存在")
                    }
                    is WishRepository.RedeemResult.WishNotPending -> {
                        operationResultMutable.value = OperationResult(false, "愿望状态不正确")
                    }
                    is WishRepository.RedeemResult.InsufficientPoints -> {
                        // The shortfall is derived here. For example, requiredPoints 50 and
                        // currentPoints 30 give a needed 20.
                        operationResultMutable.value = OperationResult(false, "积分不足，还需要 ${result.requiredPoints - result.currentPoints} 积分")
                    }
                    is WishRepository.RedeemResult.RedeemRejected -> {
                        operationResultMutable.value = OperationResult(false, "积分扣除失败")
                    }
                    is WishRepository.RedeemResult.UpdateFailed -> {
                        operationResultMutable.value = OperationResult(false, "兑换失败")
                    }
                }
            } catch (e: Exception) {
                operationResultMutable.value = OperationResult(false, "兑换愿望失败：${e.message}")
            }
        }
    }

    fun updateWish(wish: PWishList) {
        viewModelScope.launch {
            try {
                // Only the list is reloaded after an update, so the counts keep their last loaded
                // values.
                repository.updateWish(wish)
                operationResultMutable.value = OperationResult(true, "愿望更新成功")
                loadWishes(currentPoints())
            } catch (e: Exception) {
                operationResultMutable.value = OperationResult(false, "更新愿望失败：${e.message}")
            }
        }
    }

    fun deleteWish(id: Long) {
        viewModelScope.launch {
            try {
                repository.deleteWish(id)
                // Deletion can change both counts, so loadStats follows the list reload.
                operationResultMutable.value = OperationResult(true, "愿望删除成功")
                loadWishes(currentPoints())
                loadStats()
            } catch (e: Exception) {
                operationResultMutable.value = OperationResult(false, "删除愿望失败：${e.message}")
            }
        }
    }

    fun clearResult() {
        // LiveData re-delivers its last value to new observers. Clearing it to null keeps an old
        // message from being handled again.
        operationResultMutable.value = null
    }

    /**
     * This always returns null.
     */
    fun currentPoints(): Int? = null

    /**
     * isSuccess separates the outcomes, and message carries the text to show.
     */
    data class OperationResult(val isSuccess: Boolean, val message: String)
}
