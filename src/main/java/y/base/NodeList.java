/*
 * Node list whose cursors and arrays come from toArray(), a copy taken at the call, so later
 * changes to the list do not reach them.
 */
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

  /** List of the nodes the cursor has yet to visit. */
  public NodeList(NodeCursor nodes) {
    // Drains the cursor, leaving it past its last node.
    for (; nodes.ok(); nodes.next()) add(nodes.node());
  }

  /** Removes and returns the first node. */
  public Node popNode() {
    return (Node) removeFirst();
  }

  /** The nodes in order. */
  public Node[] toNodeArray() {
    return (Node[]) toArray(new Node[size()]);
  }
}
