/*
 * Names a RectDouble as bounds; OrientedRectangle.getBounds returns one.
 */
package y.geom;

/** Axis-parallel bounds of a shape. */
public class BoundsDouble extends RectDouble {
  public BoundsDouble(double x, double y, double width, double height) {
    super(x, y, width, height);
  }
}
