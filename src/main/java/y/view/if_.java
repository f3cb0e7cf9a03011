package y.view;

import java.awt.Color;
import java.awt.Graphics2D;

/** Background of a view: paints the area to repaint in a background colour. */
public class if_ {
  /** The view the background belongs to. */
  protected final u m;
  private Color color = Color.white;

  public if_(u view) {
    m = view;
  }

  /** Sets the background colour. */
  public void b(Color color) {
    this.color = color;
  }

  /** Fills the area to repaint, given in view coordinates, with the background colour. */
  public void b(Graphics2D g, int x, int y, int width, int height) {
    g.setColor(color);
    g.fillRect(x, y, width, height);
  }
}
