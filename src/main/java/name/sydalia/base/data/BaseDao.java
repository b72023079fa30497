package name.sydalia.base.data;

import java.util.List;

import app.util.BaseEntity;

/**
 * What every table's DAO offers to backup and restore: all rows, one row by id, insert and clear.
 */
public interface BaseDao {
  long insert(BaseEntity entity);

  /**
   * Rows may be of any entity type; backup reads them as BaseEntity.
   */
  List<? extends BaseEntity> queryAll();

  BaseEntity query(int id);

  void deleteAll();
}
