package y.j;

/**
 * Oriented box: an anchor at its lower-left corner, a width and height, and an up vector from the lower to the
 * upper side; up (0, -1) is an unrotated box. The width runs along (-upY, upX).
 */
public class m {
  private final double anchorX, anchorY, width, height, upX, upY;

  public m(double anchorX, double anchorY, double width, double height, double upX, double upY) {
    this.anchorX = anchorX;
    this.anchorY = anchorY;
    this.width = width;
    this.height = height;
    this.upX = upX;
    this.upY = upY;
  }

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

  /** Clockwise angle in [0, 2pi) from the unrotated up vector (0, -1) to this box's up vector. */
  public double vd() {
    double a = Math.atan2(upX, -upY);
    return a < 0 ? a + 2 * Math.PI : a;
  }

  /** Size. */
  public j be() {
    return new j(width, height);
  }

  /** Centre. */
  public n ge() {
    double len = Math.sqrt(upX * upX + upY * upY);
    double ux = upX / len, uy = upY / len;
    return new n(anchorX - uy * width / 2 + ux * height / 2, anchorY + ux * width / 2 + uy * height / 2);
  }

  /** Whether the two boxes agree in every coordinate within eps. */
  public static boolean b(m a, m b, double eps) {
    return Math.abs(a.anchorX - b.anchorX) <= eps && Math.abs(a.anchorY - b.anchorY) <= eps
        && Math.abs(a.width - b.width) <= eps && Math.abs(a.height - b.height) <= eps
        && Math.abs(a.upX - b.upX) <= eps && Math.abs(a.upY - b.upY) <= eps;
  }

  /** Whether the segment meets the box grown by eps on every side. */
  public static boolean c(m box, h segment, double eps) {
    double len = Math.sqrt(box.upX * box.upX + box.upY * box.upY);
    double ux = box.upX / len, uy = box.upY / len;
    // Local frame: u along the width, v along the up vector; the box is [0, width] x [0, height].
    double u0 = box.along(segment.hd(), -uy, ux), v0 = box.along(segment.hd(), ux, uy);
    double u1 = box.along(segment.ed(), -uy, ux), v1 = box.along(segment.ed(), ux, uy);
    double[] t = {0, 1};
    return clip(u0, u1 - u0, -eps, box.width + eps, t) && clip(v0, v1 - v0, -eps, box.height + eps, t);
  }

  private double along(n p, double dx, double dy) {
    return (p.b - anchorX) * dx + (p.e - anchorY) * dy;
  }

  /** Narrows the parameter range t of start + t * delta to where it lies in [lo, hi]; false when empty. */
  private static boolean clip(double start, double delta, double lo, double hi, double[] t) {
    if (delta == 0) return start >= lo && start <= hi;
    double a = (lo - start) / delta, b = (hi - start) / delta;
    t[0] = Math.max(t[0], Math.min(a, b));
    t[1] = Math.min(t[1], Math.max(a, b));
    return t[0] <= t[1];
  }

  public String toString() {
    return "[" + anchorX + ", " + anchorY + ", " + width + " x " + height + ", up (" + upX + ", " + upY + ")]";
  }
}
