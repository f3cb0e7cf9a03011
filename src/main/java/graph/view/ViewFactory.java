/*
 * Copies graphs so that every new node and edge gets its own copyRealizer copy, and no copy shares
 * a realizer with the original.
 */
package graph.view;

import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.util.GraphFactory;

/** Element factories of graph views. */
public final class ViewFactory {
  private ViewFactory() {
  }

  /** Makes the nodes and edges of a copied view, each with a copy of the original's realizer. */
  public static class Factory extends GraphFactory.Factory {
    public Node createNode(Graph target, Node original) {
      GraphView source = (GraphView) original.getGraph();
      // Both graphs must be GraphView instances, or the casts throw.
      return new NodeImpl((GraphView) target, source.getRealizer(original).copyRealizer());
    }

    public Edge createEdge(Graph target, Node s, Node t, Edge original) {
      GraphView source = (GraphView) original.cb();
      return new EdgeImpl((GraphView) target, s, null, t, null, 0, 0, source.getRealizer(original).copyRealizer());
    }
  }
}
