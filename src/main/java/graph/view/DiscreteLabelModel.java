/*
 * The node path and the edge path both compute all nine candidate centres for the label's box.
 * They then do one of three things: pick the index nearest the box's current centre, list all nine
 * as candidates, or move the box to the centre that the parameter picks. The parameter must be an
 * Integer from 0 to 8.
 */
package graph.view;

import y.base.NodeQueue;
import y.geom.BoundsDouble;
import y.geom.OrientedRectangle;
import y.geom.PointDouble;
import y.h.ub;
import y.layout.DefaultEdgeLabelModel;
import y.layout.DefaultLabelModel;
import y.layout.EdgeLabelBase;
import y.layout.EdgeLabelModel;
import y.layout.EdgeRealizerView;
import y.layout.LabelCandidate;
import y.layout.NodeLabelBase;
import y.layout.NodeLabelModel;
import y.layout.NodeRealizerView;

/**
 * Label model with nine fixed places, the parameter being the Integer index of one (row by row, 4 the middle).
 * At a node: its centre, and touching it from outside at the side middles and the corners. At an edge: on the line
 * between its end points at a quarter, half and three quarters of the way, and beside the line on either side.
 */
public class DiscreteLabelModel implements NodeLabelModel, EdgeLabelModel {
  /** Space between an edge and a label beside it. */
  static final double GAP = 2;

  public Object getCandidateValue(OrientedRectangle box, ub node) {
    return nearest(box.getCenter(), nodeCenters(box, node));
  }

  public NodeQueue findCandidates(NodeLabelBase label, ub node) {
    OrientedRectangle box = label.getLayout();
    return candidates(box, nodeCenters(box, node));
  }

  public OrientedRectangle computeOutline(OrientedRectangle box, ub node, Object parameter) {
    // A parameter that is not an Integer, or lies outside 0 to 8, throws here.
    return placed(box, nodeCenters(box, node)[((Integer) parameter).intValue()]);
  }

  public Object getCandidateValue(OrientedRectangle box, EdgeRealizerView edge, NodeRealizerView source,
                                  NodeRealizerView target) {
    return nearest(box.getCenter(), edgeCenters(box, edge, source, target));
  }

  public NodeQueue findCandidates(EdgeLabelBase label, EdgeRealizerView edge, NodeRealizerView source,
                                  NodeRealizerView target) {
    OrientedRectangle box = label.getLayout();
    return candidates(box, edgeCenters(box, edge, source, target));
  }

  public OrientedRectangle computeOutline(OrientedRectangle box, EdgeRealizerView edge, NodeRealizerView source,
                                          NodeRealizerView target, Object parameter) {
    return placed(box, edgeCenters(box, edge, source, target)[((Integer) parameter).intValue()]);
  }

  /** The label centres of the nine places at the node. */
  private static PointDouble[] nodeCenters(OrientedRectangle box, ub node) {
    BoundsDouble b = box.getBounds();
    PointDouble c = DefaultLabelModel.center(node);
    PointDouble[] result = new PointDouble[9];
    for (int i = 0; i < 9; i++) {
      // Column i % 3 - 1 and row i / 3 - 1 each run from -1 to 1. Example: with node.c() 40 and a
      // label width of 20, place 5 sits 30 right of the centre, so the label's left edge is 20
      // out.
      result[i] = c.moveBy((i % 3 - 1) * (node.c() + b.getWidth()) / 2, (i / 3 - 1) * (node.e() + b.getHeight()) / 2);
    }
    return result;
  }

  /** The label centres of the nine places at the edge; row 0 lies left of the line as seen from the source. */
  private static PointDouble[] edgeCenters(OrientedRectangle box, EdgeRealizerView edge, NodeRealizerView source,
                                           NodeRealizerView target) {
    BoundsDouble b = box.getBounds();
    PointDouble s = DefaultEdgeLabelModel.end(source, edge.ic()), t = DefaultEdgeLabelModel.end(target, edge.jc());
    double dx = t.x - s.x, dy = t.y - s.y, length = Math.hypot(dx, dy);
    // unit normal to the left of the direction; a line of length 0 counts as pointing right
    double nx = length == 0 ? 0 : dy / length, ny = length == 0 ? -1 : -dx / length;
    // Half the box's extent along the normal, plus GAP. Example: on a horizontal line, a label 10
    // high gets a side of 7, so its near edge lies 2 from the line.
    double side = Math.abs(nx) * b.getWidth() / 2 + Math.abs(ny) * b.getHeight() / 2 + GAP;
    PointDouble[] result = new PointDouble[9];
    for (int i = 0; i < 9; i++) {
      // along is 1/4, 1/2 or 3/4 by column, and beside is +side, 0 or -side for rows 0, 1 and 2,
      // so place 4 is the midpoint on the line.
      double along = (i % 3 + 1) / 4.0, beside = (1 - i / 3) * side;
      result[i] = new PointDouble(s.x + along * dx + beside * nx, s.y + along * dy + beside * ny);
    }
    return result;
  }

  private static Integer nearest(PointDouble p, PointDouble[] centers) {
    int best = 0;
    for (int i = 1; i < centers.length; i++) {
      // The strict less-than keeps the lower index on ties.
      if (PointDouble.distance(p, centers[i]) < PointDouble.distance(p, centers[best])) best = i;
    }
    return Integer.valueOf(best);
  }

  private static NodeQueue candidates(OrientedRectangle box, PointDouble[] centers) {
    NodeQueue result = new NodeQueue();
    // Each candidate carries its index as its parameter, the same value computeOutline reads back.
    for (int i = 0; i < centers.length; i++) result.add(new LabelCandidate(placed(box, centers[i]), Integer.valueOf(i)));
    return result;
  }

  private static OrientedRectangle placed(OrientedRectangle box, PointDouble center) {
    // The new centre is set on the result of copy(), not on box.
    OrientedRectangle r = box.copy();
    r.setCenter(center);
    return r;
  }
}
