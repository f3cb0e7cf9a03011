/*
 * Paints a group node as a filled header band along the top and a border round the whole frame;
 * either part is skipped while its colour is null.
 */
package graph.view;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** Node realizer of a group node: a frame with a header band that holds the label. */
public class GroupRealizer extends NodeRealizer {
  static final double HEADER = 16;

  public GroupRealizer() {
  }

  public GroupRealizer(NodeRealizer r) {
    super(r);
  }

  public NodeRealizer createCopy(NodeRealizer r) {
    return new GroupRealizer(r);
  }

  protected void paintContent(Graphics2D gfx) {
    if (getFillColor() != null) {
      gfx.setColor(getFillColor());
      // The band is at most HEADER tall, so a node lower than the header is filled only over its
      // own height.
      gfx.fill(new Rectangle2D.Double(layoutX, layoutY, width, Math.min(HEADER, height)));
    }
    if (getBorderColor() != null) {
      gfx.setColor(getBorderColor());
      gfx.draw(new Rectangle2D.Double(layoutX, layoutY, width, height));
    }
  }
}
