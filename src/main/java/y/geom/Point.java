/*
 * Adds nothing to PointDouble; it only gives the value a second type.
 */
package y.geom;

/** Point kept in lists such as the snap points of a node. */
public class Point extends PointDouble {
  public Point(double x, double y) {
    super(x, y);
  }
}
