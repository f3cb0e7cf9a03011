/*
 * Exercises NodePort against its node's realizer in a GraphView; each test starts from the setUp
 * fixture, where node a sits at the origin with one fresh port and node b sits at (100,0). The
 * tests check three things: the port location is the node centre plus an offset, edges bound to
 * the port follow it and are removed with it, and named handler sets from the shared registry
 * change how the port hit-tests and paints. The registry is static, so the last test removes the
 * "big" entry it adds.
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
import java.awt.image.BufferedImage;
import java.util.Map;

import y.b.ab;
import y.base.Edge;
import y.base.Node;
import y.geom.PointDouble;
import y.j.n;

import org.junit.Before;
import org.junit.Test;

public class NodePortTest {
  private GraphView view;
  private Node a, b;
  private NodeRealizer ra;
  private NodePort port;

  /** a centred at (0,0) with a port, b at (100,0). */
  @Before
  public void setUp() {
    view = new GraphView();
    a = view.createNode(0, 0);
    b = view.createNode(100, 0);
    ra = view.getRealizer(a);
    port = new NodePort();
    ra.addPort(port);
  }

  /**
   * Steps with c() while d() holds and counts the steps; the loop uses up the cursor, so each
   * count needs a fresh one from the port.
   */
  private static int count(ab cursor) {
    int n = 0;
    for (; cursor.d(); cursor.c()) n++;
    return n;
  }

  @Test
  public void locationFollowsTheParameterAndMovesBoundEnds() {
    assertEquals(new n(0, 0), port.l());
    Edge e = view.createEdge(a, b);
    port.e(e);
    // With a at (0,0) and offset (10,-5), the location is (10,-5), and the source point of the
    // bound edge e takes the same value.
    NodePort.c(port, 10, -5);
    assertEquals(new n(10, -5), port.l());
    assertEquals(new PointDouble(10, -5), view.getRealizer(e).getSourcePoint());
    // The location is worked out again from the centre: (50,50) plus (10,-5) gives (60,45).
    ra.setCenter(50, 50);
    assertEquals(new n(60, 45), port.l());
    NodePort copy = port.copy();
    // The copy shares i() with the original by identity, but its p() is null until it is added to
    // a realizer.
    assertSame(port.i(), copy.i());
    assertNull(copy.p());
    port.b((Object) "data");
    assertEquals("data", port.n().k());
  }

  @Test
  public void edgesBindToPortsAndGoWithThem() {
    Edge out = view.createEdge(a, b), in = view.createEdge(b, a), loop = view.createEdge(a, a);
    port.e(out);
    // out is bound through e and in through c. The loop has a at both ends, so it is bound through
    // both b and c.
    NodePort.c(port, in);
    NodePort.b(port, loop);
    NodePort.c(port, loop);
    assertSame(port, NodePort.f(out));
    assertSame(port, NodePort.d(in));
    assertNull(NodePort.d(out));
    // h() counts the three edges once each, while f() and m() each count two: out or in, plus the
    // loop.
    assertEquals(3, count(port.h()));
    assertEquals(2, count(port.f()));
    assertEquals(2, count(port.m()));
    NodeLabel label = ra.createLabel();
    ra.addLabel(label);
    label.port = port;
    // After g, the assertions expect view.j() to be 0 and no ports on ra, while the label that
    // pointed at the port stays.
    NodePort.g(port);
    assertEquals(0, view.j());
    assertEquals(1, ra.getLabelCount());
    assertEquals(0, ra.getPortCount());
    try {
      // A port that was never added to a realizer refuses to bind an edge.
      new NodePort().e(view.createEdge(a, b));
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void namedConfigurationsPaintAndHitTestTheirOwnWay() {
    // With the default handlers, (2,2) hits the port at the origin and (5,0) misses.
    assertTrue(port.b(2, 2));
    assertFalse(port.b(5, 0));
    Map handlers = NodePort.getRegistry().createHandlerMap();
    handlers.put(NodePort.ContainsTest.class, new NodePort.ContainsTest() {
      public boolean b(NodePort p, double x, double y) {
        return Math.abs(x - p.l().b) <= 10 && Math.abs(y - p.l().e) <= 10;
      }
    });
    handlers.put(NodePort.Painter.class, new NodePort.Painter() {
      public void b(NodePort p, Graphics2D g) {
        g.setColor(Color.red);
        g.fillRect((int) p.l().b - 10, (int) p.l().e - 10, 20, 20);
      }
    });
    NodePort.getRegistry().register("big", handlers);
    port.b("big");
    assertEquals("big", port.b());
    // The custom test accepts points within 10 of l() on both axes, so (8,0) now hits.
    assertTrue(port.b(8, 0));
    // With the centre at (20,20) the painter fills 10..30 on both axes, which covers pixel
    // (12,12).
    ra.setCenter(20, 20);
    BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
    port.paint(image.createGraphics());
    assertEquals(Color.red.getRGB(), image.getRGB(12, 12));
    assertEquals(6, port.j().pd(), 0);
    try {
      // A name that has no registered handler set throws.
      port.b("missing");
      fail();
    } catch (IllegalArgumentException expected) {
    }
    NodePort.getRegistry().remove("big");
  }
}
