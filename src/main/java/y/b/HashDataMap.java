/*
 * One HashMap backs both the node-map and the edge-map interfaces: each typed setter boxes its
 * value under the key, and each typed getter unboxes it, with a missing key falling back to a
 * default.
 */
package y.b;

import java.util.HashMap;

/** Node or edge map that keeps its values by key; unset keys read as 0, false or null. */
public class HashDataMap implements k, j {
  private final HashMap values = new HashMap();

  public int b(Object key) {
    Object v = values.get(key);
    // Any stored Number reads as an int, so a stored double 2.7 comes back as 2.
    return v == null ? 0 : ((Number) v).intValue();
  }

  public Object e(Object key) {
    return values.get(key);
  }

  public boolean c(Object key) {
    Object v = values.get(key);
    return v != null && ((Boolean) v).booleanValue();
  }

  public void b(Object key, int value) {
    values.put(key, Integer.valueOf(value));
  }

  public void b(Object key, boolean value) {
    values.put(key, Boolean.valueOf(value));
  }

  public void b(Object key, Object value) {
    values.put(key, value);
  }

  /** Drops every value. */
  void clear() {
    values.clear();
  }

  public void b(Object key, double value) {
    values.put(key, Double.valueOf(value));
  }
}
