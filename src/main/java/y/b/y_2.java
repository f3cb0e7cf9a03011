package y.b;

/** List of nodes, also used as a FIFO queue. */
public class y_2 extends cb {
  /** Cursor over the nodes in order. */
  public f vf() {
    return new ArrayCursor(toArray());
  }

  /** Removes and returns the first node. */
  public z wf() {
    return (z) removeFirst();
  }
}
