package y.base;

import y.b.z;

/** Node of a Graph with the readable members. */
public class Node extends z {
  Node(Graph graph) {
    super(graph);
  }

  /** Cursor over the outgoing edges. */
  public EdgeCursor outEdges() {
    return new SnapshotCursor(h());
  }
}
