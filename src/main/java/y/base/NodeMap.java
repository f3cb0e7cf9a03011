package y.base;

import y.b.l;

/** Data provider with the readable members; it answers for nodes and edges alike. */
public interface NodeMap extends l {
  /** The value of the key, null if none was set. */
  Object get(Object key);

  /** The int value of the key, 0 if none was set. */
  int getInt(Object key);

  /** The boolean value of the key, false if none was set. */
  boolean getBool(Object key);
}
