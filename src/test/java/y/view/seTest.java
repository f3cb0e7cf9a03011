/*
 * Draws EdgeLabel objects through painters built on se onto a fresh 100 x 100 white image, then
 * reads single pixels to see where the fill, frame, selection marks and content landed.
 * MarkerPainter's blue square shows where content painting started. Later draws within one test
 * paint over earlier ones, and the flip test relies on this.
 */
package y.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import graph.view.EdgeLabel;
import graph.view.RenderHints;
import graph.view.YLabel;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import y.j.m;

import org.junit.Before;
import org.junit.Test;

public class seTest {
  /**
   * Opaque colours as getRGB returns them for a TYPE_INT_ARGB image; pixels are compared to these
   * ints exactly, so a blended edge pixel would not match.
   */
  private static final int RED = 0xffff0000, BLUE = 0xff0000ff, WHITE = 0xffffffff, BLACK = 0xff000000, GREEN = 0xff00ff00;

  /** Paints a 5 x 5 blue marker at the top-left corner of the content box; its text box is 10 x 10 at (5, 5). */
  static class MarkerPainter extends se {
    public void c(YLabel label, Graphics2D g, double x, double y, double w, double h) {
      g.setColor(Color.blue);
      // Width and height are ignored: only the corner handed in is marked.
      g.fill(new java.awt.geom.Rectangle2D.Double(x, y, 5, 5));
    }

    public m b(YLabel label) {
      return new m(5, 15, 10, 10, 0, -1);
    }

    public m c(YLabel label) {
      return null;
    }
  }

  private BufferedImage image;
  private Graphics2D g;

  @Before
  public void setUp() {
    // TYPE_INT_ARGB keeps the alpha byte in getRGB, matching the constants; the white fill makes
    // every untouched pixel read WHITE.
    image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
    g = image.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 100, 100);
  }

  /** A 40 x 20 label without an owner, so centred at (0, 0); with upDown its box is turned and at (30, 20). */
  private EdgeLabel label(final boolean upDown) {
    EdgeLabel label = new EdgeLabel() {
      public m u() {
        return upDown ? new m(70, 20, 40, 20, 0, 1) : super.u();
      }
    };
    label.setContentSize(36, 16);
    label.fillColor = Color.red;
    return label;
  }

  @Test
  public void anUnrotatedLabelIsPaintedInItsBox() {
    EdgeLabel label = label(false);
    label.setPainter(new MarkerPainter());
    // Moves the origin to (50, 30), so the 40 x 20 label centred at (0, 0) covers x 30 to 70 and y
    // 20 to 40 of the image.
    g.translate(50, 30);
    label.draw(g);
    assertEquals(RED, image.getRGB(50, 30));
    // Content 36 x 16 centred in that box starts at (50 - 18, 30 - 8) = (32, 22), where the marker
    // must be.
    assertEquals(BLUE, image.getRGB(32, 22));
    assertEquals(WHITE, image.getRGB(25, 30));
    // A hidden label must paint nothing: had the green fill been drawn, the centre would no longer
    // be red.
    label.visible = false;
    label.fillColor = Color.green;
    label.draw(g);
    assertEquals(RED, image.getRGB(50, 30));
  }

  @Test
  public void aLabelWhoseUpPointsDownIsPaintedTurnedAndTheWrapperFlipsItUpright() {
    EdgeLabel label = label(true);
    label.setPainter(new MarkerPainter());
    label.draw(g);
    assertEquals(RED, image.getRGB(50, 30));
    // Turned, the marker lands in the opposite corner, just inside (68, 38), and its unturned
    // place (32, 22) shows only fill.
    assertEquals(BLUE, image.getRGB(67, 37));
    assertEquals(RED, image.getRGB(32, 22));

    YLabel.Painter wrapper = se.createFlippedPainter(new MarkerPainter());
    label.setPainter(wrapper);
    // Painted over the first picture: (67, 37) turning red again shows the fill covered the old
    // marker, and the marker is back at (32, 22).
    label.draw(g);
    assertEquals(BLUE, image.getRGB(32, 22));
    assertEquals(RED, image.getRGB(67, 37));
    m text = wrapper.b(label);
    assertEquals(35, text.yd(), 0);
    assertEquals(-35, text.ce(), 0);
    assertEquals(1, text.wd(), 0);
  }

  @Test
  public void fillFrameAndSelectionUseTheLabelsColoursAndRestoreTheGraphics() {
    EdgeLabel label = label(false);
    label.frameColor = Color.blue;
    label.setSelected(true);
    g.setRenderingHint(RenderHints.SELECTION_KEY, RenderHints.SELECTION_ON);
    Stroke stroke = new BasicStroke(7);
    g.setStroke(stroke);
    g.setColor(Color.green);
    new MarkerPainter().b(label, g, 30, 20, 40, 20);
    // g must be left as found: the very same Stroke object and the green colour, although red,
    // blue and black were painted.
    assertSame(stroke, g.getStroke());
    assertEquals(GREEN, g.getColor().getRGB());
    assertEquals(RED, image.getRGB(50, 30));
    String column = "";
    // One letter per pixel of column x = 50 from y = 14 to 24, across the top edge at y = 20: k
    // black, w white, b blue, r anything else.
    for (int y = 14; y <= 24; y++) column += image.getRGB(50, y) == BLACK ? "k" : image.getRGB(50, y) == WHITE ? "w" : image.getRGB(50, y) == BLUE ? "b" : "r";
    // Downward: background, then black, white and black marks outside the box, then the blue frame
    // and the fill; each band may be any height. The column string is the failure message, so a
    // failed match shows the bands found.
    assertTrue(column, column.matches("w+k+w+k+b+r+"));

    // Without a fill colour and unselected: no fill, only the frame.
    label.fillColor = null;
    label.setSelected(false);
    // Box x 0 to 40, y 60 to 80: its centre (20, 70) must stay white and its top edge at y = 60
    // must be blue.
    new MarkerPainter().b(label, g, 0, 60, 40, 20);
    assertEquals(WHITE, image.getRGB(20, 70));
    assertEquals(BLUE, image.getRGB(20, 60));
  }
}
