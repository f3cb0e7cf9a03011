package y.layout;

import y.geom.Box;
import y.geom.PointDouble;
import y.h.ub;

/** Node-label model whose parameter is the offset of the label centre from the node centre. */
public class DefaultLabelModel implements LabelModelParameter {
  public Object createModelParameter(Box box, ub node) {
    return new PointDouble(box.x + box.getWidth() / 2 - (node.d() + node.c() / 2),
        box.y + box.getHeight() / 2 - (node.b() + node.e() / 2));
  }
}
