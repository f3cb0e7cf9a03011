package y.util;

import y.b.i;
import y.base.EdgeMap;

/** Makes maps over the elements of a graph. */
public class GraphFactory {
  /** Edge map whose values live in the array, at the index of each edge; int 0 reads as false. */
  public static EdgeMap b(final boolean[] values) {
    return new EdgeMap() {
      public boolean c(Object edge) {
        return values[((i) edge).db()];
      }

      public int b(Object edge) {
        return c(edge) ? 1 : 0;
      }

      public Object e(Object edge) {
        return Boolean.valueOf(c(edge));
      }

      public void b(Object edge, boolean value) {
        values[((i) edge).db()] = value;
      }

      public void b(Object edge, int value) {
        b(edge, value != 0);
      }

      public void b(Object edge, Object value) {
        b(edge, Boolean.TRUE.equals(value));
      }
    };
  }
}
