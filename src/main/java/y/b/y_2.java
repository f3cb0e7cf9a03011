/*
 * Node list on cb: add appends and wf takes from the front, giving FIFO order, and vf hands out a
 * live cursor over the cells instead of a snapshot.
 */
package y.b;

/** List of nodes, also used as a FIFO queue. */
public class y_2 extends cb {
  /** Cursor over the nodes in order; it sees nodes appended meanwhile and may go on past a removed one. */
  public f vf() {
    return new CellCursor(this);
  }

  /** Removes and returns the first node. */
  public z wf() {
    return (z) removeFirst();
  }

  public y_2() {
  }

  /** List of the nodes the cursor has yet to visit. */
  public y_2(f nodes) {
    for (; nodes.d(); nodes.c()) add(nodes.j());
  }
}
