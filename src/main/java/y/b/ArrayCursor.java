/*
 * Walks by position over an array given at construction, so later changes to wherever the array
 * came from are not seen; each element is handed out raw or cast to node or edge.
 */
package y.b;

/** Cursor over a snapshot of elements; it serves as node, edge and plain cursor. */
public class ArrayCursor implements f, ab {
  protected final Object[] items;
  protected int pos;

  public ArrayCursor(Object[] items) {
    this.items = items;
  }

  public boolean d() {
    // Both bounds are checked because h() can step below 0 and c() can step past the end.
    return pos >= 0 && pos < items.length;
  }

  public void c() {
    pos++;
  }

  public Object e() {
    return items[pos];
  }

  public z j() {
    return (z) items[pos];
  }

  public i l() {
    return (i) items[pos];
  }

  public int g() {
    return items.length;
  }

  public void k() {
    pos = pos + 1 < items.length ? pos + 1 : 0;
  }

  public void f() {
    pos = 0;
  }

  public void b() {
    pos = items.length - 1;
  }

  public void h() {
    pos--;
  }
}
