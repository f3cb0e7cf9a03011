/*
 * Puts PointDouble and BoundsDouble faces on the turnable rectangle y.j.m. Each accessor asks the
 * base for its y.j.n or y.j.l result and copies the numbers into a fresh readable object. Moves
 * and copies go through the base's own setCenter, moveBy and clone.
 */
package y.geom;

import y.j.l;
import y.j.m;
import y.j.n;

/** Rectangle that may be turned, with the readable members; the box of a label. */
public class OrientedRectangle extends m {
  public OrientedRectangle(double anchorX, double anchorY, double width, double height, double upX, double upY) {
    super(anchorX, anchorY, width, height, upX, upY);
  }

  /** Upright rectangle over the bounds. */
  public OrientedRectangle(RectDouble bounds) {
    super(bounds);
  }

  /** The four corners in order around the rectangle. */
  public static PointDouble[] getCorners(OrientedRectangle r) {
    n[] c = r.corners();
    PointDouble[] result = new PointDouble[c.length];
    // Field b of y.j.n is x and e is y, matching how uc builds its points.
    for (int i = 0; i < c.length; i++) result[i] = new PointDouble(c[i].b, c[i].e);
    return result;
  }

  public PointDouble getCenter() {
    n c = center();
    return new PointDouble(c.b, c.e);
  }

  /** Moves the rectangle so that its centre lies at the point. */
  public void setCenter(PointDouble p) {
    // Delegates to the base's two-coordinate setCenter, so the rectangle itself moves.
    setCenter(p.x, p.y);
  }

  /** A copy moved by (dx, dy). */
  public OrientedRectangle translated(double dx, double dy) {
    // The copy comes first so that the receiver keeps its place; only the copy is moved.
    OrientedRectangle r = copy();
    r.moveBy(dx, dy);
    return r;
  }

  public OrientedRectangle copy() {
    return (OrientedRectangle) clone();
  }

  public BoundsDouble getBounds() {
    l b = bounds();
    // pd and qd are width and height, as RectDouble reads them; sd and td are the left and top
    // that BoxDistance pairs with them.
    return new BoundsDouble(b.sd(), b.td(), b.pd(), b.qd());
  }
}
