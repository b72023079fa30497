/*
 * Room DAO for p_point_record that stores point records and reads them back by type, habitId,
 * wishId, a createdAt window or recency, newest first in every list. Blocking members come from
 * BaseDao, and the Continuation-taking ones are suspend calls whose results Room delivers to the
 * coroutine. Totals sum the points column per type, with earned points read from type 1 and spent
 * points from type 2. A LiveData count re-emits whenever the table changes.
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
import name.sydalia.habit.entity.PPointRecord;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.util.BaseEntity;

/**
 * 积分记录数据库操作
 **/
@Dao
public interface PointRecordDao extends BaseDao {

  @Override
  long insert(BaseEntity entity);

  @Override
  @Query("select * from p_point_record order by createdAt desc")
  List<PPointRecord> queryAll();

  @Override
  BaseEntity query(int id);

  @Override
  @Query("DELETE FROM p_point_record")
  void deleteAll();

  /**
   * REPLACE deletes any row with the same primary key before inserting; the result is the new row
   * id.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  long insert(PPointRecord pointRecord);

  /**
   * Takes an int id, while querySuspend takes a long. Room rejects blocking queries on the main
   * thread unless the database is built to allow them.
   */
  @Query("select * from p_point_record where id=:id LIMIT 1")
  PPointRecord queryById(int id);

  // Kotlin协程支持的方法
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  Object insertSuspend(PPointRecord pointRecord, Continuation<? super Long> continuation);

  @Query("DELETE FROM p_point_record")
  Object deleteAllSuspend(Continuation<? super Unit> continuation);

  // 查询方法
  @Query("select * from p_point_record where type = :type order by createdAt desc")
  Object queryByType(int type, Continuation<? super List<PPointRecord>> continuation);

  /**
   * Only rows whose habitId equals the argument match, so records with a NULL habitId never appear
   * here; queryByWishId behaves the same way for wishId.
   */
  @Query("select * from p_point_record where habitId = :habitId order by createdAt desc")
  Object queryByHabitId(long habitId, Continuation<? super List<PPointRecord>> continuation);

  @Query("select * from p_point_record where wishId = :wishId order by createdAt desc")
  Object queryByWishId(long wishId, Continuation<? super List<PPointRecord>> continuation);

  /**
   * The window is half-open: a record stamped exactly at startDate is included and one at endDate
   * is not. Back-to-back windows such as midnight-to-midnight days therefore never count a record
   * twice. queryByDateRangeAndType and queryHabitPointsByDateRange use the same bounds.
   */
  @Query("select * from p_point_record where createdAt >= :startDate and createdAt < :endDate order by createdAt desc")
  Object queryByDateRange(Date startDate, Date endDate, Continuation<? super List<PPointRecord>> continuation);

  // 统计查询方法
  @Query("select sum(points) from p_point_record where type = :type")
  Object getTotalPointsByType(int type, Continuation<? super Integer> continuation);

  /**
   * SQL sum over no matching rows yields NULL rather than 0, so this query and
   * getTotalPointsByType can resolve to null.
   */
  @Query("select sum(points) from p_point_record where type = 1")
  Object getTotalEarnedPoints(Continuation<? super Integer> continuation);

  /**
   * abs counts every type-2 record as positive, however its sign is stored; records of -30 and 20
   * total 50.
   */
  @Query("select sum(abs(points)) from p_point_record where type = 2")
  Object getTotalSpentPoints(Continuation<? super Integer> continuation);

  /**
   * Emits the current count, then emits again after each change to p_point_record.
   */
  @Query("select count(*) from p_point_record where type = :type")
  LiveData<Integer> getCountByType(int type);

  // 最近记录查询
  @Query("select * from p_point_record order by createdAt desc limit :limit")
  Object queryRecent(int limit, Continuation<? super List<PPointRecord>> continuation);

  // 获取所有记录
  @Query("select * from p_point_record order by createdAt desc")
  Object queryAllSuspend(Continuation<? super List<PPointRecord>> continuation);

  // 查询指定id的记录
  @Query("select * from p_point_record where id=:id LIMIT 1")
  Object querySuspend(long id, Continuation<? super PPointRecord> continuation);

  // 更新积分记录
  @Update(onConflict = OnConflictStrategy.REPLACE)
  Object update(PPointRecord pointRecord, Continuation<? super Integer> continuation);

  // 删除积分记录
  @Delete
  Object delete(PPointRecord pointRecord, Continuation<? super Integer> continuation);

  // 指定日期范围和类型的查询
  @Query("select * from p_point_record where createdAt >= :startDate and createdAt < :endDate and type = :type order by createdAt desc")
  Object queryByDateRangeAndType(Date startDate, Date endDate, int type, Continuation<? super List<PPointRecord>> continuation);

  // 习惯打卡积分记录查询
  @Query("select * from p_point_record where habitId = :habitId and createdAt >= :startDate and createdAt < :endDate order by createdAt desc")
  Object queryHabitPointsByDateRange(long habitId, Date startDate, Date endDate, Continuation<? super List<PPointRecord>> continuation);
}
