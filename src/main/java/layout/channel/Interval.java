/*
 * Immutable pair of ordered bounds with size, centre, gap and overlap queries and static builders;
 * every builder goes through the constructor, so its result is reordered as well.
 */
package layout.channel;

/** Closed interval [min, max] of coordinates; the bounds may be given in either order. */
public class Interval {
  private final double min;
  private final double max;

  public Interval(double a, double b) {
    this.min = Math.min(a, b);
    this.max = Math.max(a, b);
  }

  public double getMin() {
    return min;
  }

  public double getMax() {
    return max;
  }

  public double getSize() {
    return max - min;
  }

  public double getCenter() {
    return (min + max) / 2;
  }

  /** Length of the gap between the two intervals, 0 when they touch or overlap. */
  public double distance(Interval other) {
    // Example: [0, 2] and [5, 8] are 3 apart, and the negative other difference is cut off at 0.
    return Math.max(0, Math.max(other.min - max, min - other.max));
  }

  /** Whether the intervals share a point. */
  public boolean overlaps(Interval other) {
    // Both ends are inclusive, so intervals that only touch still overlap.
    return min <= other.max && other.min <= max;
  }

  /** The common part of two intervals that share a point. */
  public static Interval intersection(Interval a, Interval b) {
    // For disjoint intervals the constructor reorders the crossed bounds, so the result is the gap
    // between them.
    return new Interval(Math.max(a.min, b.min), Math.min(a.max, b.max));
  }

  /** The gap between two disjoint intervals, from the end of the lower to the start of the upper. */
  public static Interval between(Interval a, Interval b) {
    // Example: [0, 2] and [5, 8] give [2, 5]; overlapping intervals give their common part
    // instead.
    return new Interval(Math.min(a.max, b.max), Math.max(a.min, b.min));
  }

  /** The smallest interval covering both. */
  public static Interval hull(Interval a, Interval b) {
    return new Interval(Math.min(a.min, b.min), Math.max(a.max, b.max));
  }
}
