package name.sydalia.habit.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import name.sydalia.habit.entity.PEvent;
import name.sydalia.habit.entity.PHabit;
import name.sydalia.habit.entity.PPointRecord;
import name.sydalia.habit.entity.PUserPoints;
import name.sydalia.habit.entity.PWishList;

/**
 * The habit database "PHabit.db": habits, their events, point records, wishes and the user's points.
 * app.database.HabitDatabase builds it; AppDataBase_Impl is its Room implementation.
 */
@Database(entities = {PHabit.class, PEvent.class, PPointRecord.class, PWishList.class, PUserPoints.class}, version = AppDataBase.VERSION)
public abstract class AppDataBase extends RoomDatabase {
  // Raising it needs a migration to the new version and matching CREATE statements in
  // AppDataBase_Impl.TABLES.
  public static final int VERSION = 15;

  // The habit DAO, under the name contentDao.
  public abstract HabitDao contentDao();

  public abstract EventDao eventDao();

  public abstract PointRecordDao pointRecordDao();

  public abstract WishListDao wishListDao();

  public abstract UserPointsDao userPointsDao();
}
