/*
 * Derives int and boolean reads from e(Object); a value that is not a Number reads as int 0, and
 * 2.7 reads as 2.
 */
package y.e;

import y.b.l;

/** Data provider to subclass: it answers null for every key until a subclass overrides e(Object). */
public class e implements l {
  public Object e(Object key) {
    return null;
  }

  public int b(Object key) {
    Object v = e(key);
    return v instanceof Number ? ((Number) v).intValue() : 0;
  }

  public boolean c(Object key) {
    return Boolean.TRUE.equals(e(key));
  }
}
