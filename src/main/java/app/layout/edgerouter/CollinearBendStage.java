/*
 * Rewrites each edge's point list, both ends included, and skips every inner point that lies on
 * the segment from the last kept point to the next original point, so a run of straight points
 * collapses to its ends.
 */
package app.layout.edgerouter;

import y.b.ab;
import y.b.cb;
import y.b.i;
import y.j.n;

/** Post-processing stage after routing: it drops the bends of each edge that lie on the line between their neighbours. */
public class CollinearBendStage implements LayoutAlgorithm {
  public void i(y.h.uc graph) {
    for (ab edges = graph.f(); edges.d(); edges.c()) {
      i edge = edges.l();
      cb path = graph.m(edge);
      cb tidy = new cb();
      for (int index = 0; index < path.size(); index++) {
        n point = (n) path.get(index);
        if (index > 0 && index < path.size() - 1 && tidy.size() > 0
            && onLine((n) tidy.getLast(), point, (n) path.get(index + 1))) {
          continue;
        }
        tidy.add(point);
      }
      // Edges where nothing was skipped keep their layout; otherwise both ends are removed so that
      // graph.b receives bends only.
      if (tidy.size() < path.size()) {
        tidy.removeFirst();
        tidy.removeLast();
        graph.b(edge, tidy);
      }
    }
  }

  public boolean h(y.h.uc graph) {
    return true;
  }

  /** Whether the middle point lies on the line through the other two and between them (or on one of them). */
  private static boolean onLine(n before, n middle, n after) {
    double cross = (middle.b - before.b) * (after.e - before.e) - (middle.e - before.e) * (after.b - before.b);
    double dot = (middle.b - before.b) * (after.b - middle.b) + (middle.e - before.e) * (after.e - middle.e);
    // Example with b,e pairs: before (0,0), middle (5,0) and after (10,0) give cross 0 and dot 25,
    // so the point goes; with after (2,0) the dot is -15 and the turning point stays.
    return Math.abs(cross) < 1e-9 && dot >= 0;
  }
}
