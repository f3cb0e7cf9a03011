/*
 * Tests node realizers: selection events, resizing that keeps the centre while edge ends follow,
 * label order, per-port data tokens, hit tests and border points, painting under rendering hints,
 * and copying and streaming. Most tests use realizer(), a ShapeNodeRealizer of 40 x 20 centred at
 * (50,50). Its box therefore spans x 30..70 and y 40..60, and the coordinates expected below
 * follow from that box.
 */
package graph.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import y.base.Edge;
import y.base.ItemList;
import y.base.Node;
import y.geom.Point;
import y.io.UnsupportedVersionException;

import org.junit.Test;

public class NodeRealizerTest {
  /** A realizer centred at (50, 50), 40 x 20. */
  private static ShapeNodeRealizer realizer() {
    ShapeNodeRealizer r = new ShapeNodeRealizer();
    r.setSize(40, 20);
    r.setCenter(50, 50);
    return r;
  }

  @Test
  public void selectionFlagNotifiesTheViewOnChangeOnly() {
    GraphView view = new GraphView();
    Node v = view.createNode();
    final ArrayList changes = new ArrayList();
    view.addViewListener(new ViewListener() {
      public void viewChanged(ViewChangeEvent event) {
        changes.add(event.getSource());
      }
    });
    NodeRealizer r = view.getRealizer(v);
    r.setSelected(true);
    // Setting the flag to the value it already has fires nothing, so only one event is recorded.
    r.setSelected(true);
    assertEquals(1, changes.size());
    r.setShapeType(ShapeType.ELLIPSE);
    assertSame(ShapeType.ELLIPSE, r.getShapeType());
    assertNull(r.asGroupRealizer());
  }

  @Test
  public void setSizeKeepsTheCentreAndInvalidatesAdjacentEdges() {
    GraphView view = new GraphView();
    Node a = view.createNode(0, 0), b = view.createNode(100, 0);
    Edge e = view.createEdge(a, b);
    EdgeRealizer er = view.getRealizer(e);
    // Before the resize, the edge from a to b starts on a's right border near x = 15.
    assertEquals(15, ((Point2D) er.getPath().get(0)).getX(), 0.2);
    NodeRealizer r = view.getRealizer(a);
    // setSize keeps the centre at 0, so x = 0 - 50/2 = -25, and the edge's first point moves out
    // to the new border at 25.
    r.setSize(50, 10);
    assertEquals(0, r.getCenterX(), 0);
    assertEquals(-25, r.getX(), 0);
    assertEquals(25, ((Point2D) er.getPath().get(0)).getX(), 0.2);
    // setBounds gives the top-left corner, so the centre y is 10 + 20/2 = 20.
    r.setBounds(10, 10, 20, 20);
    assertEquals(10, r.getLayoutX(), 0);
    assertEquals(20, r.getCenterY(), 0);
  }

  @Test
  public void labelsKeepTheMainOneFirst() {
    ShapeNodeRealizer r = realizer();
    // A new realizer already holds one label, the main one at index 0, which setLabelText writes.
    assertEquals(1, r.getLabelCount());
    NodeLabel extra = r.createLabel();
    r.addLabel(extra);
    assertSame(r, extra.getRealizer());
    r.setLabelText("main");
    assertEquals("main", r.getLabel(0).getText());
    r.removeLabel(extra);
    // With both labels removed, the label text reads as empty rather than throwing.
    r.removeLabelAt(0);
    assertEquals("", r.getLabelText());
    try {
      r.getLabel(5);
      fail();
    } catch (IndexOutOfBoundsException expected) {
    }
  }

  @Test
  public void portRegistryGivesEachPortItsOwnToken() {
    ShapeNodeRealizer r = realizer();
    NodePort p = new NodePort(), q = new NodePort();
    r.addPort(p);
    // Adding the same port twice keeps one entry, so the two distinct ports give a count of 2.
    r.addPort(p);
    r.addPort(q);
    assertEquals(2, r.getPortCount());
    assertSame(r, p.p());
    // Each port gets its own token, which maps back to that port; q's token differs from p's.
    Object token = r.getPortData(p);
    assertSame(p, r.getPortForData(token));
    assertFalse(token == r.getPortData(q));
    // Removing index 0 detaches p, shifts q down to index 0 and drops p's token from the lookup.
    r.removePortAt(0);
    assertNull(p.p());
    assertSame(q, r.getPort(0));
    assertNull(r.getPortForData(token));
  }

  @Test
  public void hitTestsAndBorderPoints() {
    ShapeNodeRealizer r = realizer();
    // (28,38) lies 2 past the north-west corner (30,40); handles are reported only while the
    // realizer is selected.
    assertEquals(NodeRealizer.HANDLE_NONE, r.getHandleAt(28, 38));
    r.setSelected(true);
    assertEquals(NodeRealizer.HANDLE_NORTH_WEST, r.getHandleAt(28, 38));
    // (73,50) lies 3 right of the east edge midpoint (70,50).
    assertEquals(NodeRealizer.HANDLE_EAST, r.getHandleAt(73, 50));
    assertTrue(r.containsPoint(30, 40));
    assertFalse(r.intersects(0, 0, 10, 10));
    Point2D.Double p = new Point2D.Double();
    // The line from the centre toward (90,60) crosses the right edge x = 70 at y = 50 + 10 * 20/40
    // = 55.
    assertTrue(r.computeBorderIntersection(50, 50, 90, 60, p));
    assertEquals(new Point2D.Double(70, 55), p);
    // The line from (0,50) to the centre meets the left border at 30, and the line from the centre
    // to (100,50) meets the right border at 70. A vertical line at x = 0 misses the box, so the
    // result is false.
    assertTrue(r.computeBoundaryPoint(0, 50, 50, 50, p));
    assertEquals(30, p.x, 0.1);
    assertTrue(r.computeBoundaryPoint(50, 50, 100, 50, p));
    assertEquals(70, p.x, 0.1);
    assertFalse(r.computeBoundaryPoint(0, 0, 0, 100, p));

    r.setShapeType(ShapeType.ELLIPSE);
    // (31,41) is inside the rectangle but outside the ellipse: (19/20)^2 + (9/10)^2 = 1.71 > 1.
    assertFalse(r.containsPoint(31, 41));
    ShapeNodeRealizer small = new ShapeNodeRealizer();
    small.setSize(8, 8);
    // small keeps its default centre; a top y of -4 = -8/2 puts the first snap point on the top
    // edge of a box centred at y 0.
    ItemList snaps = small.computeSnapPoints(4);
    assertEquals(9, snaps.size());
    Point top = (Point) snaps.get(0);
    assertEquals(-4, top.y, 0.1);
  }

  @Test
  public void paintFillsTheShapeAndDrawsPortsAndLabelsWithTheirHints() {
    ShapeNodeRealizer r = realizer();
    r.setLabelText("x");
    NodePort port = new NodePort();
    r.addPort(port);
    NodePort.c(port, 10, 0);
    BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    // Ports and labels are painted only when these hints are on.
    g.setRenderingHint(RenderHints.PORTS_KEY, RenderHints.PORTS_ON);
    g.setRenderingHint(RenderHints.LABELS_KEY, RenderHints.LABELS_ON);
    r.paint(g);
    // (35,45) lies inside the fill and (30,45) on the black left border. (58,48) lies near the
    // port at centre plus (10,0) = (60,50), and (80,80) lies outside the node, so it keeps the
    // image's zero background.
    assertEquals(new Color(204, 204, 255).getRGB(), image.getRGB(35, 45));
    assertEquals(Color.black.getRGB(), image.getRGB(30, 45));
    assertEquals(Color.darkGray.getRGB(), image.getRGB(58, 48));
    assertEquals(0, image.getRGB(80, 80) & 0xffffff);
    r.setSelected(true);
    // Only with the selection hint on does a selected realizer paint the selected fill colour.
    g.setRenderingHint(RenderHints.SELECTION_KEY, RenderHints.SELECTION_ON);
    r.paint(g);
    assertEquals(NodeRealizer.getSelectedFillColor().getRGB(), image.getRGB(35, 45));
  }

  @Test
  public void copiesAndStreamsCarryTheLook() throws Exception {
    ShapeNodeRealizer r = realizer();
    r.setFillColor(Color.red);
    r.setShapeType(ShapeType.DIAMOND);
    r.setLabelText("n");
    r.setLayer((byte) 2);
    NodeRealizer copy = r.copyRealizer();
    // The copy does not keep layer 2, and it gets its own label object that carries the same text.
    assertEquals(0, copy.getLayer());
    assertFalse(copy.getLabel() == r.getLabel());
    assertEquals("n", copy.getLabelText());

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    // A writeTo/readFrom round trip restores fill, shape, bounds (layout x 30 = 50 - 40/2), width
    // and label text.
    r.writeTo(out);
    out.close();
    ShapeNodeRealizer read = new ShapeNodeRealizer();
    read.readFrom(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    assertEquals(Color.red, read.getFillColor());
    assertSame(ShapeType.DIAMOND, read.getShapeType());
    assertEquals(30, read.getLayoutX(), 0);
    assertEquals(40, read.getWidth(), 0);
    assertEquals("n", read.getLabelText());

    bytes = new ByteArrayOutputStream();
    out = new ObjectOutputStream(bytes);
    // A stream whose only content is a byte readFrom does not accept as its leading data must fail
    // with UnsupportedVersionException.
    out.writeByte(9);
    out.close();
    try {
      read.readFrom(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
      fail();
    } catch (UnsupportedVersionException expected) {
    }
  }
}
