package y.base;

import java.util.List;

/** Position of an element in a list; it follows its element when the list changes in front of it. */
public class ListCell {
  private final List list;
  private int index;
  private Object info;

  ListCell(List list, int index) {
    this.list = list;
    this.index = index;
    this.info = list.get(index);
  }

  /** The cell after this one, or null at the end. */
  public ListCell next() {
    int at = index();
    return at + 1 < list.size() ? new ListCell(list, at + 1) : null;
  }

  /** The element of the cell. */
  public Object getInfo() {
    return info;
  }

  /** Replaces the element of the cell. */
  public void setInfo(Object info) {
    list.set(index(), info);
    this.info = info;
  }

  /** The cell before this one, or null at the start. */
  public ListCell prev() {
    int at = index();
    return at > 0 ? new ListCell(list, at - 1) : null;
  }

  /** Where the cell's element is now, -1 once it left the list. */
  int index() {
    if (index < list.size() && list.get(index) == info) return index;
    for (index = 0; index < list.size(); index++) if (list.get(index) == info) return index;
    return index = -1;
  }
}
