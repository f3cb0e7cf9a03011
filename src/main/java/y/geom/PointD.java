/*
 * Adds nothing to PointDouble; it only gives the value a shorter type name.
 */
package y.geom;

/** Point or offset under the short readable name that port placers use. */
public class PointD extends PointDouble {
  public PointD(double x, double y) {
    super(x, y);
  }
}
