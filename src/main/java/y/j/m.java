/*
 * Mutable, turnable rectangle stored as anchor, size and up vector. Corners, centre, bounds and
 * angle are computed from these on every call, and only moveBy and setCenter change the rectangle,
 * leaving its size and turn fixed. The right direction is the up vector turned a quarter, (-upY,
 * upX), and every derived point is the anchor plus multiples of up and right, so the lengths are
 * exact only for a unit up vector. c(m, h, eps) maps a segment into that frame and clips it
 * against an axis-parallel l.
 */
package y.j;

/**
 * Rectangle that may be turned: its lower-left corner (the anchor), width, height and up vector, the unit
 * vector from the lower to the upper side; (0, -1) is upright on a screen whose y grows downward.
 */
public class m implements Cloneable {
  /**
   * Not final, because moveBy and setCenter change these two fields and nothing else.
   */
  private double anchorX, anchorY;
  private final double width, height;
  private final double upX, upY;

  public m(double anchorX, double anchorY, double width, double height, double upX, double upY) {
    this.anchorX = anchorX;
    this.anchorY = anchorY;
    this.width = width;
    this.height = height;
    this.upX = upX;
    this.upY = upY;
  }

  /** Upright rectangle over the axis-parallel one. */
  public m(l box) {
    // The anchor is the lower-left corner, so its y is top plus height; l(0, 0, 4, 2) gives anchor
    // (0, 2).
    this(box.sd(), box.td() + box.qd(), box.pd(), box.qd(), 0, -1);
  }

  /** The corners: anchor, upper-left, upper-right, lower-right (as seen upright). */
  public n[] corners() {
    // Example: anchor (0, 10), 4 wide, 2 high and upright give the right direction (1, 0) and the
    // corners (0, 10), (0, 8), (4, 8), (4, 10).
    double rightX = -upY, rightY = upX;
    return new n[] {
        new n(anchorX, anchorY),
        new n(anchorX + height * upX, anchorY + height * upY),
        new n(anchorX + height * upX + width * rightX, anchorY + height * upY + width * rightY),
        new n(anchorX + width * rightX, anchorY + width * rightY)};
  }

  /** The centre. */
  public n center() {
    // Half the height along up plus half the width along right, taken from the anchor; the example
    // box above has centre (2, 9).
    return new n(anchorX + (height * upX - width * upY) / 2, anchorY + (height * upY + width * upX) / 2);
  }

  /** Moves the rectangle so that its centre lies at (x, y). */
  public void setCenter(double x, double y) {
    // The centre is recomputed first so the shift is exact for any turn.
    n c = center();
    moveBy(x - c.b, y - c.e);
  }

  /** Moves the rectangle by (dx, dy). */
  public void moveBy(double dx, double dy) {
    anchorX += dx;
    anchorY += dy;
  }

  /** The smallest axis-parallel rectangle that holds this one. */
  public l bounds() {
    // After a turn any corner can be the extreme one, so all four are scanned. With up (1, 0) the
    // bounds are height wide and width high.
    n[] c = corners();
    double minX = c[0].b, minY = c[0].e, maxX = minX, maxY = minY;
    for (int i = 1; i < c.length; i++) {
      minX = Math.min(minX, c[i].b);
      minY = Math.min(minY, c[i].e);
      maxX = Math.max(maxX, c[i].b);
      maxY = Math.max(maxY, c[i].e);
    }
    return new l(minX, minY, maxX - minX, maxY - minY);
  }

  /** A copy of the same kind. */
  public Object clone() {
    // The fields are all doubles, so the copy from Object.clone moves independently of this
    // rectangle.
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public String toString() {
    return "[anchor (" + anchorX + ", " + anchorY + "), " + width + " x " + height + ", up (" + upX + ", " + upY + ")]";
  }

  // The short members of the edge-label model and the label painters.

  /** Anchor x. */
  public double yd() {
    return anchorX;
  }

  /** Anchor y. */
  public double ce() {
    return anchorY;
  }

  /** Width. */
  public double ae() {
    return width;
  }

  /** Height. */
  public double xd() {
    return height;
  }

  /** Up vector x. */
  public double fe() {
    return upX;
  }

  /** Up vector y. */
  public double wd() {
    return upY;
  }

  /** Clockwise angle in [0, 2pi) from the upright up vector (0, -1) to this one. */
  public double vd() {
    // atan2(upX, -upY) is 0 for (0, -1), pi/2 for (1, 0) and pi for (0, 1). A negative result is
    // shifted by 2pi, so (-1, 0) gives 3pi/2.
    double a = Math.atan2(upX, -upY);
    return a < 0 ? a + 2 * Math.PI : a;
  }

  /** Size. */
  public j be() {
    // A new j on every call.
    return new j(width, height);
  }

  /** The centre. */
  public n ge() {
    return center();
  }

  /** Whether the two rectangles agree in every coordinate within eps. */
  public static boolean b(m a, m b, double eps) {
    // Compares the six stored numbers, so the same area described with another anchor or up vector
    // counts as different.
    return Math.abs(a.anchorX - b.anchorX) <= eps && Math.abs(a.anchorY - b.anchorY) <= eps
        && Math.abs(a.width - b.width) <= eps && Math.abs(a.height - b.height) <= eps
        && Math.abs(a.upX - b.upX) <= eps && Math.abs(a.upY - b.upY) <= eps;
  }

  /** Whether the segment meets the rectangle grown by eps on every side. */
  public static boolean c(m box, h segment, double eps) {
    // In the frame of the rectangle (u along the width, v along the up vector) it is [0, width] x [0, height].
    n p = box.local(segment.hd()), q = box.local(segment.ed());
    // Growing the local box by eps moves every side outward along the rectangle's own axes, so a
    // segment within eps of a turned side still meets it.
    return new h(p, q).d(new l(-eps, -eps, box.width + 2 * eps, box.height + 2 * eps));
  }

  private n local(n p) {
    // The offset from the anchor is projected on right (-upY, upX) for u and on up for v. Example:
    // upright anchor (0, 10) and point (1, 9) give (1, 1).
    double dx = p.b - anchorX, dy = p.e - anchorY;
    return new n(-dx * upY + dy * upX, dx * upX + dy * upY);
  }
}
