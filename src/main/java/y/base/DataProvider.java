package y.base;

import y.b.l;

/** Keyed int values that can also be written. */
public interface DataProvider extends l {
  /** The int value of the key, 0 if none was set. */
  int getInt(Object key);

  /** Sets the int value of the key. */
  void setInt(Object key, int value);
}
