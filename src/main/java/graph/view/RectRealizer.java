/*
 * Paints only through paintBackground, so no shape type set on the realizer is read here.
 */
package graph.view;

import java.awt.Graphics2D;

/** Node realizer that always paints a plain rectangle. */
public class RectRealizer extends NodeRealizer {
  public RectRealizer() {
  }

  public RectRealizer(NodeRealizer r) {
    super(r);
  }

  public NodeRealizer createCopy(NodeRealizer r) {
    return new RectRealizer(r);
  }

  protected void paintContent(Graphics2D gfx) {
    paintBackground(gfx);
  }
}
