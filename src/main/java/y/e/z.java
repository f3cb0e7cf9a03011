/*
 * Hides parts of a graph by removing them and remembering them for reinsertion: hidden nodes are
 * kept in order, and hidden edges in a LinkedHashSet that drops repeats and keeps hiding order.
 */
package y.e;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import y.b.ab;
import y.b.f;
import y.b.i;
import y.b.y_2;

/** Hides nodes and edges of a graph and puts them back. */
public class z {
  protected final y.b.e graph;
  private final ArrayList hiddenNodes = new ArrayList();
  protected final LinkedHashSet hiddenEdges = new LinkedHashSet();

  public z(y.b.e graph) {
    this.graph = graph;
  }

  /** Hides every edge of the cursor. */
  public void b(ab edges) {
    for (; edges.d(); edges.c()) hide(edges.l());
  }

  /** Hides every node of the list with its edges. */
  public void b(y_2 list) {
    for (f c = list.vf(); c.d(); c.c()) {
      y.b.z v = c.j();
      // The node's edges are hidden first, so they are recorded and come back with k() or f().
      b(v.j());
      graph.c(v);
      hiddenNodes.add(v);
    }
  }

  /** Puts everything hidden back. */
  public void k() {
    // Nodes go back before edges, so the ends of returning edges are in the graph again.
    for (int n = 0; n < hiddenNodes.size(); n++) graph.reinsertNode((y.b.z) hiddenNodes.get(n));
    for (java.util.Iterator it = hiddenEdges.iterator(); it.hasNext();) graph.reinsertEdge((i) it.next());
    hiddenNodes.clear();
    hiddenEdges.clear();
  }

  protected void hide(i edge) {
    // Removes the edge only the first time it is hidden.
    if (hiddenEdges.add(edge)) graph.i(edge);
  }

  /** Hides the edge. */
  public void d(i edge) {
    hide(edge);
  }

  /** Puts the hidden edges back; hidden nodes stay hidden. */
  public void f() {
    for (java.util.Iterator it = hiddenEdges.iterator(); it.hasNext();) graph.reinsertEdge((i) it.next());
    hiddenEdges.clear();
  }
}
