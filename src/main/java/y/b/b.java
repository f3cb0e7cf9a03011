package y.b;

/** List of edges. */
public class b extends cb {
  /** Cursor over the edges in order. */
  public ab sf() {
    return new ArrayCursor(toArray());
  }
}
