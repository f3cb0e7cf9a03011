/*
 * Renames the hiding operations of y.e.z, whose graph and hiddenEdges fields it uses: most methods
 * turn their argument into the form the inherited b takes and pass it on. unhide does its own
 * work, reinserting an edge only when removing it from hiddenEdges succeeds, so edges this hider
 * never hid are left as they are.
 */
package y.util;

import y.base.EdgeArray;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.NodeCursor;
import y.base.NodeList;

/** Hides nodes and edges of a graph and shows them again, with the readable members. */
public class GraphHider extends y.e.z {
  public GraphHider(Graph graph) {
    super(graph);
  }

  public void hideAllEdges() {
    b(graph.f());
  }

  public void hideEdge(y.base.Edge edge) {
    hide(edge);
  }

  public void hide(EdgeArray edges) {
    b(edges.sf());
  }

  public void hide(EdgeCursor edges) {
    b(edges);
  }

  /** Hides the nodes with their edges. */
  public void hide(NodeCursor nodes) {
    b(new NodeList(nodes));
  }

  /** Shows the listed edges again that this hider hid; both their ends must be in the graph. */
  public void unhide(EdgeArray edges) {
    for (EdgeCursor c = edges.edges(); c.ok(); c.next()) {
      if (hiddenEdges.remove(c.edge())) graph.reinsertEdge(c.edge());
    }
  }

  public void unhideAll() {
    k();
  }
}
