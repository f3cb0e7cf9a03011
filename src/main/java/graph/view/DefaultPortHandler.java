/*
 * Derives the hit test, intersection, painting and bounds of a port from one 6 by 6 square around
 * port.l(), which c builds. Widening instead takes its box from NodePort.c.
 */
package graph.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import y.j.l;
import y.j.n;

/** Default port handler: a port is a square of side 6 centred at its location. */
class DefaultPortHandler
    implements NodePort.ContainsTest, NodePort.IntersectionTest, NodePort.Painter, NodePort.BoundsProvider, NodePort.BoundsWidener {
  static final double SIZE = 6;

  public boolean b(NodePort port, double x, double y) {
    l box = c(port);
    // Borders count: a port at (10, 10) spans 7 to 13, so x 13 is a hit.
    return x >= box.sd() && x <= box.sd() + box.pd() && y >= box.td() && y <= box.td() + box.qd();
  }

  /** Whether the square meets the rectangle; the result gets the port location. */
  public boolean b(NodePort port, double x, double y, double width, double height, Point2D result) {
    l box = c(port);
    // Rectangles that only touch count as meeting.
    boolean hit = x <= box.sd() + box.pd() && x + width >= box.sd() && y <= box.td() + box.qd() && y + height >= box.td();
    if (hit && result != null) {
      n p = port.l();
      result.setLocation(p.b, p.e);
    }
    return hit;
  }

  public void b(NodePort port, Graphics2D gfx) {
    l box = c(port);
    // Uses the selected fill colour while NodePort.b says so, and dark grey otherwise.
    gfx.setColor(NodePort.b(port, gfx) ? NodeRealizer.getSelectedFillColor() : Color.darkGray);
    gfx.fill(new Rectangle2D.Double(box.sd(), box.td(), box.pd(), box.qd()));
  }

  public l c(NodePort port) {
    n p = port.l();
    return new l(p.b - SIZE / 2, p.e - SIZE / 2, SIZE, SIZE);
  }

  /** Widens the rectangle to take in the square; a rectangle of width 0 or less is replaced. */
  public void b(NodePort port, Rectangle2D rect) {
    Rectangle2D box = NodePort.c(port);
    // A width of 0 or less means nothing has been gathered yet, so the frame is replaced rather
    // than grown to include the origin.
    if (rect.getWidth() <= 0) rect.setFrame(box);
    else rect.add(box);
  }
}
