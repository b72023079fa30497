/*
 * Rebuilds the default user's stored point totals from the point history and returns a readable
 * report. The work runs on the IO dispatcher. It first makes sure a default user row exists, then
 * sums earned and spent points from the records. It compares those sums with the stored row and
 * overwrites all three totals when any one differs. Any exception is caught and appended to the
 * report, so callers always receive a string.
 */
package app.points

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import name.sydalia.habit.entity.PUserPoints
import points.PointRecordRepository
import points.UserPointsRepository
import java.util.Date

/**
 * 积分重新计算器
 * 根据历史记录重新计算用户的积分数据
 */
class PointsRecalculator {
    private val userPointsRepository: UserPointsRepository = UserPointsRepository()

    private val pointRecordRepository: PointRecordRepository = PointRecordRepository()

    /**
     * 重新计算用户积分
     */
    suspend fun recalculatePoints(): String {
        // The repository calls run off the caller's thread. The block's last expression, the
        // report text, becomes the return value.
        return withContext(Dispatchers.IO) {
            val result = StringBuilder()
            result.append("=== 重新计算积分 ===\n")

            try {
                // 1. 检查默认用户记录是否存在
                if (!userPointsRepository.hasDefaultUser()) {
                    // 创建默认用户记录
                    val defaultUser = PUserPoints(
                        currentPoints = 0,
                        totalEarnedPoints = 0,
                        totalSpentPoints = 0,
                        userId = "default",
                        createdAt = Date(),
                        updatedAt = Date()
                    )
                    userPointsRepository.insertUserPoints(defaultUser)
                    result.append("创建默认用户记录\n")
                }

                // 2. 从积分记录重新计算
                val totalEarned = pointRecordRepository.getTotalEarnedPoints()
                val totalSpent = pointRecordRepository.getTotalSpentPoints()
                // Expected balance is earned minus spent; for example, 120 earned and 45 spent
                // gives 75.
                val currentExpectedPoints = totalEarned - totalSpent

                result.append("从记录计算的积分:\n")
                result.append("  累计获得: $totalEarned\n")
                result.append("  累计消费: $totalSpent\n")
                result.append("  应有积分: $currentExpectedPoints\n")

                // 3. 获取当前用户记录
                val currentRecord = userPointsRepository.queryDefaultUserPoints()

                // If the row still can't be read, even after the insert, the report so far is
                // returned and nothing is repaired.
                if (currentRecord == null) {
                    return@withContext result.toString()
                }

                result.append("\n当前用户记录:\n")
                result.append("  当前积分: ${currentRecord.currentPoints}\n")
                result.append("  累计获得: ${currentRecord.totalEarnedPoints}\n")
                result.append("  累计消费: ${currentRecord.totalSpentPoints}\n")

                // 4. 检查是否需要修复
                if (currentRecord.currentPoints != currentExpectedPoints ||
                    currentRecord.totalEarnedPoints != totalEarned ||
                    currentRecord.totalSpentPoints != totalSpent) {

                    result.append("\n发现不一致，正在修复...\n")

                    // 更新用户积分记录
                    currentRecord.currentPoints = currentExpectedPoints
                    currentRecord.totalEarnedPoints = totalEarned
                    currentRecord.totalSpentPoints = totalSpent
                    currentRecord.updatedAt = Date()

                    // The three fields on the in-memory record are already changed before this
                    // call. A result above zero rows is treated as a successful save.
                    val updated = userPointsRepository.updateUserPoints(currentRecord)
                    if (updated > 0) {
                        result.append("✅ 积分修复成功\n")
                        result.append("  新的当前积分: ${currentRecord.currentPoints}\n")
                    } else {
                        result.append("❌ 积分修复失败\n")
                    }
                } else {
                    result.append("\n✅ 积分数据一致，无需修复\n")
                }

            } catch (e: Exception) {
                // An error stops the remaining steps. The report keeps every line appended before
                // the failure, followed by the message.
                result.append("错误: ${e.message}\n")
            }

            result.toString()
        }
    }
}
