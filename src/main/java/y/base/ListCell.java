/*
 * Cell of NodeQueue whose links and element are read and written through the short inherited
 * members; only this package can make one, as NodeQueue.newCell does.
 */
package y.base;

import y.b.m;

/** Cell of a NodeQueue with the readable members. */
public class ListCell extends m {
  ListCell(Object info) {
    super(info);
  }

  /** The cell after this one, or null at the end. */
  public ListCell next() {
    return (ListCell) d();
  }

  /** The element of the cell. */
  public Object getInfo() {
    return b();
  }

  /** Replaces the element of the cell. */
  public void setInfo(Object info) {
    b(info);
  }

  /** The cell before this one, or null at the front. */
  public ListCell prev() {
    return (ListCell) c();
  }
}
