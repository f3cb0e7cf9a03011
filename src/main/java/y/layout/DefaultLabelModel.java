/*
 * Places node labels by the offset of the label-box centre from the node centre; center() is
 * shared with the edge and smart label models.
 */
package y.layout;

import y.geom.Box;
import y.geom.PointDouble;
import y.h.ub;

/** Node-label model whose parameter is the offset of the label centre from the node centre. */
public class DefaultLabelModel implements LabelModelParameter {
  public Object createModelParameter(Box box, ub node) {
    PointDouble c = center(node);
    // Example: a 10 x 4 box at (0, 0) has centre (5, 2); a node centre of (5, 5) gives (0, -3).
    return new PointDouble(box.x + box.getWidth() / 2 - c.x, box.y + box.getHeight() / 2 - c.y);
  }

  /** The centre of the node. */
  public static PointDouble center(ub node) {
    return new PointDouble(node.d() + node.c() / 2, node.b() + node.e() / 2);
  }
}
