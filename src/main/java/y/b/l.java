/*
 * Read side shared by node and edge maps; only the double getter has a body, built on the object
 * getter.
 */
package y.b;

/** Provides a value for each key (a node or an edge). */
public interface l {
  /** The int value of the key, 0 if none was set. */
  int b(Object key);

  /** The value of the key, null if none was set. */
  Object e(Object key);

  /** The boolean value of the key, false if none was set. */
  boolean c(Object key);

  /** The double value of the key, 0 if none was set. */
  default double d(Object key) {
    Object v = e(key);
    // E.g. a stored Integer 3 reads as 3.0, while a Boolean or an unset key reads as 0.
    return v instanceof Number ? ((Number) v).doubleValue() : 0;
  }
}
