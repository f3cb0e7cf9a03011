/*
 * Rectangle over y.j.l that keeps x and y in final fields and reads width and height from the
 * base.
 */
package y.geom;

import y.j.l;

/** Rectangle with the readable members. */
public class RectDouble extends l {
  /**
   * Set once in the constructor, from the same values the base receives.
   */
  public final double x;
  public final double y;

  public RectDouble(double x, double y, double width, double height) {
    super(x, y, width, height);
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return pd();
  }

  public double getHeight() {
    return qd();
  }

  /** Whether the point lies in the rectangle, borders included. */
  public boolean contains(PointDouble p) {
    // Containment is the base's e test, the same test RouteClipper uses.
    return e(p);
  }
}
