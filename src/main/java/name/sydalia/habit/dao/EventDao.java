/*
 * Declares Room queries on the p_event table in both blocking and suspend (Continuation) forms. It
 * joins the table to backup and restore through BaseDao's queryAll and deleteAll.
 */
package name.sydalia.habit.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.Date;
import java.util.List;

import kotlin.coroutines.Continuation;

import app.util.BaseEntity;
import name.sydalia.base.data.BaseDao;
import name.sydalia.habit.entity.PEvent;

/**
 * 事件表数据库操作
 **/
@Dao
public interface EventDao extends BaseDao {
  @Override
  long insert(BaseEntity entity);

  /**
   * Returns the newest rows first, and narrows BaseDao's list type to PEvent.
   */
  @Override
  @Query("select * from p_event order by createdAt desc")
  List<PEvent> queryAll();

  @Override
  BaseEntity query(int id);

  @Override
  @Query("DELETE FROM p_event")
  void deleteAll();

  /**
   * With REPLACE, an event whose id already exists overwrites that row. The call returns the row
   * id.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  long insert(PEvent event);

  @Query("select * from p_event where id=:id LIMIT 1")
  PEvent queryById(int id);

  /**
   * Suspend form of insert, which resumes with the row id.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  Object insertSuspend(PEvent event, Continuation<? super Long> continuation);

  @Query("DELETE FROM p_event")
  Object deleteAllSuspend(Continuation<? super kotlin.Unit> continuation);

  /**
   * Deletes by primary key and resumes with the number of rows removed, which is 0 when no row
   * matched.
   */
  @Delete
  Object delete(PEvent event, Continuation<? super Integer> continuation);

  @Update(onConflict = OnConflictStrategy.REPLACE)
  Object update(PEvent event, Continuation<? super Integer> continuation);

  /**
   * 某个习惯的全部事件
   */
  @Query("select * from p_event where habitId = :habitId order by checkDay desc, createdAt desc")
  Object queryHabitEvent(long habitId, Continuation<? super List<PEvent>> continuation);

  /**
   * Gives the same rows in the same order as queryHabitEvent. The overload below limits them to a
   * range of check days.
   */
  @Query("select * from p_event where habitId = :habitId order by checkDay desc, createdAt desc")
  Object queryDayEvent(long habitId, Continuation<? super List<PEvent>> continuation);

  /**
   * 某个习惯在 [start, end) 之间打卡的事件
   */
  @Query("select * from p_event where habitId = :habitId and checkDay >= :start and checkDay < :end order by checkDay desc, createdAt desc")
  Object queryDayEvent(long habitId, Date start, Date end, Continuation<? super List<PEvent>> continuation);

  /**
   * 所有习惯在 [start, end) 之间打卡的事件
   */
  @Query("select * from p_event where checkDay >= :start and checkDay < :end order by checkDay desc, createdAt desc")
  Object queryCheckDayEvent(Date start, Date end, Continuation<? super List<PEvent>> continuation);
}
