/*
 * Paints the background renderer sc into a 600 by 300 ARGB image pre-filled with gray and checks
 * single pixels as ARGB ints. The cases are: the default outlines around a node, coloured rings
 * after addRadii and setColors, a node removed from its graph, and painting through an EditorView
 * with zoom and a clip. setUp gives every test one node at (100, 100) and a renderer already bound
 * to it.
 */
package y.view;

import static org.junit.Assert.assertEquals;

import graph.view.EditorView;
import graph.view.GraphView;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import y.base.Node;

import org.junit.Before;
import org.junit.Test;

public class scTest {
  private static final int WHITE = 0xffffffff, BLACK = 0xff000000, GRAY = 0xff808080;
  private GraphView graph;
  private Node node;
  private sc background;
  private BufferedImage image;
  private Graphics2D g;

  @Before
  public void setUp() {
    graph = new GraphView();
    node = graph.createNode(100, 100, "a");
    background = new sc(new EditorView(graph));
    background.setNode(node);
    image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_ARGB);
    g = image.createGraphics();
    g.setColor(Color.gray);
    // The gray fill marks pixels that nothing painted, as in the test that paints only 300 wide.
    g.fillRect(0, 0, 600, 300);
  }

  @Test
  public void withoutRadiiOutlinesOfDiameter100To900AreDrawnAroundTheNode() {
    background.paint(g, 0, 0, 600, 300);
    for (int d = 100; d < 1000; d += 100) {
      // The node is at x 100, so diameter d puts the outline at x 100 + d / 2 on the node's row,
      // with white 25 further in. The largest diameter, 900, lands at x 550, still inside the
      // 600-wide image.
      assertEquals(BLACK, image.getRGB(100 + d / 2, 100));
      assertEquals(WHITE, image.getRGB(100 + d / 2 - 25, 100));
    }
  }

  @Test
  public void ringsRunFromTheInnerToTheOuterColour() {
    // Red at the node's centre, an even red-blue blend (0x7f of each) at x 175, blue at 225, and
    // plain white beyond the rings at 275.
    background.addRadii(2, 50);
    background.setColors(Color.red, Color.blue);
    background.paint(g, 0, 0, 600, 300);
    assertEquals(0xffff0000, image.getRGB(100, 100));
    assertEquals(0xff7f007f, image.getRGB(175, 100));
    assertEquals(0xff0000ff, image.getRGB(225, 100));
    assertEquals(WHITE, image.getRGB(275, 100));
  }

  @Test
  public void aNodeOutOfItsGraphGetsOnlyTheBackground() {
    graph.removeNode(node);
    // Only 300 wide is painted: x 150 lies inside and is white, while x 350 lies outside and stays
    // gray.
    background.paint(g, 0, 0, 300, 300);
    assertEquals(WHITE, image.getRGB(150, 100));
    assertEquals(GRAY, image.getRGB(350, 100));
  }

  @Test
  public void anEditorViewPaintsItsBackgroundInWorldCoordinatesUnderTheNodes() {
    Node v = graph.createNode(200, 150);
    EditorView view = new EditorView(graph);
    view.setSize(400, 300);
    Color cream = new Color(255, 253, 208);
    sc rings = new sc(view, cream);
    rings.setNode(v);
    rings.addRadii(2, 50);
    rings.setColors(Color.red, Color.blue);
    view.setBackgroundRenderer(rings);
    view.paint(g);
    assertEquals(0xffff0000, image.getRGB(165, 150));
    assertEquals(0xff7f007f, image.getRGB(275, 150));
    assertEquals(0xff0000ff, image.getRGB(200, 275));
    assertEquals(cream.getRGB(), image.getRGB(375, 150));
    // Inside node v the node's own fill colour shows, so nodes are painted over the background.
    assertEquals(graph.getRealizer(v).getFillColor().getRGB(), image.getRGB(195, 145));
    view.setView(2, 100, 50);
    view.paint(g);
    assertEquals(0xffff0000, image.getRGB(140, 200));
    // Records each area the view asks its background to paint; it is final so the anonymous
    // renderer can add to it.
    final ArrayList areas = new ArrayList();
    view.setBackgroundRenderer(new BackgroundRenderer(view) {
      public void paint(Graphics2D gfx, int x, int y, int width, int height) {
        areas.add(new Rectangle(x, y, width, height));
      }
    });
    view.paint(g);
    g.setClip(40, 20, 100, 60);
    view.paint(g);
    // With zoom 2 from (100, 50), the 400 by 300 view covers 200 by 150 world units starting
    // there; the clip (40, 20, 100, 60) becomes (100 + 20, 50 + 10, 50, 30).
    assertEquals(Arrays.asList(new Rectangle(100, 50, 200, 150), new Rectangle(120, 60, 50, 30)), areas);
  }
}
