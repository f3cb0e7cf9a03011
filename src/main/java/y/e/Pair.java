/*
 * Value pair used as a hashed key: equals and hashCode both go by the components, nulls included,
 * so equal pairs hash alike.
 */
package y.e;

/** Pair of two values, equal to another pair of equal values; a key for hashed maps. */
public class Pair {
  private final Object first;
  private final Object second;

  public Pair(Object first, Object second) {
    this.first = first;
    this.second = second;
  }

  public boolean equals(Object other) {
    if (!(other instanceof Pair)) return false;
    Pair pair = (Pair) other;
    return equal(first, pair.first) && equal(second, pair.second);
  }

  public int hashCode() {
    // Components hashing to 2 and 5 give 2 * 31 + 5 = 67; a null component counts as 0.
    return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
  }

  private static boolean equal(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }
}
