/*
 * Names a RectDouble as a label box and adds no members.
 */
package y.geom;

/** Axis-parallel box of a label. */
public class Box extends RectDouble {
  public Box(double x, double y, double width, double height) {
    super(x, y, width, height);
  }
}
