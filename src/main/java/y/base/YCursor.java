package y.base;

import y.b.h;

/** Cursor over a sequence of objects with the readable members. */
public interface YCursor extends h {
  /** Whether the cursor points at an element. */
  boolean ok();

  /** Moves to the next element. */
  void next();

  /** The current element. */
  Object current();
}
