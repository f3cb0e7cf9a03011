package y.layout;

import y.geom.Box;
import y.geom.PointDouble;

/** Edge-label model whose parameter is the offset of the label centre from the middle between the edge's ends. */
public class DefaultEdgeLabelModel implements EdgeLabelModelParameter {
  public Object createModelParameter(Box box, EdgeRealizerView edge, NodeRealizerView source, NodeRealizerView target) {
    double mx = (source.d() + source.c() / 2 + edge.ic().b + target.d() + target.c() / 2 + edge.jc().b) / 2;
    double my = (source.b() + source.e() / 2 + edge.ic().e + target.b() + target.e() / 2 + edge.jc().e) / 2;
    return new PointDouble(box.x + box.getWidth() / 2 - mx, box.y + box.getHeight() / 2 - my);
  }
}
