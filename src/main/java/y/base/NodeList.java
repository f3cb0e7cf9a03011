package y.base;

import y.b.y_2;

/** List of nodes with the members that hand out readable nodes and cursors. */
public class NodeList extends y_2 {
  /** Cursor over the nodes in order. */
  public NodeCursor vf() {
    return new SnapshotCursor(toArray());
  }

  /** The first node. */
  public Node uf() {
    return (Node) getFirst();
  }

  public NodeList() {
  }

  public NodeList(Node v) {
    add(v);
  }

  public NodeCursor nodes() {
    return vf();
  }
}
