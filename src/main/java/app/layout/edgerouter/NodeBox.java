/*
 * Implementers supply only the four getters; the defaults map d to x, b to y, c to width and e to
 * height.
 */
package app.layout.edgerouter;

import y.h.ub;

/** Node layout with the readable members; the short ones of ub delegate to them. */
public interface NodeBox extends y.layout.NodeRealizerView {
  double getX();

  double getY();

  double getWidth();

  double getHeight();

  default double d() {
    return getX();
  }

  default double b() {
    return getY();
  }

  default double c() {
    return getWidth();
  }

  default double e() {
    return getHeight();
  }
}
