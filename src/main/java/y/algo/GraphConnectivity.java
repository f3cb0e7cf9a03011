/*
 * Counts components by flooding outward from each node not yet reached. It uses a queue and one
 * reached set shared by all floods, so every node starts at most one flood. An empty graph has
 * zero components and so counts as connected.
 */
package y.algo;

import java.util.HashSet;

import y.b.f;
import y.b.z;
import y.base.Graph;
import y.base.NodeCursor;
import y.base.NodeQueue;

/** Connectivity of a graph, edge directions ignored. */
public class GraphConnectivity {
  /** Whether every node can be reached from every other one. */
  public static boolean isConnected(Graph graph) {
    return componentCount(graph) <= 1;
  }

  /** Number of connected components. */
  public static int componentCount(Graph graph) {
    HashSet reached = new HashSet();
    int count = 0;
    for (NodeCursor nc = graph.nodes(); nc.isValid(); nc.next()) {
      if (!reached.add(nc.node())) continue;
      count++;
      NodeQueue queue = new NodeQueue();
      queue.add(nc.node());
      while (!queue.isEmpty()) {
        // k() yields the opposite end of every adjacent edge, incoming and outgoing alike, which
        // is why edge direction plays no part.
        for (f c = ((z) queue.pop()).k(); c.d(); c.c()) {
          if (reached.add(c.j())) queue.add(c.j());
        }
      }
    }
    return count;
  }
}
