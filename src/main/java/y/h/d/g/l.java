/*
 * Contract of an orthogonal router that is configured through setters and then run by route(). The
 * setters supply the shape mode, edge shapes, segment types, up, down and blocked marks,
 * orientation, node map, compaction and builder settings. getActive and setActive switch it, and
 * getCrossingCount reports a crossing count.
 */
package y.h.d.g;

import layout.simplex.BuilderSettings;
import layout.staugment.EdgeLabeling;

/** A router that gives the edges of an orthogonal drawing their shapes and has them built into coordinates. */
public interface l {
  void setShapeMode(ShapeMode mode);

  boolean getActive();

  void setActive(boolean active);

  void setEdgeShapes(EdgeShapes shapes);

  void setSegmentTypes(EdgeLabeling segmentTypes);

  void setUpMarks(y.b.k marks);

  void setOrientation(y.b.j orientation);

  int getCrossingCount();

  void setNodeMap(y.b.l marks);

  void setBlockedMarks(y.b.k marks);

  void setDownMarks(y.b.k marks);

  void setCompact(boolean compact);

  BuilderSettings getSettings();

  void setSettings(BuilderSettings settings);

  /** Computes the shapes and builds the drawing. */
  void route();
}
