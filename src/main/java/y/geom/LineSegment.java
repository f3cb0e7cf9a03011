/*
 * Hands back the ends of a y.j.h segment as PointDouble; the constructor accepts only PointDouble
 * ends.
 */
package y.geom;

import y.j.h;

/** Line segment with the readable members. */
public class LineSegment extends h {
  public LineSegment(PointDouble first, PointDouble second) {
    super(first, second);
  }

  public PointDouble getFirstEndPoint() {
    return (PointDouble) hd();
  }

  public PointDouble getSecondEndPoint() {
    return (PointDouble) ed();
  }
}
