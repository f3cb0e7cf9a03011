/*
 * Two structure tests on a LayoutGraph. isTreeLike checks degrees and then connectivity. hasCycles
 * repeatedly removes nodes of in-degree zero and reports a cycle when some nodes remain.
 */
package y.layout.layered;

import java.util.LinkedList;

import y.algo.GraphConnectivity;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeDataMap;
import app.layout.edgerouter.LayoutGraph;

/** Structure tests that decide how a tree is laid out. */
public class TreeChecks {
  /** Whether the graph is one chain of nodes: connected, each node with at most one in- and one out-edge. */
  public static boolean isTreeLike(LayoutGraph graph) {
    if (graph.w()) return false;
    for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
      // A node with two in-edges or two out-edges fails at once, before the connectivity pass.
      if (c.node().inDegree() > 1 || c.node().outDegree() > 1) return false;
    }
    return GraphConnectivity.isConnected(graph);
  }

  /** Whether the graph has a directed cycle. */
  public static boolean hasCycles(LayoutGraph graph) {
    // Working copy of the in-degrees, lowered as predecessors are removed; the graph itself is
    // left unchanged.
    NodeDataMap inDegree = graph.createNodeMap();
    LinkedList ready = new LinkedList();
    for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
      inDegree.setInt(c.node(), c.node().inDegree());
      if (c.node().inDegree() == 0) ready.add(c.node());
    }
    int removed = 0;
    while (!ready.isEmpty()) {
      Node v = (Node) ready.removeFirst();
      removed++;
      for (EdgeCursor c = v.outEdges(); c.ok(); c.next()) {
        Node w = c.edge().target();
        inDegree.setInt(w, inDegree.getInt(w) - 1);
        // A node is queued once, when its last in-edge is counted off. Example: a->b, b->c, c->b
        // start only a at zero; b drops to 1 and stops, so 1 of 3 nodes is removed and a cycle is
        // reported.
        if (inDegree.getInt(w) == 0) ready.add(w);
      }
    }
    // The map was created on the graph, so it is released before returning.
    graph.disposeNodeMap(inDegree);
    return removed < graph.g();
  }
}
