/*
 * Builds a fresh java.awt Shape from the node box and the shape type on every call, and uses that
 * one shape both to paint and to hit-test.
 */
package graph.view;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/** The default node realizer: it paints and hit-tests the shape of its shape type. */
public class ShapeNodeRealizer extends NodeRealizer {
  public ShapeNodeRealizer() {
  }

  public ShapeNodeRealizer(NodeRealizer r) {
    super(r);
  }

  public NodeRealizer createCopy(NodeRealizer r) {
    return new ShapeNodeRealizer(r);
  }

  /** The outline of the shape in the node box. */
  public Shape getShape() {
    double x = layoutX, y = layoutY, w = width, h = height;
    ShapeType t = getShapeType();
    if (t == ShapeType.ELLIPSE) return new Ellipse2D.Double(x, y, w, h);
    if (t == ShapeType.ROUND_RECT) return new RoundRectangle2D.Double(x, y, w, h, 10, 10);
    if (t == ShapeType.DIAMOND) {
      Path2D.Double p = new Path2D.Double();
      // The diamond's corners are the midpoints of the box sides: box (0, 0, 20, 10) gives (10,
      // 0), (20, 5), (10, 10) and (0, 5).
      p.moveTo(x + w / 2, y);
      p.lineTo(x + w, y + h / 2);
      p.lineTo(x + w / 2, y + h);
      p.lineTo(x, y + h / 2);
      p.closePath();
      return p;
    }
    // Every type other than ellipse, rounded rectangle or diamond, RECT included, gets the plain
    // rectangle.
    return new Rectangle2D.Double(x, y, w, h);
  }

  protected void paintContent(Graphics2D gfx) {
    Shape s = getShape();
    // In the selection pass the selected fill is used even for a transparent realizer, and the
    // border is drawn after the fill so it stays on top.
    if (isSelectedPass(this, gfx)) {
      gfx.setColor(getSelectedFillColor());
      gfx.fill(s);
    } else if (!isTransparent() && getFillColor() != null) {
      gfx.setColor(getFillColor());
      gfx.fill(s);
    }
    if (getBorderColor() != null) {
      gfx.setColor(getBorderColor());
      gfx.draw(s);
    }
  }

  /** Whether the point lies in the shape; the rectangle includes its border. */
  public boolean containsPoint(double x, double y) {
    if (getShapeType() == ShapeType.RECT) return super.containsPoint(x, y);
    // With that diamond, (15, 2) lies above the side from (10, 0) to (20, 5), which has y 2.5 at
    // that x, so the point is outside.
    return getShape().contains(x, y);
  }
}
