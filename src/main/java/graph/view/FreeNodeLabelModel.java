/*
 * Places a node label by a free offset of its centre from the node centre: getCandidateValue turns
 * a box into that offset and computeOutline applies it to a copy of the box, so the two undo each
 * other. It offers no candidates, so a label using it has nothing to snap to.
 */
package graph.view;

import y.base.NodeQueue;
import y.geom.OrientedRectangle;
import y.geom.PointDouble;
import y.h.ub;
import y.layout.DefaultLabelModel;
import y.layout.NodeLabelBase;
import y.layout.NodeLabelModel;

/** Node-label model that takes any place: the parameter is the offset of the label centre from the node centre. */
public class FreeNodeLabelModel extends DefaultLabelModel implements NodeLabelModel {
  public Object getCandidateValue(OrientedRectangle box, ub node) {
    PointDouble c = box.getCenter(), nc = center(node);
    return new PointDouble(c.x - nc.x, c.y - nc.y);
  }

  /** None: every place is the label's own. */
  public NodeQueue findCandidates(NodeLabelBase label, ub node) {
    return new NodeQueue();
  }

  public OrientedRectangle computeOutline(OrientedRectangle box, ub node, Object parameter) {
    PointDouble offset = (PointDouble) parameter;
    OrientedRectangle r = box.copy();
    r.setCenter(center(node).moveBy(offset.x, offset.y));
    return r;
  }
}
