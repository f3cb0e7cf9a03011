/*
 * Keeps the label place as a PointDouble ratio of node.c() and node.e(). getCandidateValue divides
 * the centre offset by these values and computeOutline multiplies it back. findCandidates runs
 * nine ratios from -0.5 to 0.5 through computeOutline, keeping the label's own size and turn.
 */
package y.layout;

import y.base.NodeQueue;
import y.geom.OrientedRectangle;
import y.geom.PointDouble;
import y.h.ub;

/**
 * Node-label model whose parameter is the offset of the label centre from the node centre in units of the node's
 * width and height, so the label keeps its relative place when the node is resized. Its candidates put the label
 * centre on the node centre, the middles of the sides and the corners.
 */
public class SmartNodeLabelModel implements NodeLabelModel {
  public Object getCandidateValue(OrientedRectangle box, ub node) {
    PointDouble labelCenter = box.getCenter(), nodeCenter = DefaultLabelModel.center(node);
    // Example: node centre (50, 50), c() 40, e() 20 and label centre (70, 40) give (0.5, -0.5). A
    // zero c() or e() gives an infinite or NaN ratio.
    return new PointDouble((labelCenter.x - nodeCenter.x) / node.c(), (labelCenter.y - nodeCenter.y) / node.e());
  }

  public NodeQueue findCandidates(NodeLabelBase label, ub node) {
    NodeQueue result = new NodeQueue();
    for (int row = -1; row <= 1; row++) {
      for (int col = -1; col <= 1; col++) {
        // col and row of -1, 0 and 1 give ratios -0.5, 0 and 0.5, added row by row from (-0.5,
        // -0.5) to (0.5, 0.5).
        PointDouble ratio = new PointDouble(col / 2.0, row / 2.0);
        result.add(new LabelCandidate(computeOutline(label.getLayout(), node, ratio), ratio));
      }
    }
    return result;
  }

  public OrientedRectangle computeOutline(OrientedRectangle box, ub node, Object parameter) {
    PointDouble ratio = (PointDouble) parameter;
    OrientedRectangle r = box.copy();
    r.setCenter(DefaultLabelModel.center(node).moveBy(ratio.x * node.c(), ratio.y * node.e()));
    return r;
  }
}
