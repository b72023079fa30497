package points

import androidx.lifecycle.LiveData
import points2.GetUserPointsResponse

/**
 * The default user's current points, as they change.
 */
class UserPointsRepositoryImpl : UserPointsRepository() {
    /**
     * The value is null while the default user has no points row.
     */
    fun currentPointsLiveData(): LiveData<GetUserPointsResponse> = userPointsDao.getCurrentPointsLiveData()
}
