/*
 * Exercises TrackLayout's row assignment. Segments are added under string keys, assignRows runs
 * once all are in, and rows, row count and positions are then read back by key. A shared table of
 * seven intervals plus one almost zero-length segment is used to check three things: intervals in
 * one row overlap at most at end points, and MODE_SWAP yields the same rows as MODE_KEEP. Further
 * tests cover ends that lead away to the same side, keyed segments forced into one row, and
 * unknown keys.
 */
package layout.bus.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import y.j.n;

/** Rows for intervals in the band [0, 100]; the second coordinate tells on which side an end leads away. */
public class TrackLayoutTest {
  /**
   * Each row holds start x, start side, end x, end side, and the sides are only 10 or 90.
   */
  private static final double[][] INTERVALS = {
      {0, 10, 50, 10}, {20, 10, 80, 10}, {40, 90, 60, 90}, {10, 90, 30, 90}, {60, 10, 90, 90}, {70, 90, 95, 10},
      {30, 10, 45, 10}};

  /** In MODE_SWAP the intervals are given vertical, from end to start. */
  private static TrackLayout layout(byte mode) {
    TrackLayout layout = new TrackLayout(100, 0, mode);
    // The loop runs one step past the table to add the segment from 5 to 5.2 under "short". The
    // last assertion expects that segment in row 0, although its span lies inside s0's span.
    for (int k = 0; k <= INTERVALS.length; k++) {
      double[] s = k < INTERVALS.length ? INTERVALS[k] : new double[] {5, 10, 5.2, 90};
      String key = k < INTERVALS.length ? "s" + k : "short";
      n start = new n(s[0], s[1]), end = new n(s[2], s[3]);
      // In swap mode both ends pass through n.c and are handed over end first, yet the rows must
      // still equal those of MODE_KEEP.
      if (mode == TrackLayout.MODE_SWAP) layout.addSegment(key, n.c(end), n.c(start));
      else layout.addSegment(key, start, end);
    }
    layout.assignRows();
    return layout;
  }

  @Test
  public void intervalsInOneRowOverlapOnlyAtEndPoints() {
    TrackLayout layout = layout(TrackLayout.MODE_KEEP);
    int[] rows = new int[INTERVALS.length];
    for (int k = 0; k < rows.length; k++) rows[k] = layout.getRow("s" + k);
    // Pairs sharing a row: s3 (10 to 30) with s4 (60 to 90) in row 3, and s2 (40 to 60) with s5
    // (70 to 95) in row 4. Rows 0 to 4 are used, hence a row count of 5.
    assertEquals("[1, 2, 4, 3, 3, 4, 0]", java.util.Arrays.toString(rows));
    assertEquals(5, layout.getRowCount());
    assertEquals(75.0, layout.positionOf("s3"), 0);
    // For any two intervals in one row, one must end at or before the other starts, so only shared
    // end points are allowed.
    for (int a = 0; a < rows.length; a++) {
      for (int b = a + 1; b < rows.length; b++) {
        if (rows[a] == rows[b]) {
          assertTrue(INTERVALS[a][2] <= INTERVALS[b][0] || INTERVALS[b][2] <= INTERVALS[a][0]);
        }
      }
    }
    assertEquals(0, layout.getRow("short"));
  }

  @Test
  public void swapModeLaysOutVerticalIntervalsAlike() {
    TrackLayout swapped = layout(TrackLayout.MODE_SWAP);
    TrackLayout kept = layout(TrackLayout.MODE_KEEP);
    for (int k = 0; k < INTERVALS.length; k++) assertEquals(kept.getRow("s" + k), swapped.getRow("s" + k));
  }

  /** b starts 3 right of a's end, and both ends lead away to the far side of the band: no clash, one row. */
  @Test
  public void touchingEndsLeadingAwayToOneSideShareARow() {
    TrackLayout layout = new TrackLayout(100, 0, TrackLayout.MODE_KEEP);
    layout.addSegment("a", new n(2, 10), new n(9, 90));
    layout.addSegment("b", new n(12, 90), new n(16, 90));
    layout.assignRows();
    assertEquals(0, layout.getRow("a"));
    assertEquals(0, layout.getRow("b"));
    assertEquals(1, layout.getRowCount());
  }

  @Test
  public void keyedSegmentsShareOneRow() {
    // a and b are registered under the common key "row", which hasSegment and getRowOfKey then
    // accept in place of a segment key.
    TrackLayout layout = new TrackLayout(0, 100);
    layout.addKeyedSegment("a", "row", new n(0, 10), new n(20, 10));
    layout.addKeyedSegment("b", "row", new n(60, 10), new n(80, 10));
    // c spans 10 to 70 and overlaps both a and b, so it cannot join their row: that makes 2 rows
    // in all.
    layout.addSegment("c", new n(10, 10), new n(70, 10));
    layout.assignRows();
    assertTrue(layout.hasSegment("row"));
    assertEquals(layout.getRow("a"), layout.getRow("b"));
    assertEquals(layout.getRowOfKey("row"), layout.getRow("b"));
    assertTrue(layout.getRow("c") != layout.getRow("a"));
    assertEquals(2, layout.getRowCount());
    // An unknown segment key throws IllegalArgumentException instead of returning a row.
    try {
      layout.getRow("unknown");
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }
}
