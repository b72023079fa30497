/*
 * Builds and opens the habit database through Room's open helper. A new file gets the five tables
 * in TABLES plus Room's master table, which holds IDENTITY_HASH. After a migration,
 * onValidateSchema rebuilds each CREATE statement in a scratch table and compares it, column by
 * column, with the real table. TABLES drives creating, dropping, validating and clearing alike, so
 * a table added there is covered by all four. The DAOs are built lazily, one per database
 * instance, and the invalidation tracker watches the same five tables.
 */
package name.sydalia.habit.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.database.EventDaoImpl;
import app.database.HabitDaoImpl;
import app.database.PointRecordDaoImpl;
import app.database.UserPointsDaoImpl;
import app.database.WishListDaoImpl;

/**
 * The Room implementation of AppDataBase, written by hand as room-compiler would generate it: the
 * schema of version 15 for a fresh install, its check after every migration, and the DAOs.
 */
public final class AppDataBase_Impl extends AppDataBase {
  /**
   * Written to room_master_table when the tables are created, and given to RoomOpenHelper as both
   * the current and the legacy hash. Room compares it with the stored value on open, so changing
   * it makes a file created with the old value fail the integrity check.
   */
  private static final String IDENTITY_HASH = "b0f6c2a35e1d4c8f9a7e6d5c4b3a2915";

  /** Each table of version 15, as the migrations of app.database.HabitDatabase leave it. */
  private static final String[][] TABLES = {
      {"p_habit", "CREATE TABLE IF NOT EXISTS `p_habit` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdAt` INTEGER, `title` TEXT, `desc` TEXT, `icon` TEXT, `isArchives` INTEGER NOT NULL DEFAULT 0, `isWriteNote` INTEGER NOT NULL DEFAULT 0, `isFold` INTEGER NOT NULL DEFAULT 0, `customUnit` INTEGER NOT NULL DEFAULT 0, `setDefaultValue` INTEGER NOT NULL DEFAULT 0, `unitAmount` TEXT, `unitTitle` TEXT, `sortIndex` INTEGER NOT NULL DEFAULT 0, `extraInfo` TEXT, `difficultyLevel` INTEGER NOT NULL DEFAULT 1, `enablePoints` INTEGER NOT NULL DEFAULT 1)"},
      {"p_event", "CREATE TABLE IF NOT EXISTS `p_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `habitId` INTEGER, `createdAt` INTEGER, `checkDay` INTEGER, `status` INTEGER, `amountList` TEXT, `note` TEXT, `imgList` TEXT)"},
      {"p_point_record", "CREATE TABLE IF NOT EXISTS `p_point_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdAt` INTEGER, `type` INTEGER NOT NULL DEFAULT 1, `points` INTEGER NOT NULL DEFAULT 0, `habitId` INTEGER, `wishId` INTEGER, `description` TEXT, `extraInfo` TEXT)"},
      {"p_wish_list", "CREATE TABLE IF NOT EXISTS `p_wish_list` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdAt` INTEGER, `title` TEXT, `description` TEXT, `requiredPoints` INTEGER NOT NULL DEFAULT 0, `status` INTEGER NOT NULL DEFAULT 1, `redeemedAt` INTEGER, `icon` TEXT, `sortIndex` INTEGER NOT NULL DEFAULT 0, `extraInfo` TEXT)"},
      {"p_user_points", "CREATE TABLE IF NOT EXISTS `p_user_points` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdAt` INTEGER, `updatedAt` INTEGER, `currentPoints` INTEGER NOT NULL DEFAULT 0, `totalEarnedPoints` INTEGER NOT NULL DEFAULT 0, `totalSpentPoints` INTEGER NOT NULL DEFAULT 0, `userId` TEXT, `extraInfo` TEXT)"},
  };

  /**
   * Volatile, so that a DAO built inside the synchronized block of its getter is seen fully built
   * by threads that read the field without the lock.
   */
  private volatile HabitDao habitDao;
  private volatile EventDao eventDao;
  private volatile PointRecordDao pointRecordDao;
  private volatile WishListDao wishListDao;
  private volatile UserPointsDao userPointsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Room's open helper calls this delegate to create, drop, migrate and validate the schema.
    // VERSION (15) is the schema version it compares with the file's version.
    final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(VERSION) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Every statement has IF NOT EXISTS, so a table that is already present is left as it is.
        for (String[] table : TABLES) {
          db.execSQL(table[1]);
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single master row, so creating the tables again after a
        // destructive migration just rewrites the hash.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Only the five tables are dropped. room_master_table stays, and createAllTables rewrites
        // its row.
        for (String[] table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table[0] + "`");
        }
        // The callbacks are told only after the tables are gone, and the null check covers the
        // case where no callbacks are registered.
        final List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
        if (callbacks != null) {
          for (RoomDatabase.Callback callback : callbacks) {
            callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
        if (callbacks != null) {
          for (RoomDatabase.Callback callback : callbacks) {
            callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase is set before the invalidation tracker is set up, because the tracker works on
        // this open database. The callbacks run last, once both are ready.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
        if (callbacks != null) {
          for (RoomDatabase.Callback callback : callbacks) {
            callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Removes Room's FTS sync triggers, if any exist, before the migrations run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      /**
       * Each table must hold the columns of its CREATE statement, with the same type, NOT NULL
       * and primary key; a table that a migration left otherwise stops the open.
       */
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Stops at the first table that differs and reports its expected and found forms. A table
        // missing from the file reads as having no columns, so it fails too.
        for (String[] table : TABLES) {
          final TableInfo expected = expectedTable(db, table);
          final TableInfo existing = TableInfo.read(db, table[0]);
          if (!expected.equals(existing)) {
            return new RoomOpenHelper.ValidationResult(false, table[0] + "(" + table[0] + ").\n"
                + " Expected:\n" + expected + "\n"
                + " Found:\n" + existing);
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(openCallback)
        .build();
    return config.sqliteOpenHelperFactory.create(sqliteConfig);
  }

  /**
   * The expected form of a table, taken from its CREATE statement run in a scratch table of the
   * same database, so that the columns are read exactly as SQLite reports them.
   */
  private static TableInfo expectedTable(final SupportSQLiteDatabase db, final String[] table) {
    // For p_habit the scratch table is room_expected_p_habit. A leftover scratch table from an
    // earlier run is dropped first.
    final String scratch = "room_expected_" + table[0];
    db.execSQL("DROP TABLE IF EXISTS `" + scratch + "`");
    // Only the backquoted table name is swapped, so `p_event` becomes `room_expected_p_event`. A
    // column such as `habitId` is left alone, because its quotes do not surround the table name
    // exactly.
    db.execSQL(table[1].replace("`" + table[0] + "`", "`" + scratch + "`"));
    try {
      final TableInfo info = TableInfo.read(db, scratch);
      final HashMap<String, TableInfo.Column> columns = new HashMap<>();
      // Each column is rebuilt with a null default and marked CREATED_FROM_ENTITY, which keeps
      // default values out of the comparison.
      for (TableInfo.Column column : info.columns.values()) {
        columns.put(column.name, new TableInfo.Column(column.name, column.type, column.notNull,
            column.primaryKeyPosition, null, TableInfo.CREATED_FROM_ENTITY));
      }
      // Foreign keys and indices are given as empty sets, since none of the five CREATE statements
      // declares any.
      return new TableInfo(table[0], columns, new HashSet<>(), new HashSet<>());
    } finally {
      // Dropped in finally, so the scratch table is removed even when reading it throws.
      db.execSQL("DROP TABLE IF EXISTS `" + scratch + "`");
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views. Observers are told of changes to these five tables by
    // name.
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0),
        "p_habit", "p_event", "p_point_record", "p_wish_list", "p_user_points");
  }

  @Override
  public void clearAllTables() {
    // Rejects the main thread, because the deletes run synchronously on the writable database.
    super.assertNotMainThread();
    final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction. If any delete fails, endTransaction runs without the
      // success mark and rolls back the others, so the tables are cleared together or not at all.
      super.beginTransaction();
      for (String[] table : TABLES) {
        db.execSQL("DELETE FROM `" + table[0] + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public HabitDao contentDao() {
    // Double-checked locking: the read without the lock serves the common case, and the second
    // check under the lock stops two threads from each building a DAO. The other four getters
    // follow the same pattern.
    if (habitDao == null) {
      synchronized (this) {
        if (habitDao == null) habitDao = new HabitDaoImpl(this);
      }
    }
    return habitDao;
  }

  @Override
  public EventDao eventDao() {
    if (eventDao == null) {
      synchronized (this) {
        if (eventDao == null) eventDao = new EventDaoImpl(this);
      }
    }
    return eventDao;
  }

  @Override
  public PointRecordDao pointRecordDao() {
    if (pointRecordDao == null) {
      synchronized (this) {
        if (pointRecordDao == null) pointRecordDao = new PointRecordDaoImpl(this);
      }
    }
    return pointRecordDao;
  }

  @Override
  public WishListDao wishListDao() {
    if (wishListDao == null) {
      synchronized (this) {
        if (wishListDao == null) wishListDao = new WishListDaoImpl(this);
      }
    }
    return wishListDao;
  }

  @Override
  public UserPointsDao userPointsDao() {
    if (userPointsDao == null) {
      synchronized (this) {
        if (userPointsDao == null) userPointsDao = new UserPointsDaoImpl(this);
      }
    }
    return userPointsDao;
  }
}
