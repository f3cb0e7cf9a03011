package graph.view;

import java.awt.Color;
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

  /** Sets the size, keeping the centre. */
  public void b(double width, double height) {
    setSize(width, height);
  }

  /** Sets the frame: upper-left corner and size. */
  public void b(double x, double y, double width, double height) {
    setBounds(x, y, width, height);
  }

  public void c(Color color) {
    setFillColor(color);
  }

  public void b(Color color) {
    setBorderColor(color);
  }

  public void e(Color color) {
    setAlternateFillColor(color);
  }

  public int r() {
    return getPortCount();
  }

  public NodePort f(int index) {
    return getPort(index);
  }

  public void b(NodePort port) {
    removePort(port);
  }

  public void e(NodePort port) {
    addPort(port);
  }
}
