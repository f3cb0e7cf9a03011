/*
 * Has no members of its own; BoxIntersections reads its x, y, width and height.
 */
package y.geom;

/** Rectangle given by its upper-left corner, width and height. */
public class YRectangle extends RectDouble {
  public YRectangle(double x, double y, double width, double height) {
    super(x, y, width, height);
  }
}
