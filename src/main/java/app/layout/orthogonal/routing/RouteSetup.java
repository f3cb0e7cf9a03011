/*
 * Numbers each node for the layout builder from two sources that must be set beforehand: the edge
 * shapes, which tell crossing dummies, and the labeling's first in- and out-edges. setNodeDataMap
 * reads both fields without checks, so both setters must run first.
 */
package app.layout.orthogonal.routing;

import layout.staugment.EdgeLabeling;
import y.b.f;
import y.b.z;

/**
 * Fills the node data that ShapeRouter hands to the layout builder: 2 for a crossing dummy, 1 for a
 * source of the labeling (a node with a first out-edge and no first in-edge), 0 for any other node.
 */
class RouteSetup {
  private y.h.d.g.EdgeShapes shapes;
  private EdgeLabeling labeling;

  void setShapes(y.h.d.g.EdgeShapes shapes) {
    this.shapes = shapes;
  }

  void setLabeling(EdgeLabeling labeling) {
    this.labeling = labeling;
  }

  /** Fills the map for every node of the shapes' graph; the shapes and the labeling must be set. */
  void setNodeDataMap(y.b.j map) {
    for (f nc = shapes.getGraph().n(); nc.d(); nc.c()) {
      z v = nc.j();
      // Crossing is tested first, so a crossing dummy gets 2 even when it is also a labeling
      // source.
      if (shapes.isCrossing(v)) map.b(v, 2);
      else if (labeling.getFirstOutEdge(v) != null && labeling.getFirstInEdge(v) == null) map.b(v, 1);
      else map.b(v, 0);
    }
  }
}
