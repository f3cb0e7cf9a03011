/*
 * Node record holding the ends of its out-list and in-list and both degrees, all rewritten by the
 * graph class e. Edge cursors first copy those lists into an array, so they are snapshots that
 * adding or removing edges during a walk does not change. A self-loop sits in both lists, so it
 * appears twice wherever both are collected.
 */
package y.b;

import java.util.ArrayList;

/** Node of a graph; it keeps its outgoing and incoming edges in two lists. */
public class z {
  final e graph;
  int index = -1;
  i firstOut, lastOut, firstIn, lastIn;
  int outDegree, inDegree;

  protected z(e graph) {
    this.graph = graph;
  }

  /** Index of the node, 0 to the node count less one. */
  public int s() {
    return index;
  }

  /** Out-degree. */
  public int d() {
    return outDegree;
  }

  /** In-degree. */
  public int p() {
    return inDegree;
  }

  /** Degree: in-degree plus out-degree. */
  public int o() {
    return outDegree + inDegree;
  }

  /** First outgoing edge, or null. */
  public i l() {
    return firstOut;
  }

  /** First incoming edge, or null. */
  public i r() {
    return firstIn;
  }

  /** Cursor over the outgoing edges. */
  public ab h() {
    return new ArrayCursor(collect(true, false).toArray());
  }

  /** Cursor over the incoming edges. */
  public ab n() {
    return new ArrayCursor(collect(false, true).toArray());
  }

  /** Cursor over all adjacent edges, outgoing first. */
  public ab j() {
    return new ArrayCursor(collect(true, true).toArray());
  }

  /** Cyclic cursor over the outgoing edges in their order, standing on start (not ok if start is not one). */
  public ab c(i start) {
    ArrayList edges = collect(true, false);
    ArrayCursor cursor = new ArrayCursor(edges.toArray());
    // indexOf gives -1 for an edge outside the out-list, and there the cursor reports not ok; once
    // on the list, k() wraps from the last edge to the first.
    cursor.pos = edges.indexOf(start);
    return cursor;
  }

  /** Cursor over the opposite ends of all adjacent edges. */
  public f k() {
    ArrayList edges = collect(true, true);
    Object[] nodes = new Object[edges.size()];
    for (int n = 0; n < nodes.length; n++) {
      i edge = (i) edges.get(n);
      // For a self-loop both ends are this node, so the node itself is yielded, twice.
      nodes[n] = edge.source == this ? edge.target : edge.source;
    }
    return new ArrayCursor(nodes);
  }

  private ArrayList collect(boolean out, boolean in) {
    // Sized by the degree, which is exactly the most the list will hold.
    ArrayList list = new ArrayList(o());
    if (out) for (i edge = firstOut; edge != null; edge = edge.nextOut) list.add(edge);
    if (in) for (i edge = firstIn; edge != null; edge = edge.nextIn) list.add(edge);
    return list;
  }

  /** The graph that holds the node, or null once it is removed from it. */
  public e i() {
    // Removal sets the index to -1 but keeps the graph field.
    return index < 0 ? null : graph;
  }
}
