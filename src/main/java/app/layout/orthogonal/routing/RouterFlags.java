/*
 * Holds one public static flag that any code can change; it starts false.
 */
package app.layout.orthogonal.routing;

/** Switch read by ShapeRouter's loops; it stays false, so they run their normal course. */
public class RouterFlags {
  public static boolean enabled = false;
}
