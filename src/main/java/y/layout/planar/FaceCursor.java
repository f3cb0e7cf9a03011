package y.layout.planar;

import y.b.h;

/** Cursor over the faces of a planar embedding. */
public interface FaceCursor extends h {
  /** Whether the cursor points at a face. */
  boolean isValid();

  /** Moves to the next face. */
  void next();

  /** The current face. */
  Face face();
}
