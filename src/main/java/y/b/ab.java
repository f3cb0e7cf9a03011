package y.b;

/** Cursor over edges. */
public interface ab extends h {
  /** The current edge. */
  i l();
}
