package y.b;

/** Position of an element in a list, with the cells before and after it. */
public class m {
  private final cb list;
  final int index;

  m(cb list, int index) {
    this.list = list;
    this.index = index;
  }

  /** The element of the cell. */
  public Object b() {
    return list.get(index);
  }

  /** The cell before this one, or null at the start. */
  public m c() {
    return index > 0 ? new m(list, index - 1) : null;
  }

  /** The cell after this one, or null at the end. */
  public m d() {
    return index + 1 < list.size() ? new m(list, index + 1) : null;
  }
}
