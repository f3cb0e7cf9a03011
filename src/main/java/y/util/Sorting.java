/*
 * Exposes the inherited b comparisons of y_2 as compare, each overload forwarding to the b with
 * the same argument types.
 */
package y.util;

import y.e.y_2;

/** Comparisons for sorting, with the readable names. */
public class Sorting extends y_2 {
  /** -1, 0 or 1 as a is less than, equal to or greater than b. */
  public static int compare(double a, double b) {
    return b(a, b);
  }

  /** -1, 0 or 1 as a is less than, equal to or greater than b. */
  public static int compare(int a, int b) {
    return b(a, b);
  }
}
