/*
 * Immutable axis-parallel rectangle given by its left and top coordinates and its size; its
 * containment and overlap tests count the borders as inside.
 */
package y.j;

/** Axis-parallel rectangle given by its upper-left corner, width and height. */
public class l {
  private final double x, y, width, height;

  public l(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /** Left x. */
  public double sd() {
    return x;
  }

  /** Top y. */
  public double td() {
    return y;
  }

  /** Width. */
  public double pd() {
    return width;
  }

  /** Height. */
  public double qd() {
    return height;
  }

  /** Whether the point lies in the rectangle, borders included. */
  public boolean e(n p) {
    // Closed on every side, so a point exactly at x + width still counts; a negative width makes
    // the test false for every point.
    return p.b >= x && p.b <= x + width && p.e >= y && p.e <= y + height;
  }

  public String toString() {
    return "[" + x + ", " + y + ", " + width + " x " + height + "]";
  }

  /** Whether the two rectangles overlap, borders included. */
  public static boolean b(l a, l b) {
    // Closed intervals overlap when each starts no later than the other ends. Example: [0, 0, 1 x
    // 1] and [1, 1, 1 x 1] overlap because they share the corner (1, 1).
    return a.x <= b.x + b.width && b.x <= a.x + a.width && a.y <= b.y + b.height && b.y <= a.y + a.height;
  }
}
