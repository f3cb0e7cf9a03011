package y.base;

import y.b.ab;

/** Cursor over edges with the readable members. */
public interface EdgeCursor extends ab {
  /** Whether the cursor points at an edge. */
  boolean isValid();

  /** Whether the cursor points at an edge. */
  boolean ok();

  /** Moves to the next edge. */
  void next();

  /** Moves to the next edge, from the last one to the first. */
  void cyclicNext();

  /** Number of edges the cursor runs over. */
  int size();

  /** The current edge. */
  Edge edge();

  /** The current edge. */
  Edge l();

  /** Moves back to the first edge. */
  void toFirst();
}
