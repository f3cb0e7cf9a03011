/*
 * Gives the base node readable accessors with narrowed types; every cursor it returns runs over a
 * copy made on the call, so elements removed during the walk are still visited.
 */
package y.base;

import y.b.z;

/** Node of a Graph with the readable members. */
public class Node extends z {
  protected Node(Graph graph) {
    super(graph);
  }

  /** Cursor over the outgoing edges. */
  public EdgeCursor outEdges() {
    return new SnapshotCursor(h());
  }

  /** Cursor over the incoming edges. */
  public EdgeCursor inEdges() {
    return new SnapshotCursor(n());
  }

  /** Cursor over all adjacent edges, outgoing first. */
  public EdgeCursor edges() {
    return new SnapshotCursor(j());
  }

  public Edge l() {
    return (Edge) super.l();
  }

  public Edge r() {
    return (Edge) super.r();
  }

  public EdgeCursor h() {
    return new SnapshotCursor(super.h());
  }

  public Graph getGraph() {
    return (Graph) i();
  }

  public int outDegree() {
    return d();
  }

  public int inDegree() {
    return p();
  }

  public Edge firstOutEdge() {
    return l();
  }

  public Edge firstInEdge() {
    return r();
  }

  public int degree() {
    return o();
  }

  public NodeCursor neighbors() {
    return new SnapshotCursor(k());
  }

  /** Cursor over the targets of the outgoing edges, in edge order. */
  public NodeCursor successors() {
    // Sized by d(), the out-degree, and filled by following l() and then x() from edge to edge; a
    // node with out-edges to a then b gives [a, b], and a self-loop lists the node itself.
    Object[] targets = new Object[d()];
    int index = 0;
    for (y.b.i e = l(); e != null; e = e.x()) targets[index++] = e.w();
    return new SnapshotCursor(targets);
  }
}
