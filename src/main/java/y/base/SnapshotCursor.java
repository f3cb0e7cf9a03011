/*
 * Array cursor that serves as node, edge and list cursor at once; the typed getters cast the
 * current element, so node() on a cursor over edges throws ClassCastException.
 */
package y.base;

import java.util.ArrayList;

import y.b.ArrayCursor;
import y.b.h;

/** Cursor over a snapshot of nodes or edges, with the readable members. */
public class SnapshotCursor extends ArrayCursor implements NodeCursor, EdgeCursor, ListCursor {
  public SnapshotCursor(Object[] items) {
    super(items);
  }

  /** Cursor over the elements the given cursor has yet to visit. */
  public SnapshotCursor(h cursor) {
    super(rest(cursor));
  }

  /**
   * Copies the given cursor's elements until it stops, which uses that cursor up; only elements
   * from its current position on are kept.
   */
  private static Object[] rest(h cursor) {
    ArrayList items = new ArrayList();
    for (; cursor.d(); cursor.c()) items.add(cursor.e());
    return items.toArray();
  }

  public boolean isValid() {
    return d();
  }

  public boolean ok() {
    return d();
  }

  public Object current() {
    return e();
  }

  public void next() {
    c();
  }

  public void cyclicNext() {
    k();
  }

  public int size() {
    return g();
  }

  public Node node() {
    return j();
  }

  public Edge edge() {
    return l();
  }

  public Node j() {
    return (Node) super.j();
  }

  public Edge l() {
    return (Edge) super.l();
  }

  public void toFirst() {
    // Resets the inherited pos field directly; the array itself never changes.
    pos = 0;
  }
}
