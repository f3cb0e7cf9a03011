package y.base;

import y.b.b;

/** Growable list of edges. */
public class EdgeArray extends b {
  /** Cursor over the edges in order. */
  public EdgeCursor edges() {
    return new SnapshotCursor(toArray());
  }
}
