/*
 * Room DAO for p_wish_list, whose rows carry a requiredPoints cost, a numeric status and a
 * sortIndex. Lists are read by status, by cost against a points budget, by date window or by
 * keyword. Most sort by sortIndex ascending and then newest createdAt, while status-2 lists sort
 * by redeemedAt. updateSortIndex moves one row without shifting the others, so rows with equal
 * indexes fall back to createdAt order. searchWishes wraps the keyword in % wildcards, so any % or
 * _ inside it also acts as a wildcard, and a null keyword matches nothing.
 */
package name.sydalia.habit.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.Date;
import java.util.List;

import name.sydalia.base.data.BaseDao;
import name.sydalia.habit.entity.PWishList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.util.BaseEntity;

/**
 * 心愿清单数据库操作
 **/
@Dao
public interface WishListDao extends BaseDao {

  @Override
  long insert(BaseEntity entity);

  @Override
  @Query("select * from p_wish_list order by sortIndex ASC, createdAt desc")
  List<PWishList> queryAll();

  @Override
  BaseEntity query(int id);

  @Override
  @Query("DELETE FROM p_wish_list")
  void deleteAll();

  /**
   * REPLACE deletes any row with the same primary key before inserting; the result is the new row
   * id.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  long insert(PWishList wishItem);

  /**
   * Blocking lookup with an int id, while querySuspend takes a long; the result is null when no
   * row has that id.
   */
  @Query("select * from p_wish_list where id=:id LIMIT 1")
  PWishList queryById(int id);

  // Kotlin协程支持的方法
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  Object insertSuspend(PWishList wishItem, Continuation<? super Long> continuation);

  @Query("DELETE FROM p_wish_list")
  Object deleteAllSuspend(Continuation<? super Unit> continuation);

  // 按状态查询
  @Query("select * from p_wish_list where status = :status order by sortIndex ASC, createdAt desc")
  Object queryByStatus(int status, Continuation<? super List<PWishList>> continuation);

  // 按可用积分查询
  @Query("select * from p_wish_list where requiredPoints <= :availablePoints and status = 1 order by sortIndex ASC, createdAt desc")
  Object queryAffordableWishes(int availablePoints, Continuation<? super List<PWishList>> continuation);

  /**
   * Together with queryAffordableWishes, this splits status-1 rows at the budget. For
   * availablePoints 100, a wish costing 100 is affordable and one costing 101 lands here. A row
   * with NULL requiredPoints matches neither comparison.
   */
  @Query("select * from p_wish_list where requiredPoints > :availablePoints and status = 1 order by sortIndex ASC, createdAt desc")
  Object queryUnaffordableWishes(int availablePoints, Continuation<? super List<PWishList>> continuation);

  // 日期范围查询
  @Query("select * from p_wish_list where createdAt >= :startDate and createdAt < :endDate order by createdAt desc")
  Object queryByDateRange(Date startDate, Date endDate, Continuation<? super List<PWishList>> continuation);

  /**
   * Half-open window on redeemedAt: a value equal to startDate is included and one equal to
   * endDate is not. queryByDateRange applies the same bounds to createdAt.
   */
  @Query("select * from p_wish_list where redeemedAt >= :startDate and redeemedAt < :endDate and status = 2 order by redeemedAt desc")
  Object queryRedeemedByDateRange(Date startDate, Date endDate, Continuation<? super List<PWishList>> continuation);

  // 特殊状态查询
  @Query("select * from p_wish_list where status = 1 order by sortIndex ASC, createdAt desc")
  Object queryPendingWishes(Continuation<? super List<PWishList>> continuation);

  /**
   * Sorted by redeemedAt newest first, so rows with equal or NULL redeemedAt come back in no fixed
   * order relative to each other.
   */
  @Query("select * from p_wish_list where status = 2 order by redeemedAt desc")
  Object queryRedeemedWishes(Continuation<? super List<PWishList>> continuation);

  @Query("select * from p_wish_list where status = 3 order by createdAt desc")
  Object queryCancelledWishes(Continuation<? super List<PWishList>> continuation);

  // 统计查询
  @Query("select count(*) from p_wish_list where status = :status")
  LiveData<Integer> getCountByStatus(int status);

  /**
   * Emits again after every change to p_wish_list, like getCountByStatus.
   */
  @Query("select count(*) from p_wish_list where status = 1")
  LiveData<Integer> getPendingWishCount();

  /**
   * Sum, max and min over no matching rows yield NULL, so this query and the two below it can
   * resolve to null.
   */
  @Query("select sum(requiredPoints) from p_wish_list where status = 1")
  Object getTotalRequiredPointsForPending(Continuation<? super Integer> continuation);

  @Query("select max(requiredPoints) from p_wish_list where status = 1")
  Object getMaxRequiredPoints(Continuation<? super Integer> continuation);

  /**
   * Rows with requiredPoints of 0 or less are left out, so a free wish never counts as the
   * minimum.
   */
  @Query("select min(requiredPoints) from p_wish_list where status = 1 and requiredPoints > 0")
  Object getMinRequiredPoints(Continuation<? super Integer> continuation);

  // 排序相关方法
  @Query("UPDATE p_wish_list SET sortIndex = :newIndex WHERE id = :wishId")
  Object updateSortIndex(long wishId, int newIndex, Continuation<? super Integer> continuation);

  // 获取所有愿望清单
  @Query("select * from p_wish_list order by sortIndex ASC, createdAt desc")
  Object queryAllSuspend(Continuation<? super List<PWishList>> continuation);

  // 查询指定id的愿望
  @Query("select * from p_wish_list where id=:id LIMIT 1")
  Object querySuspend(long id, Continuation<? super PWishList> continuation);

  // 更新愿望清单项
  @Update(onConflict = OnConflictStrategy.REPLACE)
  Object update(PWishList wishItem, Continuation<? super Integer> continuation);

  // 删除愿望清单项
  @Delete
  Object delete(PWishList wishItem, Continuation<? super Integer> continuation);

  // 搜索功能
  @Query("select * from p_wish_list where title like '%' || :keyword || '%' or description like '%' || :keyword || '%' order by sortIndex ASC, createdAt desc")
  Object searchWishes(String keyword, Continuation<? super List<PWishList>> continuation);

}
