/*
 * Immutable 2D point with public coordinates b and e, accessors for them, value equality and
 * static helpers for distance, swapping and the origin c.
 */
package y.j;

/** Point with coordinates x ({@link #b}) and y ({@link #e}); equal points have equal coordinates. */
public class n {
  public final double b;
  public final double e;

  public n(double x, double y) {
    this.b = x;
    this.e = y;
  }

  /** The x coordinate. */
  public double b() {
    return b;
  }

  /** The y coordinate. */
  public double c() {
    return e;
  }

  /**
   * Exact comparison, so points that differ only by rounding are not equal.
   */
  public boolean equals(Object o) {
    if (!(o instanceof n)) return false;
    n p = (n) o;
    return p.b == b && p.e == e;
  }

  public int hashCode() {
    // Mixes the raw bits of both coordinates and folds the 64-bit result into 32 bits.
    long bits = Double.doubleToLongBits(b) * 31 + Double.doubleToLongBits(e);
    return (int) (bits ^ (bits >>> 32));
  }

  public String toString() {
    return "(" + b + ", " + e + ")";
  }

  /** The origin. */
  public static final n c = new n(0, 0);

  /** The point with x and y swapped. */
  public static n c(n p) {
    // Mirrors the point in the diagonal x = y, so (1, 2) becomes (2, 1).
    return new n(p.e, p.b);
  }

  /** Distance between the two points. */
  public static double e(n p, n q) {
    // Euclidean distance: (0, 0) and (3, 4) are 5 apart.
    return Math.sqrt((p.b - q.b) * (p.b - q.b) + (p.e - q.e) * (p.e - q.e));
  }
}
