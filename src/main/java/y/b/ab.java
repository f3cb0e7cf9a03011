package y.b;

/** Cursor over edges. */
public interface ab extends h {
  /** The current edge. */
  i l();

  /** Number of edges the cursor runs over. */
  int g();

  /** Moves to the next edge, from the last one to the first. */
  void k();
}
