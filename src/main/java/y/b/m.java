/*
 * List cell whose fields are package-private so cb links and unlinks it directly, while outside
 * code reads neighbours and replaces the element through the accessors.
 */
package y.b;

/** Cell of a {@link cb} list: it holds one element and links to its neighbours. */
public class m {
  Object info;
  m pred, succ;

  protected m(Object info) {
    this.info = info;
  }

  /** The element of the cell. */
  public Object b() {
    return info;
  }

  /** Replaces the element of the cell. */
  public void b(Object info) {
    this.info = info;
  }

  /** The cell before this one, or null at the front. */
  public m c() {
    return pred;
  }

  /** The cell after this one, or null at the end; a removed cell keeps its links. */
  public m d() {
    return succ;
  }
}
