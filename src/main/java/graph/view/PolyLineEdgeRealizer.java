/*
 * Builds an edge path as a fresh point list: the source end, every bend point unchanged, and the
 * target end. Each end is moved to its node's border when it lies inside that node.
 */
package graph.view;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/** The default edge realizer: straight segments through the bends, cut off at the node borders. */
public class PolyLineEdgeRealizer extends EdgeRealizer {
  public PolyLineEdgeRealizer() {
  }

  public PolyLineEdgeRealizer(EdgeRealizer r) {
    super(r);
  }

  public EdgeRealizer createCopy(EdgeRealizer r) {
    return new PolyLineEdgeRealizer(r);
  }

  protected List computePath(Point2D source, List bendPoints, Point2D target) {
    ArrayList points = new ArrayList();
    // Without bends the source is clipped toward the target and the target toward the source, so a
    // bendless edge yields two points.
    Point2D first = bendPoints.isEmpty() ? target : (Point2D) bendPoints.get(0);
    Point2D last = bendPoints.isEmpty() ? source : (Point2D) bendPoints.get(bendPoints.size() - 1);
    points.add(clip(getSourceRealizer(), source, first));
    // The bend point objects themselves are added, not copies, so n bends give a list of n + 2
    // points.
    points.addAll(bendPoints);
    points.add(clip(getTargetRealizer(), target, last));
    return points;
  }

  /** Where the segment from the end inside the node to the next point leaves the node; the end itself otherwise. */
  private static Point2D clip(NodeRealizer node, Point2D end, Point2D next) {
    Point2D.Double result = new Point2D.Double();
    if (node.containsPoint(end.getX(), end.getY())
        && node.computeBoundaryPoint(end.getX(), end.getY(), next.getX(), next.getY(), result)) {
      return result;
    }
    // A new point is returned even when the end is unchanged, so the list never holds the given
    // end objects.
    return new Point2D.Double(end.getX(), end.getY());
  }
}
