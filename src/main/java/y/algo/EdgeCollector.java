/*
 * Scans every edge once and returns the self-loops in the graph's edge order, in a new array; a
 * graph without loops gives an empty one.
 */
package y.algo;

import y.base.EdgeArray;
import y.base.EdgeCursor;
import y.base.Graph;

/** Collects the edges that a tree placement cannot use. */
public class EdgeCollector {
  /** The self-loops of the graph. */
  public static EdgeArray collectEdges(Graph graph) {
    EdgeArray loops = new EdgeArray();
    for (EdgeCursor c = graph.edges(); c.ok(); c.next()) {
      if (c.edge().isSelfLoop()) loops.add(c.edge());
    }
    return loops;
  }
}
