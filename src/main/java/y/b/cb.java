package y.b;

import java.util.LinkedList;

/** General list of objects. */
public class cb extends LinkedList {
  /** Cursor over the elements in order. */
  public h df() {
    return new ArrayCursor(toArray());
  }
}
