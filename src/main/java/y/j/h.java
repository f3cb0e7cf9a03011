/*
 * Line segment between two n points, with the tests layout code runs against boxes, points and
 * other segments. clip works in Liang–Barsky style, narrowing a parameter range [t0, t1] side by
 * side against an axis-parallel l, and d only asks whether anything is left. c(n) tests a point
 * against the line within EPS, and the static c(h, h) solves for the crossing parameters of two
 * segments. Points along the segment are produced from their parameter through at().
 */
package y.j;

/** Line segment from a first to a second end point. */
public class h {
  private final n first, second;

  public h(n first, n second) {
    this.first = first;
    this.second = second;
  }

  /** The first end point. */
  public n hd() {
    return first;
  }

  /** The second end point. */
  public n ed() {
    return second;
  }

  /** Within this distance a point counts as lying on a segment. */
  private static final double EPS = 1e-6;

  /** Whether the segment meets the rectangle, borders included. */
  public boolean d(l box) {
    return clip(box) != null;
  }

  /**
   * The parameters [t0, t1] of the part of the segment inside the rectangle, borders included (the point at t is
   * first + t (second - first)), or null if the segment misses it.
   */
  public double[] clip(l box) {
    // Each narrow call handles one side. p is the direction component pointing out through that
    // side, q is the distance from first to that side, and the segment crosses the side at t = q /
    // p. Example: first (0, 0), second (10, 0) and a box from x 5, width 10: the left side has p
    // -10, q -5, so t 0.5 raises t0; the right side has t 1.5, so t1 stays 1, giving [0.5, 1].
    double dx = second.b - first.b, dy = second.e - first.e;
    // Starts as the whole segment and only ever shrinks; t0 == t1 means the segment only touches
    // the box.
    double[] range = {0, 1};
    if (!narrow(-dx, first.b - box.sd(), range) || !narrow(dx, box.sd() + box.pd() - first.b, range)
        || !narrow(-dy, first.e - box.td(), range) || !narrow(dy, box.td() + box.qd() - first.e, range)) {
      return null;
    }
    return range;
  }

  private static boolean narrow(double p, double q, double[] range) {
    // Parallel to this side: it is inside only if first is on the inner side (q >= 0), and the
    // range is left unchanged.
    if (p == 0) return q >= 0;
    double t = q / p;
    // A negative p means the segment enters through this side at t, which can only raise t0; a t
    // beyond t1 leaves nothing inside.
    if (p < 0) {
      if (t > range[1]) return false;
      if (t > range[0]) range[0] = t;
    } else {
      // A positive p means it leaves at t, which can only lower t1; a t before t0 leaves nothing
      // inside.
      if (t < range[0]) return false;
      if (t < range[1]) range[1] = t;
    }
    return true;
  }

  /** The point at parameter t. */
  public n at(double t) {
    // t 0 gives first and t 1 gives second; values outside [0, 1] extend the line.
    return new n(first.b + t * (second.b - first.b), first.e + t * (second.e - first.e));
  }

  /** Whether the point lies on the segment. */
  public boolean c(n point) {
    double dx = second.b - first.b, dy = second.e - first.e;
    // cross is twice the area of the triangle first, second, point. For segments of length 1 or
    // more the bound means a distance of EPS from the line; shorter ones still allow a cross of
    // EPS.
    double cross = (point.b - first.b) * dy - (point.e - first.e) * dx;
    double length = Math.sqrt(dx * dx + dy * dy);
    if (Math.abs(cross) > EPS * Math.max(1, length)) return false;
    // dot divided by the squared length is the parameter of the point's projection, so this keeps
    // the point between the ends with a slack of EPS in dot units. Example: ends (0, 0) and (2, 0)
    // with point (1, 0) give cross 0 and dot 2, which lies in [0, 4].
    double dot = (point.b - first.b) * dx + (point.e - first.e) * dy;
    return dot >= -EPS && dot <= dx * dx + dy * dy + EPS;
  }

  /** The point where the two segments cross, or null if they do not meet or overlap along a line. */
  public static n c(h a, h b) {
    double rx = a.second.b - a.first.b, ry = a.second.e - a.first.e;
    double sx = b.second.b - b.first.b, sy = b.second.e - b.first.e;
    // denominator is the cross product of the two directions; zero means parallel or collinear, so
    // overlapping segments also give null.
    double denominator = rx * sy - ry * sx;
    if (denominator == 0) return null;
    double qx = b.first.b - a.first.b, qy = b.first.e - a.first.e;
    // t and u solve a.first + t r = b.first + u s, and both must lie in [0, 1] widened by EPS.
    // Example: a from (0, 0) to (2, 0) and b from (1, -1) to (1, 1) give denominator 4, t 0.5 and
    // u 0.5, so the point is (1, 0).
    double t = (qx * sy - qy * sx) / denominator;
    double u = (qx * ry - qy * rx) / denominator;
    if (t < -EPS || t > 1 + EPS || u < -EPS || u > 1 + EPS) return null;
    return a.at(t);
  }
}
