/*
 * Walks a list of n points as segments between neighbours: d() tests whether a pair is left, y()
 * builds it as an h and c() moves on.
 */
package y.j;

import java.util.List;

/** Cursor over the segments of a path. */
public class SegmentCursor {
  private final List points;
  private int index;

  SegmentCursor(List points) {
    this.points = points;
  }

  /** Whether the cursor is at a segment. */
  public boolean d() {
    // With n points there are n - 1 segments, so an empty or one-point list gives none.
    return index + 1 < points.size();
  }

  /** Moves to the next segment. */
  public void c() {
    index++;
  }

  /** The current segment. */
  public h y() {
    return new h((n) points.get(index), (n) points.get(index + 1));
  }

  /** The current segment, untyped. */
  public Object e() {
    return y();
  }
}
