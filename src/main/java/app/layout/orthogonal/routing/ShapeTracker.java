/*
 * Listener that copies four edge-map values from a model edge to each newly added edge. This way,
 * maps filled before the builder runs still cover the edges it makes. Only references to the maps
 * are stored, so every write lands in the caller's maps.
 */
package app.layout.orthogonal.routing;

import y.b.k;
import y.h.n.EdgeAddedNotifier;

/**
 * Keeps ShapeRouter's edge maps (up marks, blocked marks, the "not in middle position" marks and the
 * weights) right while a layout builder adds edges: a new edge takes the values of the edge it is a part of.
 */
class ShapeTracker implements EdgeAddedNotifier.Listener {
  private final k upMarks;
  private final k blockedMarks;
  private final k orientationRank;
  private final k tempRank;

  /** A tracker of the four maps; the caller registers it at the notifier. */
  ShapeTracker(EdgeAddedNotifier notifier, k upMarks, k blockedMarks, k orientationRank, k tempRank) {
    this.upMarks = upMarks;
    this.blockedMarks = blockedMarks;
    this.orientationRank = orientationRank;
    this.tempRank = tempRank;
  }

  public void edgeAdded(y.b.i edge, y.b.i model) {
    upMarks.b(edge, upMarks.c(model));
    blockedMarks.b(edge, blockedMarks.c(model));
    orientationRank.b(edge, orientationRank.c(model));
    tempRank.b(edge, tempRank.b(model));
  }
}
