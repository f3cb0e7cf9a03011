package y.base;

import java.util.Collections;

import y.b.cb;

/** General list of objects, also used as a queue whose pop() takes the head. */
public class NodeQueue extends cb {
  /** The first element. */
  public Object first() {
    return getFirst();
  }

  /** The last element. */
  public Object last() {
    return getLast();
  }

  /** Moves every element of the other list to the end of this one. */
  public void splice(NodeQueue other) {
    addAll(other);
    other.clear();
  }

  /** Cursor over the elements in order. */
  public ListCursor cursor() {
    return new SnapshotCursor(toArray());
  }

  /** The cell of the first element, or null if the list is empty. */
  public ListCell firstCell() {
    return isEmpty() ? null : new ListCell(this, 0);
  }

  /** Reverses the order in place. */
  public void reverse() {
    Collections.reverse(this);
  }
}
