/*
 * Immutable sequence of y.j.n points: the constructor copies the list, and reversal builds a new
 * Polyline.
 */
package y.j;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Path through a sequence of points. */
public class Polyline {
  private final ArrayList points;

  /** Path through the points (y.j.n) of the list, in order. */
  public Polyline(List points) {
    // Copying means later changes to the caller's list leave the path unchanged.
    this.points = new ArrayList(points);
  }

  /** Number of points. */
  public int k() {
    return points.size();
  }

  /** The first point. */
  public n m() {
    // On an empty path this throws IndexOutOfBoundsException, as j() does too.
    return (n) points.get(0);
  }

  /** The last point. */
  public n j() {
    return (n) points.get(points.size() - 1);
  }

  /** Cursor over the segments between consecutive points. */
  public SegmentCursor e() {
    return new SegmentCursor(points);
  }

  /** The same path walked backwards. */
  public Polyline n() {
    ArrayList reversed = new ArrayList(points);
    Collections.reverse(reversed);
    // The constructor copies once more, so the reversed path shares no list with this one.
    return new Polyline(reversed);
  }

  /** The segment from point i to point i + 1. */
  public h b(int i) {
    // i runs from 0 to k() − 2; a path of n points has n − 1 segments.
    return new h((n) points.get(i), (n) points.get(i + 1));
  }
}
