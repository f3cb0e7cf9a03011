/*
 * Point whose coordinates go both to the base y.j.n and to final public fields. Moves build new
 * points, so an instance never changes. compareTo sorts by x, then by y.
 */
package y.geom;

import y.j.n;

/** Point with the readable members; a value like y.j.n. */
public class PointDouble extends n implements Comparable {
  public final double x;
  public final double y;

  public PointDouble(double x, double y) {
    // The base gets the same x and y, so base and fields agree.
    super(x, y);
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  /** A new point moved by (dx, dy). */
  public PointDouble moveBy(double dx, double dy) {
    return new PointDouble(x + dx, y + dy);
  }

  /** Euclidean distance between the points. */
  public static double distance(PointDouble p, PointDouble q) {
    // Math.hypot avoids the overflow that squaring very large differences could cause.
    return Math.hypot(p.x - q.x, p.y - q.y);
  }

  /** The point halfway between the two. */
  public static PointDouble midPoint(PointDouble p, PointDouble q) {
    return new PointDouble((p.x + q.x) / 2, (p.y + q.y) / 2);
  }

  /** Orders points by x, then by y. */
  public int compareTo(Object o) {
    // A non-PointDouble argument makes this cast throw ClassCastException.
    PointDouble p = (PointDouble) o;
    int byX = Double.compare(x, p.x);
    // Example: comparing (1, 5) with (1, 3) ties on x, so the y comparison gives a positive
    // result.
    return byX != 0 ? byX : Double.compare(y, p.y);
  }
}
