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
}
