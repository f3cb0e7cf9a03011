/*
 * Holds one cell of a cb list and follows its links, so cells added later are still met and a cell
 * removed under it still leads on to its old successor; a null cell marks the end.
 */
package y.b;

/** Cursor that walks the cells of a list, so it sees changes made to the list while it walks. */
public class CellCursor implements f, ab {
  private final cb list;
  private m cell;

  public CellCursor(cb list) {
    this.list = list;
    this.cell = list.nf();
  }

  public boolean d() {
    return cell != null;
  }

  public void c() {
    cell = cell.succ;
  }

  public Object e() {
    return cell.info;
  }

  public z j() {
    return (z) cell.info;
  }

  public i l() {
    return (i) cell.info;
  }

  public int g() {
    // Read from the list on each call, so it tracks additions and removals.
    return list.size();
  }

  public void k() {
    cell = cell.succ != null ? cell.succ : list.nf();
  }

  public void f() {
    cell = list.nf();
  }

  public void b() {
    cell = list.jf();
  }

  public void h() {
    cell = cell.pred;
  }
}
