package y.base;

import java.util.List;

/** Position of an element in a list. */
public class ListCell {
  private final List list;
  private final int index;

  ListCell(List list, int index) {
    this.list = list;
    this.index = index;
  }

  /** The cell after this one, or null at the end. */
  public ListCell next() {
    return index + 1 < list.size() ? new ListCell(list, index + 1) : null;
  }

  /** The element of the cell. */
  public Object getInfo() {
    return list.get(index);
  }

  /** Replaces the element of the cell. */
  public void setInfo(Object info) {
    list.set(index, info);
  }
}
