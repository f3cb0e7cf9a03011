/*
 * Typed getters and setters added to the plain set of DataAcceptor, a pair each for booleans, ints
 * and doubles, plus an object getter.
 */
package y.base;

/** Node or edge map with readable getters and setters for objects, booleans, ints and doubles. */
public interface DataMap extends DataAcceptor {
  Object get(Object key);

  boolean getBool(Object key);

  int getInt(Object key);

  double getDouble(Object key);

  void setBool(Object key, boolean value);

  void setInt(Object key, int value);

  void setDouble(Object key, double value);
}
