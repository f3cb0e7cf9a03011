package y.util;

import y.base.NodeMap;

/** Data provider to subclass: it answers null for every key until a subclass overrides get(Object). */
public class DataProviderAdapter implements NodeMap {
  public Object get(Object key) {
    return null;
  }

  public boolean getBool(Object key) {
    return Boolean.TRUE.equals(get(key));
  }

  public int getInt(Object key) {
    Object value = get(key);
    return value instanceof Number ? ((Number) value).intValue() : 0;
  }

  public Object e(Object key) {
    return get(key);
  }

  public int b(Object key) {
    return getInt(key);
  }

  public boolean c(Object key) {
    return getBool(key);
  }
}
