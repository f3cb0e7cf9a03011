/*
 * Offset model with no fixed places. getCandidateValue and computeOutline convert between a label
 * centre and its offset from DefaultEdgeLabelModel's edge middle, and findCandidates offers
 * nothing.
 */
package y.layout;

import y.base.NodeQueue;
import y.geom.OrientedRectangle;
import y.geom.PointDouble;

/** Edge-label model that takes any place: the parameter is the offset of the label centre from the edge's middle. */
public class FreeEdgeLabelModel extends DefaultEdgeLabelModel implements EdgeLabelModel {
  public Object getCandidateValue(OrientedRectangle box, EdgeRealizerView edge, NodeRealizerView source,
                                  NodeRealizerView target) {
    PointDouble c = box.getCenter(), m = middle(edge, source, target);
    // Only the box centre is used, so a turned box gives the same parameter as an upright box with
    // that centre.
    return new PointDouble(c.x - m.x, c.y - m.y);
  }

  /** None: every place is the label's own. */
  public NodeQueue findCandidates(EdgeLabelBase label, EdgeRealizerView edge, NodeRealizerView source,
                                  NodeRealizerView target) {
    return new NodeQueue();
  }

  public OrientedRectangle computeOutline(OrientedRectangle box, EdgeRealizerView edge, NodeRealizerView source,
                                          NodeRealizerView target, Object parameter) {
    // The parameter must be the PointDouble that getCandidateValue returns; anything else throws
    // ClassCastException.
    PointDouble offset = (PointDouble) parameter;
    // Size and turn come from the given box and only the centre comes from the parameter. Example:
    // middle (10, 20) with offset (2, 1) centres the box at (12, 21).
    OrientedRectangle r = box.copy();
    r.setCenter(middle(edge, source, target).moveBy(offset.x, offset.y));
    return r;
  }
}
