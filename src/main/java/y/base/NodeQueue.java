/*
 * List of objects kept in cells: newCell makes every cell a ListCell, which is why firstCell,
 * lastCell, addFirst and insertBefore can cast the cells the base returns. A cell a caller holds
 * marks a position at which it can later remove or insert.
 */
package y.base;

import java.util.Collection;
import java.util.Collections;

import y.b.cb;
import y.b.m;

/** General list of objects, also used as a queue whose pop() takes the head. */
public class NodeQueue extends cb {
  public NodeQueue() {
  }

  public NodeQueue(Collection items) {
    super(items);
  }

  protected m newCell(Object info) {
    return new ListCell(info);
  }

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
    // Adds before clearing, so the other list ends up empty and its elements keep their order
    // here.
    addAll(other);
    other.clear();
  }

  /** Cursor over the elements in order. */
  public ListCursor cursor() {
    // The cursor runs over a copy made now and is unaffected by later changes to the list.
    return new SnapshotCursor(toArray());
  }

  /** The cell of the first element, or null if the list is empty. */
  public ListCell firstCell() {
    return (ListCell) nf();
  }

  /** Reverses the order in place. */
  public void reverse() {
    Collections.reverse(this);
  }

  /** Inserts the element at the front and returns its cell. */
  public ListCell addFirst(Object item) {
    return (ListCell) t(item);
  }

  /** The cell of the last element, or null if the list is empty. */
  public ListCell lastCell() {
    return (ListCell) jf();
  }

  /** Removes the cell and returns its element. */
  public Object removeCell(ListCell cell) {
    b(cell);
    return cell.getInfo();
  }

  /** Inserts the element before the cell and returns its cell. */
  public ListCell insertBefore(Object item, ListCell cell) {
    return (ListCell) c(item, cell);
  }
}
