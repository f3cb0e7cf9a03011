/*
 * Node realizer that paints only its background; createCopy goes through the copy constructor, so
 * copies keep this subclass.
 */
package graph.view;

import java.awt.Graphics2D;

/** Node realizer with a plain frame whose size, colours and ports are set freely; used as a port-geometry template. */
public class GenericNodeRealizer extends NodeRealizer {
  public GenericNodeRealizer() {
  }

  public GenericNodeRealizer(NodeRealizer r) {
    super(r);
  }

  public NodeRealizer createCopy(NodeRealizer r) {
    return new GenericNodeRealizer(r);
  }

  protected void paintContent(Graphics2D gfx) {
    paintBackground(gfx);
  }
}
