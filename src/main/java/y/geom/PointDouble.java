package y.geom;

import y.j.n;

/** Point with the readable members; a value like y.j.n. */
public class PointDouble extends n {
  public final double x;
  public final double y;

  public PointDouble(double x, double y) {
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
    return Math.hypot(p.x - q.x, p.y - q.y);
  }
}
