/*
 * Paints by first writing the proxy's size and location into the delegate, so the delegate itself
 * is changed on every paint.
 */
package graph.view;

import java.awt.Graphics2D;

/** Node realizer that paints through another realizer, kept in the proxy's box. */
public class ProxyShapeNodeRealizer extends NodeRealizer {
  private final NodeRealizer delegate;

  public ProxyShapeNodeRealizer(NodeRealizer delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  /** The realizer this proxy paints through. */
  public NodeRealizer getDelegate() {
    return delegate;
  }

  public NodeRealizer createCopy(NodeRealizer r) {
    // The copy wraps a copy of r's delegate, so the original and the copy never share a delegate;
    // r must be a proxy, or the cast throws.
    return new ProxyShapeNodeRealizer(((ProxyShapeNodeRealizer) r).delegate.copyRealizer());
  }

  protected void paintContent(Graphics2D gfx) {
    delegate.setSize(width, height);
    delegate.setLocation(layoutX, layoutY);
    delegate.paintContent(gfx);
  }
}
