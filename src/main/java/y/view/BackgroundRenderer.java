/*
 * Holds a colour, white until setColor changes it, and fills the rectangle paint receives with it;
 * the Graphics2D keeps that colour afterwards, since paint sets it without restoring the previous
 * one.
 */
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;

/** Background of a view: paints the area to repaint in a background colour. */
public class BackgroundRenderer {
  /** The view the background belongs to. */
  protected final u view;
  private Color color = Color.white;

  public BackgroundRenderer(u view) {
    this.view = view;
  }

  /** Sets the background colour. */
  public void setColor(Color color) {
    this.color = color;
  }

  /** Fills the area to repaint, given in view coordinates, with the background colour. */
  public void paint(Graphics2D g, int x, int y, int width, int height) {
    g.setColor(color);
    g.fillRect(x, y, width, height);
  }
}
