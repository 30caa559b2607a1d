/*
 * Unlike Atlassian's ActiveObjects, an interface the host supplies, this is a class built from a
 * JDBC URL that drives net.java.ao's EntityManager itself and rethrows each SQLException as an
 * IllegalStateException.
 */
package com.atlassian.activeobjects.external;

import java.sql.SQLException;

import net.java.ao.DBParam;
import net.java.ao.EntityManager;
import net.java.ao.Query;
import net.java.ao.RawEntity;
import net.java.ao.schema.UnderscoreFieldNameConverter;
import net.java.ao.schema.UnderscoreTableNameConverter;

/**
 * Stand-in for Atlassian's Active Objects: hands on to net.java.ao's EntityManager over an in-memory
 * HSQLDB, with upper-case underscore table and field names.
 */
public class ActiveObjects {

  private interface Call<T> {
    T run() throws SQLException;
  }

  private final EntityManager manager;

  public ActiveObjects(String url) {
    manager = new EntityManager(url, "sa", "");
    manager.setTableNameConverter(new UnderscoreTableNameConverter(true));
    manager.setFieldNameConverter(new UnderscoreFieldNameConverter(true));
  }

  @SafeVarargs
  public final void migrate(Class<? extends RawEntity<?>>... types) {
    call(() -> { manager.migrate(types); return null; });
  }

  public <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params) {
    return call(() -> manager.create(type, params));
  }

  public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
    return call(() -> manager.find(type, query));
  }

  public <T extends RawEntity<K>, K> T[] find(Class<T> type, String criteria, Object... parameters) {
    return call(() -> manager.find(type, criteria, parameters));
  }

  public void delete(RawEntity<?>... entities) {
    call(() -> { manager.delete(entities); return null; });
  }

  private static <T> T call(Call<T> call) {
    try {
      return call.run();
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }
}
