/*
 * Stateless sorting and comparison helpers.
 */
package y.e;

import java.util.Arrays;
import java.util.Comparator;

/** Sorting and three-way comparison helpers. */
public class y_2 {
  /** Sorts the array in place by the comparator; equal elements keep their order. */
  public static void b(Object[] items, Comparator order) {
    Arrays.sort(items, order);
  }

  /** -1, 0 or 1 as a is smaller than, equal to or greater than b. */
  public static int b(int a, int b) {
    return a < b ? -1 : (a == b ? 0 : 1);
  }

  /** -1, 0 or 1 as a is smaller than, equal to or greater than b. */
  public static int b(double a, double b) {
    // With NaN both tests fail, so b(NaN, 1.0) and b(1.0, NaN) both give 1; -0.0 and 0.0 compare
    // equal.
    return a < b ? -1 : (a == b ? 0 : 1);
  }

  /** Order that the sort helper sorts by. */
  public interface Order extends Comparator {
  }
}
