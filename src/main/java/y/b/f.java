package y.b;

/** Cursor over nodes. */
public interface f extends h {
  /** The current node. */
  z j();
}
