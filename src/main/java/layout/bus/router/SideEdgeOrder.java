/*
 * Builds a three-number key per edge: the position of its end along the side, a rank for the turn
 * after the first leg, and a distance that orders ends of the same rank. compare then reads the
 * keys entry by entry, so a later entry matters only when all earlier ones are equal.
 */
package layout.bus.router;

import java.util.Comparator;

import app.layout.edgerouter.uc;
import y.j.n;

/**
 * Orders the edges at one side of a node along that side: by the position of their end, and for ends at the
 * same position so that the paths need not cross: edges that turn toward the low end first (the nearer the
 * turn, the further out), then straight ones, then those turning toward the high end (the nearer, the further).
 * A self-loop is ordered by its source end.
 */
class SideEdgeOrder implements Comparator {
  private final uc graph;
  private final y.b.z node;

  SideEdgeOrder(uc graph, y.b.z node) {
    this.graph = graph;
    this.node = node;
  }

  public int compare(Object o1, Object o2) {
    double[] k1 = key((y.b.i) o1);
    double[] k2 = key((y.b.i) o2);
    for (int k = 0; k < k1.length; k++) {
      if (k1[k] != k2[k]) return k1[k] < k2[k] ? -1 : 1;
    }
    return 0;
  }

  /** Position of the end along the side, then the rank of the turn and the distance to break ties. */
  private double[] key(y.b.i edge) {
    y.b.cb points = graph.m(edge);
    // Unless the edge's y() is this node, the point list is reversed so that index 0 is its last
    // point; the list needs at least two points for get(1).
    if (edge.y() != node) java.util.Collections.reverse(points);
    n end = (n) points.get(0);
    n next = (n) points.get(1);
    // If the first leg changes e more than b, the side is taken to run along b and the end's b
    // gives the position; otherwise e plays that role.
    boolean alongX = Math.abs(end.b - next.b) < Math.abs(end.e - next.e);
    double position = alongX ? end.b : end.e;
    // With no third point there is no turn, so the edge ranks as straight.
    if (points.size() < 3) return new double[] {position, 1, 0};
    n after = (n) points.get(2);
    double turn = alongX ? after.b - next.b : after.e - next.e;
    double distance = alongX ? Math.abs(next.e - end.e) : Math.abs(next.b - end.b);
    // Example: two ends at position 10, both turning low with first legs 5 and 20 long, give keys
    // (10, 0, 5) and (10, 0, 20), so the shorter leg sorts first; turning high, the keys -5 and
    // -20 put the longer leg first.
    if (turn < 0) return new double[] {position, 0, distance};
    if (turn > 0) return new double[] {position, 2, -distance};
    return new double[] {position, 1, 0};
  }
}
