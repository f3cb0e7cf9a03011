/*
 * Adds nothing to y.j.j; it only gives a size a readable type name.
 */
package y.geom;

import y.j.j;

/** Size with the readable name. */
public class YDimension extends j {
  public YDimension(double width, double height) {
    super(width, height);
  }
}
