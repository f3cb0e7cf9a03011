/*
 * Each readable method calls the superclass's short reader directly, bypassing this class's short
 * reader, which calls back into the readable one; so an override of get, getBool or getInt also
 * answers calls made through e, c or b.
 */
package y.util;

import y.base.NodeMap;

/**
 * Data provider to subclass, with the readable members: it answers null for every key until a subclass overrides
 * get(Object). The short members read through the readable ones, so overrides of either kind are seen by both.
 */
public class DataProviderAdapter extends y.e.e implements NodeMap {
  public Object get(Object key) {
    return super.e(key);
  }

  public Object e(Object key) {
    return get(key);
  }

  public boolean getBool(Object key) {
    return super.c(key);
  }

  public boolean c(Object key) {
    return getBool(key);
  }

  public int getInt(Object key) {
    return super.b(key);
  }

  public int b(Object key) {
    return getInt(key);
  }
}
