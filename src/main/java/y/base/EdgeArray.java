/*
 * Edge list that hands out typed views of its contents; its cursors run over a toArray() copy, so
 * later adds and removals do not change a cursor already handed out.
 */
package y.base;

import y.b.b;

/** Growable list of edges; push and pop use it as a stack. */
public class EdgeArray extends b {
  /** Cursor over the edges in order. */
  public EdgeCursor edges() {
    return new SnapshotCursor(toArray());
  }

  /** The edges in order. */
  public Edge[] toEdgeArray() {
    return (Edge[]) toArray(new Edge[size()]);
  }

  /** Removes and returns the edge pushed last. */
  public Edge pop() {
    return (Edge) removeFirst();
  }

  /** Cursor over the edges in order. */
  public EdgeCursor sf() {
    return new SnapshotCursor(toArray());
  }

  public EdgeArray() {
  }

  public EdgeArray(Edge e) {
    add(e);
  }

  /** List of the edges the cursor has yet to visit. */
  public EdgeArray(EdgeCursor edges) {
    // Drains the given cursor, which is left past its last edge; only the edges from its current
    // position on are added.
    for (; edges.ok(); edges.next()) add(edges.edge());
  }

  public Edge firstEdge() {
    return (Edge) getFirst();
  }

  public Edge lastEdge() {
    return (Edge) getLast();
  }

  /** Removes and returns the first edge. */
  public Edge popEdge() {
    return pop();
  }
}
