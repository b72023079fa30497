package points2

import name.sydalia.habit.entity.PPointRecord

/** The user's current points; null before the points row exists. */
typealias GetUserPointsResponse = Int?

/** A points record as the facade hands it out. */
typealias PointsRecordEntity = PPointRecord

/** One page of points records, newest first. */
class PagedRecordsResponse(val page: Int, val records: List<PointsRecordEntity>, val hasMore: Boolean)

/** Earned and spent totals. */
class PointsStats(val totalEarned: Int, val totalSpent: Int) {
    /**
     * Derived, not stored: earned 120 and spent 45 give 75. It goes negative when spending exceeds
     * earning.
     */
    val current: Int get() = totalEarned - totalSpent
}
