/*
 * Room DAO for p_user_points, where each row keeps a userId's currentPoints, totalEarnedPoints and
 * totalSpentPoints. Earning and spending are single UPDATE statements that move the balance and
 * the matching running total together. Each stamps updatedAt with datetime('now') and resolves to
 * the number of rows changed, which tells the caller whether the update applied. A parallel set of
 * methods works on the fixed userId 'default'; initDefaultUser creates that row.
 */
package name.sydalia.habit.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import name.sydalia.base.data.BaseDao;
import name.sydalia.habit.entity.PUserPoints;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.util.BaseEntity;

/**
 * 用户积分数据库操作
 **/
@Dao
public interface UserPointsDao extends BaseDao {

  @Override
  long insert(BaseEntity entity);

  @Override
  @Query("select * from p_user_points order by createdAt desc")
  List<PUserPoints> queryAll();

  @Override
  BaseEntity query(int id);

  @Override
  @Query("DELETE FROM p_user_points")
  void deleteAll();

  /**
   * REPLACE deletes any row with the same primary key before inserting; the result is the new row
   * id.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  long insert(PUserPoints userPoints);

  @Query("select * from p_user_points where id=:id LIMIT 1")
  PUserPoints queryById(int id);

  // Kotlin协程支持的方法
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  Object insertSuspend(PUserPoints userPoints, Continuation<? super Long> continuation);

  @Query("DELETE FROM p_user_points")
  Object deleteAllSuspend(Continuation<? super Unit> continuation);

  // 查询方法
  @Query("select * from p_user_points where userId = :userId LIMIT 1")
  Object queryByUserId(String userId, Continuation<? super PUserPoints> continuation);

  /**
   * If no row has this userId the result is null. If several rows share it, LIMIT 1 without ORDER
   * BY returns any one of them, and the other userId lookups behave the same way.
   */
  @Query("select currentPoints from p_user_points where userId = :userId LIMIT 1")
  Object getCurrentPoints(String userId, Continuation<? super Integer> continuation);

  @Query("select totalEarnedPoints from p_user_points where userId = :userId LIMIT 1")
  Object getTotalEarnedPoints(String userId, Continuation<? super Integer> continuation);

  @Query("select totalSpentPoints from p_user_points where userId = :userId LIMIT 1")
  Object getTotalSpentPoints(String userId, Continuation<? super Integer> continuation);

  // 积分操作（使用UPDATE确保原子性）
  @Query("UPDATE p_user_points SET currentPoints = currentPoints + :points, totalEarnedPoints = totalEarnedPoints + :points, updatedAt = datetime('now') WHERE userId = :userId")
  Object addPoints(String userId, int points, Continuation<? super Integer> continuation);

  /**
   * The currentPoints >= :points guard turns an overdraw into a no-op. With a balance of 40,
   * spending 50 resolves to 0 and changes nothing. Spending 30 leaves 10, adds 30 to
   * totalSpentPoints and resolves to 1 when one row matches.
   */
  @Query("UPDATE p_user_points SET currentPoints = currentPoints - :points, totalSpentPoints = totalSpentPoints + :points, updatedAt = datetime('now') WHERE userId = :userId AND currentPoints >= :points")
  Object spendPoints(String userId, int points, Continuation<? super Integer> continuation);

  // 用户存在检查
  @Query("select case when count(*) > 0 then 1 else 0 end from p_user_points where userId = :userId")
  Object userExists(String userId, Continuation<? super Boolean> continuation);

  // 用户统计
  @Query("select count(*) from p_user_points")
  Object getUserCount(Continuation<? super Integer> continuation);

  // LiveData版本的积分查询
  @Query("select currentPoints from p_user_points where userId = 'default' LIMIT 1")
  LiveData<Integer> getCurrentPointsLiveData();

  // 获取所有用户积分
  @Query("select * from p_user_points order by createdAt desc")
  Object queryAllSuspend(Continuation<? super List<PUserPoints>> continuation);

  // 查询指定id的用户积分
  @Query("select * from p_user_points where id=:id LIMIT 1")
  Object querySuspend(long id, Continuation<? super PUserPoints> continuation);

  // 更新用户积分
  @Update(onConflict = OnConflictStrategy.REPLACE)
  Object update(PUserPoints userPoints, Continuation<? super Integer> continuation);

  // 删除用户积分
  @Delete
  Object delete(PUserPoints userPoints, Continuation<? super Integer> continuation);

  // 默认用户相关方法
  @Query("select * from p_user_points where userId = 'default' LIMIT 1")
  Object queryDefaultUser(Continuation<? super PUserPoints> continuation);

  /**
   * OR IGNORE makes SQLite skip an insert that would break a table constraint instead of failing.
   * Both timestamps get datetime('now'), the current UTC time as text.
   */
  @Query("INSERT OR IGNORE INTO p_user_points (userId, currentPoints, totalEarnedPoints, totalSpentPoints, createdAt, updatedAt) VALUES ('default', 0, 0, 0, datetime('now'), datetime('now'))")
  Object initDefaultUser(Continuation<? super Unit> continuation);

  /**
   * The CASE yields 1 or 0, which Room maps to true or false; userExists works the same way.
   */
  @Query("select case when count(*) > 0 then 1 else 0 end from p_user_points where userId = 'default'")
  Object defaultUserExists(Continuation<? super Boolean> continuation);

  /**
   * Resolves to null while no 'default' row exists, and getCurrentPointsLiveData likewise emits
   * null until then.
   */
  @Query("select currentPoints from p_user_points where userId = 'default' LIMIT 1")
  Object getDefaultUserCurrentPoints(Continuation<? super Integer> continuation);

  /**
   * Raises currentPoints and totalEarnedPoints by the same amount. It resolves to 0 and changes
   * nothing while the 'default' row is absent, so initDefaultUser has to run first.
   */
  @Query("UPDATE p_user_points SET currentPoints = currentPoints + :points, totalEarnedPoints = totalEarnedPoints + :points, updatedAt = datetime('now') WHERE userId = 'default'")
  Object addPointsToDefault(int points, Continuation<? super Integer> continuation);

  /**
   * Uses the same overdraw guard as spendPoints, so a 0 result means either too few points or no
   * 'default' row.
   */
  @Query("UPDATE p_user_points SET currentPoints = currentPoints - :points, totalSpentPoints = totalSpentPoints + :points, updatedAt = datetime('now') WHERE userId = 'default' AND currentPoints >= :points")
  Object spendPointsFromDefault(int points, Continuation<? super Integer> continuation);
}
