package y.base;

/** Cursor over the elements of a list. */
public interface ListCursor extends ElementCursor {
  /** Whether the cursor points at an element. */
  boolean ok();

  /** Moves to the next element. */
  void next();

  /** The current element. */
  Object current();
}
