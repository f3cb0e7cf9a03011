/*
 * Holds the border edge list of one face. edges() gives a cursor over an array taken at call time,
 * so later changes to the list do not reach an open cursor.
 */
package y.layout.planar;

import java.util.ArrayList;

import y.base.EdgeCursor;
import y.base.SnapshotCursor;

/** Face of a planar embedding: the cycle of edges along its border. */
public class Face {
  final ArrayList border;

  Face(ArrayList border) {
    this.border = border;
  }

  /** Cursor over the border edges in the order a walk along the face meets them. */
  public EdgeCursor edges() {
    return new SnapshotCursor(border.toArray());
  }
}
