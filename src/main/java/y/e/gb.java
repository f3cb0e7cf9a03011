package y.e;

import y.b.j;

/** Makes maps backed by arrays. */
public class gb {
  /** A node map that keeps its boolean values in the array, at the node's index. */
  public static j c(final boolean[] values) {
    return new j() {
      public boolean c(Object node) {
        return values[((y.b.z) node).s()];
      }

      public void b(Object node, boolean value) {
        values[((y.b.z) node).s()] = value;
      }

      public void b(Object node, int value) {
        b(node, value != 0);
      }

      public int b(Object node) {
        return c(node) ? 1 : 0;
      }

      public Object e(Object node) {
        return Boolean.valueOf(c(node));
      }
    };
  }
}
