/*
 * Checks collinearity with a cross product.
 */
package y.geom;

/** Geometric tests on points. */
public class GeomUtil {
  /** Whether the three points lie on one line (up to rounding). */
  public static boolean isCollinear(PointDouble p, PointDouble q, PointDouble r) {
    // The cross product of q − p and r − p is zero for collinear points. For (0,0), (1,1) and
    // (2,2) it is 1·2 − 1·2 = 0.
    double cross = (q.x - p.x) * (r.y - p.y) - (q.y - p.y) * (r.x - p.x);
    return Math.abs(cross) < 1e-9;
  }
}
