package y.util;

import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.ObjectCursor;

import java.util.HashMap;

/** Copies a part of a graph into another through an element factory. */
public final class GraphFactory {
  private GraphFactory() {
  }

  /** Copies the given nodes of the source and the edges between them into the target. */
  public static void copy(Graph source, ObjectCursor nodes, Graph target, Factory factory) {
    HashMap copies = new HashMap();
    for (; nodes.ok(); nodes.next()) {
      Node v = (Node) nodes.current();
      copies.put(v, factory.createNode(target, v));
    }
    for (NodeCursor nc = source.nodes(); nc.ok(); nc.next()) {
      for (y.base.EdgeCursor ec = nc.node().outEdges(); ec.ok(); ec.next()) {
        Edge e = ec.edge();
        Node s = (Node) copies.get(e.source()), t = (Node) copies.get(e.target());
        if (s != null && t != null) factory.createEdge(target, s, t, e);
      }
    }
  }

  /** Makes the node and edge copies; this one makes plain elements. */
  public static class Factory {
    public Node createNode(Graph target, Node original) {
      return (Node) target.h();
    }

    public Edge createEdge(Graph target, Node s, Node t, Edge original) {
      return target.createEdge(s, t);
    }
  }
}
