package y.b;

import java.util.LinkedList;

/** General list of objects. */
public class cb extends LinkedList {
  /** Cursor over the elements in order. */
  public h df() {
    return new ArrayCursor(toArray());
  }

  /** Removes and returns the first element. */
  public Object ef() {
    return removeFirst();
  }

  /** Reverses the order in place. */
  public void gf() {
    java.util.Collections.reverse(this);
  }

  /** The first element. */
  public Object if__2() {
    return getFirst();
  }

  /** The last element. */
  public Object kf() {
    return getLast();
  }

  /** The cell of the first element, or null if the list is empty. */
  public m nf() {
    return isEmpty() ? null : new m(this, 0);
  }

  /** The cell of the last element, or null if the list is empty. */
  public m jf() {
    return isEmpty() ? null : new m(this, size() - 1);
  }

  /** Removes the element of the cell. */
  public void b(m cell) {
    remove(cell.index);
  }
}
