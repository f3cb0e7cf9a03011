package y.b;

/** Cursor over a sequence of elements. */
public interface h {
  /** Whether the cursor points at an element. */
  boolean d();

  /** Moves to the next element. */
  void c();

  /** The current element. */
  Object e();
}
