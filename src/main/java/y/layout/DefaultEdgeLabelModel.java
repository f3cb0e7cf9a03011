/*
 * Places edge labels relative to the midpoint between the edge's two ends. Each end is the node
 * centre from DefaultLabelModel moved by the port offset, ic() at the source and jc() at the
 * target. createModelParameter returns the label-box centre minus that midpoint.
 */
package y.layout;

import y.geom.Box;
import y.geom.PointDouble;
import y.j.n;

/** Edge-label model whose parameter is the offset of the label centre from the middle between the edge's ends. */
public class DefaultEdgeLabelModel implements EdgeLabelModelParameter {
  public Object createModelParameter(Box box, EdgeRealizerView edge, NodeRealizerView source, NodeRealizerView target) {
    PointDouble m = middle(edge, source, target);
    // Example: a 4 x 2 box at (10, 20) has centre (12, 21); with middle (10, 20) the parameter is
    // (2, 1).
    return new PointDouble(box.x + box.getWidth() / 2 - m.x, box.y + box.getHeight() / 2 - m.y);
  }

  /** The middle between the edge's end points. */
  public static PointDouble middle(EdgeRealizerView edge, NodeRealizerView source, NodeRealizerView target) {
    PointDouble s = end(source, edge.ic()), t = end(target, edge.jc());
    return PointDouble.midPoint(s, t);
  }

  /** The end point at the node, given by its offset from the node centre. */
  public static PointDouble end(NodeRealizerView node, n offset) {
    return DefaultLabelModel.center(node).moveBy(offset.b, offset.e);
  }
}
