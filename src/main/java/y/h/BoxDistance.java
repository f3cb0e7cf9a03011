/*
 * Computes the gap between boxes, from separate x and y gaps.
 */
package y.h;

import y.j.l;

/** Distances between boxes. */
public class BoxDistance {
  /** The shortest distance between the two rectangles; 0 when they overlap. */
  public static double between(l a, l b) {
    // Example: a at x 0 with width 10 and b at x 15 give dx = max(0, −15 − b's width, 15 − 10) =
    // 5. Overlapping spans give 0.
    double dx = Math.max(0, Math.max(a.sd() - (b.sd() + b.pd()), b.sd() - (a.sd() + a.pd())));
    double dy = Math.max(0, Math.max(a.td() - (b.td() + b.qd()), b.td() - (a.td() + a.qd())));
    // When the boxes overlap on one axis, only the other gap counts; diagonal gaps combine as a
    // hypotenuse.
    return Math.sqrt(dx * dx + dy * dy);
  }
}
