/*
 * Adds readable names as default methods: get, getInt, getBool and getDouble read through e, b, c
 * and d, and set, setInt and setBool write through the b overloads.
 */
package y.base;

/** Map of a graph whose readable members are those of the short getters and setters; doubles are stored as values. */
public interface ValueMap extends NodeMap, DataMap, DataProvider {
  void b(Object key, Object value);

  void b(Object key, boolean value);

  void b(Object key, int value);

  default Object get(Object key) {
    return e(key);
  }

  default boolean getBool(Object key) {
    return c(key);
  }

  default int getInt(Object key) {
    return b(key);
  }

  default double getDouble(Object key) {
    return d(key);
  }

  default void set(Object key, Object value) {
    b(key, value);
  }

  default void setBool(Object key, boolean value) {
    b(key, value);
  }

  default void setInt(Object key, int value) {
    b(key, value);
  }

  default void setDouble(Object key, double value) {
    // No double setter overload is declared, so the double is boxed and goes through the Object
    // setter.
    b(key, Double.valueOf(value));
  }
}
