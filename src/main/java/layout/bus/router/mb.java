/*
 * Holds two corners and an orientation flag. m() and g() read the range coordinate of the min and
 * max corner, and l() the difference in the other coordinate, so the role of each corner
 * coordinate swaps with orientation.
 */
package layout.bus.router;

import y.j.n;

/**
 * A free rectangle of the path model between its corners {@link #e} (min) and {@link #g} (max). Lines of edges
 * cross it either vertically ({@link #n()}: its range runs along x) or horizontally (range along y).
 */
class mb {
  /**
   * The corners are not final: merging in PathModelBuilder replaces g to stretch a segment.
   */
  n e;
  n g;
  private final boolean vertical;

  mb(n min, n max, boolean vertical) {
    this.e = min;
    this.g = max;
    this.vertical = vertical;
  }

  /** Start of the range along the segment. */
  double m() {
    return vertical ? e.b : e.e;
  }

  /** End of the range along the segment. */
  double g() {
    return vertical ? g.b : g.e;
  }

  /** Extent across the segment, the depth that a line crossing it can have. */
  double l() {
    return vertical ? g.e - e.e : g.b - e.b;
  }

  /** Whether lines cross the segment vertically. */
  boolean n() {
    return vertical;
  }
}
