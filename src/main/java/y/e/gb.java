/*
 * Makes node maps (j) and edge maps (k): the keyed ones are HashDataMaps, and the array ones wrap
 * the caller's array without copying, so writes through the map land in that array, which must be
 * long enough for every index used.
 */
package y.e;

import y.b.HashDataMap;
import y.b.i;
import y.b.j;
import y.b.k;
import y.b.z;

/** Makes node and edge maps, kept by key or backed by arrays. */
public class gb {
  /** A node map that keeps its boolean values in the array, at the node's index. */
  public static j c(boolean[] values) {
    return new BooleanArrayMap(values);
  }

  /** An edge map that keeps its values by edge. */
  public static k c() {
    return new HashDataMap();
  }

  /** A node map that keeps its values by node. */
  public static j d() {
    return new HashDataMap();
  }

  /** A node map that keeps its values in the array, at the node's index. */
  public static j b(Object[] values) {
    return new ArrayMap(values, null, null);
  }

  /** A node map that keeps its int values in the array, at the node's index. */
  public static j b(int[] values) {
    return new ArrayMap(null, values, null);
  }

  /** An edge map that keeps its double values in the array, at the edge's index. */
  public static k c(double[] values) {
    return new ArrayMap(null, null, values);
  }

  /** Map over one array, indexed by the node or edge index; exactly one array is set. */
  private static class ArrayMap implements j, k {
    private final Object[] objects;
    private final int[] ints;
    private final double[] doubles;

    ArrayMap(Object[] objects, int[] ints, double[] doubles) {
      this.objects = objects;
      this.ints = ints;
      this.doubles = doubles;
    }

    private static int index(Object key) {
      // A z key is indexed by s(), and any other key is cast to i and indexed by db(); a key of
      // another type throws ClassCastException.
      return key instanceof z ? ((z) key).s() : ((i) key).db();
    }

    public Object e(Object key) {
      int n = index(key);
      if (objects != null) return objects[n];
      // Boxes the value of whichever array is set: objects as stored, ints as Integer, doubles as
      // Double.
      return ints != null ? (Object) Integer.valueOf(ints[n]) : Double.valueOf(doubles[n]);
    }

    public int b(Object key) {
      // Reads through d and truncates toward zero, so 2.9 reads as 2.
      return (int) d(key);
    }

    public double d(Object key) {
      int n = index(key);
      if (ints != null) return ints[n];
      if (doubles != null) return doubles[n];
      // An object that is not a Number, null included, reads as 0.
      return objects[n] instanceof Number ? ((Number) objects[n]).doubleValue() : 0;
    }

    public boolean c(Object key) {
      return Boolean.TRUE.equals(e(key));
    }

    public void b(Object key, Object value) {
      int n = index(key);
      // On a numeric array, a Number is stored as its double value and anything else as 0.
      if (objects != null) objects[n] = value;
      else b(key, value instanceof Number ? ((Number) value).doubleValue() : 0);
    }

    public void b(Object key, double value) {
      int n = index(key);
      // The int array takes the value truncated, so 2.9 is stored as 2.
      if (ints != null) ints[n] = (int) value;
      else if (doubles != null) doubles[n] = value;
      else objects[n] = Double.valueOf(value);
    }

    public void b(Object key, int value) {
      // Widening an int to double and back is exact, so int values round-trip.
      b(key, (double) value);
    }

    public void b(Object key, boolean value) {
      b(key, Boolean.valueOf(value));
    }
  }

  /** An edge map that keeps its boolean values in the array, at the edge's index. */
  public static k b(boolean[] values) {
    return new BooleanArrayMap(values);
  }

  /** Map over a boolean array, indexed by the node or edge index. */
  private static class BooleanArrayMap implements j, k {
    private final boolean[] values;

    BooleanArrayMap(boolean[] values) {
      this.values = values;
    }

    public boolean c(Object key) {
      return values[ArrayMap.index(key)];
    }

    public void b(Object key, boolean value) {
      values[ArrayMap.index(key)] = value;
    }

    public void b(Object key, int value) {
      // Any nonzero number stores true, for example -1 here or 0.5 through the double overload;
      // only zero stores false.
      b(key, value != 0);
    }

    public void b(Object key, double value) {
      b(key, value != 0);
    }

    public void b(Object key, Object value) {
      // Only Boolean.TRUE stores true; null, strings and numbers such as 1 store false.
      b(key, Boolean.TRUE.equals(value));
    }

    public int b(Object key) {
      return c(key) ? 1 : 0;
    }

    public Object e(Object key) {
      return Boolean.valueOf(c(key));
    }
  }
}
