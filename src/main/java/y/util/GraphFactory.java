/*
 * Builds element maps and copies a chosen set of nodes, with the edges among them, into another
 * graph. The boolean-array edge map stores at the index db() gives and turns int, double and
 * Object values into booleans before storing: nonzero numbers and only objects equal to
 * Boolean.TRUE become true. copy runs in two passes: first the factory makes a target node for
 * each node of the cursor, leaving the cursor at its end, then every out-edge of the source is
 * copied once both its ends have copies.
 */
package y.util;

import java.util.HashMap;

import y.b.i;
import y.base.Edge;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeDataMap;
import y.base.ObjectCursor;

/** Makes maps over the elements of a graph, and copies graphs through an element factory. */
public class GraphFactory {
  /** Edge map whose values live in the array, at the index of each edge; int 0 reads as false. */
  public static EdgeMap b(final boolean[] values) {
    return new EdgeMap() {
      public boolean c(Object edge) {
        return values[((i) edge).db()];
      }

      public int b(Object edge) {
        return c(edge) ? 1 : 0;
      }

      public Object e(Object edge) {
        return Boolean.valueOf(c(edge));
      }

      public void b(Object edge, boolean value) {
        values[((i) edge).db()] = value;
      }

      public void b(Object edge, int value) {
        b(edge, value != 0);
      }

      public void b(Object edge, Object value) {
        b(edge, Boolean.TRUE.equals(value));
      }

      public void b(Object edge, double value) {
        b(edge, value != 0);
      }
    };
  }

  /** Copies the given nodes of the source and the edges between them into the target. */
  public static void copy(Graph source, ObjectCursor nodes, Graph target, Factory factory) {
    // A node the cursor lists twice is copied twice; the map keeps only the later copy, and the
    // earlier one gets no edges.
    HashMap copies = new HashMap();
    for (; nodes.ok(); nodes.next()) {
      Node v = (Node) nodes.current();
      copies.put(v, factory.createNode(target, v));
    }
    // Walks all source nodes, not just the chosen ones, reaching each edge once through its
    // source; the null checks skip edges with an end outside the chosen set.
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
      return target.createNode();
    }

    public Edge createEdge(Graph target, Node s, Node t, Edge original) {
      return target.createEdge(s, t);
    }
  }

  /** Edge map that holds values for the edges of any graph. */
  public static EdgeMap createEdgeMap() {
    return new Graph.ElementMap();
  }

  /** Node map that holds values for the nodes of any graph. */
  public static NodeDataMap createNodeMap() {
    return new Graph.ElementMap();
  }
}
