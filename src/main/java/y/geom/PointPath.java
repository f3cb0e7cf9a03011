/*
 * Keeps path points in a NodeQueue in order and hands them back as a PointDouble array.
 */
package y.geom;

import y.base.NodeQueue;

/** Path given by its points, first end to last end. */
public class PointPath extends NodeQueue {
  public PointPath() {
  }

  public PointPath(PointDouble[] points) {
    // Points are added in array order, so the first array element stays the first end.
    for (int n = 0; n < points.length; n++) add(points[n]);
  }

  /** The points in order. */
  public PointDouble[] toArray() {
    return (PointDouble[]) toArray(new PointDouble[size()]);
  }
}
