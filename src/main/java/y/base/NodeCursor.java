package y.base;

import y.b.f;

/** Cursor over nodes with the readable members. */
public interface NodeCursor extends f, ObjectCursor {
  /** Whether the cursor points at a node. */
  boolean isValid();

  /** Whether the cursor points at a node. */
  boolean ok();

  /** Moves to the next node. */
  void next();

  /** The current node. */
  Node node();

  /** The current node. */
  Node j();

  /** Number of nodes the cursor runs over. */
  int size();

  /** Moves back to the first node. */
  void toFirst();
}
