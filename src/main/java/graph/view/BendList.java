/*
 * ArrayList of bends whose bends() walks an array taken at the time of the call, so later changes
 * to the list don't reach a running cursor.
 */
package graph.view;

import java.util.ArrayList;

/** List of bends with a cursor over a snapshot of it. */
public class BendList extends ArrayList {
  public void addLast(Bend bend) {
    add(bend);
  }

  public BendCursor bends() {
    return new Cursor(toArray());
  }

  /** Cursor over an array of bends. */
  static class Cursor implements BendCursor {
    private final Object[] items;
    private int pos;

    Cursor(Object[] items) {
      this.items = items;
    }

    public boolean ok() {
      return pos < items.length;
    }

    public void next() {
      pos++;
    }

    public Bend bend() {
      // Calling this once ok is false throws, since pos is then past the end of the array.
      return (Bend) items[pos];
    }

    public void toFirst() {
      pos = 0;
    }

    public int size() {
      return items.length;
    }
  }
}
