/*
 * Room DAO for the p_habit table that mixes blocking calls, suspend calls taking a Continuation,
 * and LiveData queries that Room re-runs when the table changes. Most lists are ordered by
 * sortIndex ascending, with ties broken by newest createdAt; queryAll sorts by createdAt alone.
 * Filtering uses two boolean columns, isArchives and isFold. The DefaultImpls helpers swap fixed
 * defaults into omitted boolean arguments, chosen by a bit mask, before calling the interface
 * methods.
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
import name.sydalia.habit.entity.PHabit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.util.BaseEntity;

/**
 * 习惯表数据库操作
 **/
@Dao
public interface HabitDao extends BaseDao {
  @Override
  long insert(BaseEntity entity);

  @Override
  @Query("select * from p_habit order by createdAt desc")
  List<PHabit> queryAll();

  @Override
  BaseEntity query(int id);

  @Override
  @Query("DELETE FROM p_habit")
  void deleteAll();

  /**
   * REPLACE deletes any row with the same primary key before inserting, so this also works as an
   * upsert; the returned long is the inserted row id.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  long insert(PHabit habit);

  @Query("select * from p_habit where id=:id LIMIT 1")
  PHabit queryById(int id);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  Object insertSuspend(PHabit habit, Continuation<? super Long> continuation);

  @Query("DELETE FROM p_habit")
  Object deleteAllSuspend(Continuation<? super Unit> continuation);

  @Query("select * from p_habit where id=:id LIMIT 1")
  Object querySuspend(int id, Continuation<? super PHabit> continuation);

  /**
   * The isSomeTime argument is matched against the isFold column, and the LiveData emits a fresh
   * count whenever p_habit changes.
   */
  @Query("select count(*) from p_habit where isArchives = :isArchives and isFold =:isSomeTime")
  LiveData<Integer> getSomeTimeCount(boolean isArchives, boolean isSomeTime);

  @Delete
  Object delete(PHabit habit, Continuation<? super Integer> continuation);

  /**
   * Resolves to the number of rows updated, which is 0 when no row has the habit's primary key.
   */
  @Update(onConflict = OnConflictStrategy.REPLACE)
  Object update(PHabit habit, Continuation<? super Integer> continuation);

  @Query("select * from p_habit where isArchives = :isArchives  order by sortIndex ASC, createdAt DESC")
  Object queryAllSuspend(boolean isArchives, Continuation<? super List<PHabit>> continuation);

  /**
   * 根据归档状态获取所有习惯
   */
  @Query("select * from p_habit where isArchives = :isArchives  order by sortIndex ASC, createdAt DESC")
  Object queryForArchived(boolean isArchives, Continuation<? super List<PHabit>> continuation);

  /**
   * 未归档的习惯，表变化时更新
   */
  @Query("select * from p_habit where isArchives = 0 order by sortIndex ASC, createdAt DESC")
  LiveData<List<PHabit>> queryHabitsLive();

  /**
   * 根据 归档状态 和 折叠 状态 获取数据
   */
  @Query("select * from p_habit where isArchives = :isArchives and isFold =:isSomeTime  order by sortIndex ASC, createdAt DESC")
  Object queryForFold(boolean isArchives, boolean isSomeTime, Continuation<? super List<PHabit>> continuation);

  // 默认参数的调用入口，mask 中的位表示使用默认值的参数
  abstract class DefaultImpls {
    /**
     * Bit 1 of mask replaces isArchives with true and bit 2 replaces isSomeTime with false. Mask 3
     * calls getSomeTimeCount(true, false) whatever was passed, and mask 0 passes both arguments
     * through. Any non-null handler throws instead.
     */
    public static LiveData<Integer> getSomeTimeCount$default(HabitDao dao, boolean isArchives, boolean isSomeTime, int mask, Object handler) {
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSomeTimeCount");
      }
      return dao.getSomeTimeCount((mask & 1) != 0 ? true : isArchives, (mask & 2) != 0 ? false : isSomeTime);
    }

    public static Object queryAllSuspend$default(HabitDao dao, boolean isArchives, Continuation continuation, int mask, Object handler) {
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryAllSuspend");
      }
      // An omitted isArchives becomes false here, whereas getSomeTimeCount$default uses true.
      return dao.queryAllSuspend((mask & 1) != 0 ? false : isArchives, continuation);
    }

    public static Object queryForFold$default(HabitDao dao, boolean isArchives, boolean isSomeTime, Continuation continuation, int mask, Object handler) {
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryForFold");
      }
      // With mask 2 only isSomeTime is replaced, so the arguments (true, true) become
      // queryForFold(true, false).
      return dao.queryForFold((mask & 1) != 0 ? false : isArchives, (mask & 2) != 0 ? false : isSomeTime, continuation);
    }
  }
}
