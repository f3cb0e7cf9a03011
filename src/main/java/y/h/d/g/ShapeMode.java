/*
 * Sets the rule for turning drawn shapes. The constructor is private, so DEFAULT is the only
 * instance.
 */
package y.h.d.g;

/** Shape modes: how the shapes a layout builder drew are turned before they replace the edge shapes. */
public class ShapeMode {
  /** The default: the drawn shapes are turned so that the reference edge leaves in the direction its shape starts with. */
  public static final ShapeMode DEFAULT = new ShapeMode();

  private ShapeMode() {
  }

  /** Quarter turns, clockwise, that take the first direction of drawn to the first direction of shape. */
  int quarterTurns(String shape, String drawn) {
    // A missing or empty shape on either side means no turning.
    if (shape == null || drawn == null || shape.length() == 0 || drawn.length() == 0) return 0;
    int from = EdgeShapes.DIRECTIONS.indexOf(drawn.charAt(0));
    int to = EdgeShapes.DIRECTIONS.indexOf(shape.charAt(0));
    // Example: drawn starts with '>' (1) and shape with '^' (0), giving (0 − 1 + 4) % 4 = 3.
    // Adding 4 keeps the result non-negative; a leading '+' gives index −1 and no turning.
    return from < 0 || to < 0 ? 0 : (to - from + 4) % 4;
  }
}
