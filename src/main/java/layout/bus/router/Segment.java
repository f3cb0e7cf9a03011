/*
 * Immutable straight piece, stored as its two end points in four final fields.
 */
package layout.bus.router;

/** Straight line piece from (x1, y1) to (x2, y2). */
class Segment {
  final double x1, y1, x2, y2;

  Segment(double x1, double y1, double x2, double y2) {
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
  }
}
