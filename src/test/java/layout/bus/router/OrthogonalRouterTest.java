/*
 * Tests OrthogonalRouter and OrthogonalEdgeRouter on small hand-built layouts by checking where
 * edge ends land after routing. The helpers node, edge and fan build nodes from position and size
 * and edges from flat x,y lists, and endX reads an edge's end x. Where several edges end at the
 * same x on a node's top, the asserted ends show how far apart the router spreads them.
 */
package layout.bus.router;

import static org.junit.Assert.*;

import org.junit.Test;

import app.layout.edgerouter.PortConstraintKeys;

import y.b.HashDataMap;
import y.b.cb;
import y.b.i;
import y.b.z;
import y.h.pb;
import y.j.n;
import y.layout.DefaultLayoutGraph;

public class OrthogonalRouterTest {
  static z node(DefaultLayoutGraph g, double x, double y, double w, double h) {
    z v = g.h();
    g.c(v, x, y);
    g.b(v, w, h);
    return v;
  }

  static i edge(DefaultLayoutGraph g, z s, z t, double[] xy) {
    i e = g.b(s, t);
    cb path = new cb();
    for (int k = 0; k < xy.length; k += 2) path.add(new n(xy[k], xy[k + 1]));
    g.c(e, path);
    return e;
  }

  /**
   * Each call returns a new router, so a mode set in one test does not carry into another.
   */
  static OrthogonalRouter router() {
    OrthogonalRouter router = new OrthogonalRouter();
    router.minSpacing = 5;
    router.setOption("addS", Boolean.TRUE);
    return router;
  }

  /** Three edges that meet the top of a node at x = dx + 50, from the left, from above and from the right. */
  static i[] fan(DefaultLayoutGraph g, double dx) {
    // All three edges end at x = dx + 50 on t's top, so fans built at different dx stay apart.
    z t = node(g, dx, 200, 100, 40);
    z s1 = node(g, dx - 100, 0, 40, 40), s2 = node(g, dx + 30, -200, 40, 40), s3 = node(g, dx + 160, 0, 40, 40);
    return new i[] {
      edge(g, s1, t, new double[] {dx - 60, 20, dx + 50, 20, dx + 50, 200}),
      edge(g, s2, t, new double[] {dx + 50, -160, dx + 50, 200}),
      edge(g, s3, t, new double[] {dx + 160, 20, dx + 50, 20, dx + 50, 200})};
  }

  static double endX(DefaultLayoutGraph g, i e) {
    return g.p(e).b;
  }

  @Test
  public void routerSpreadsEndsMeetingAtNodeSide() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    z t = node(g, 0, 200, 100, 40);
    z[] sources = {node(g, -100, 0, 40, 40), node(g, 30, -200, 40, 40), node(g, 160, 0, 40, 40)};
    n[] ports = {new n(20, 0), new n(0, 20), new n(-20, 0)};
    i[] e = new i[3];
    for (int k = 0; k < 3; k++) {
      e[k] = g.b(sources[k], t);
      g.b(e[k], ports[k]);
      g.d(e[k], new n(0, -20));
    }
    HashDataMap constraints = new HashDataMap();
    // Only e[0]'s target end is constrained.
    constraints.b(e[0], new y.h.mb((byte) 1, true));
    g.b(PortConstraintKeys.TARGET_CONSTRAINT_KEY, constraints);
    new OrthogonalEdgeRouter().i(g);
    // The constrained end keeps x = 50, and the other two move 10 to either side, to 40 and 60.
    // The first bends of e[0] and e[2] follow their new ends.
    assertEquals(50, endX(g, e[0]), 0);
    assertEquals(new n(50, 20), g.q(e[0]).get(0));
    assertEquals(new n(40, -160), g.t(e[1]));
    assertEquals(40, endX(g, e[1]), 0);
    assertEquals(60, endX(g, e[2]), 0);
    assertEquals(new n(60, 20), g.q(e[2]).get(0));
  }

  @Test
  public void verticalModeDistributesOnlySelectedNodes() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    i[] selected = fan(g, 0), other = fan(g, 1000);
    OrthogonalRouter router = router();
    byte[] modes = {OrthogonalRouter.MODE_HORIZONTAL, OrthogonalRouter.MODE_VERTICAL};
    for (int k = 0; k < modes.length; k++) {
      router.setMode(modes[k]);
      try {
        // Until a selection map is registered under SELECTED_NODES_KEY, routing fails in both
        // modes.
        router.i(g);
        fail();
      } catch (IllegalStateException expected) {
      }
    }
    HashDataMap selection = new HashDataMap();
    selection.b(selected[0].w(), true);
    g.b(pb.SELECTED_NODES_KEY, selection);
    // The router keeps the last mode set in the loop, MODE_VERTICAL.
    router.i(g);
    assertEquals(5, endX(g, selected[0]), 0);
    assertEquals(40, endX(g, selected[1]), 0);
    assertEquals(50, endX(g, selected[2]), 0);
    // The unselected fan keeps all three ends at 1000 + 50; only the selected fan is spread to 5,
    // 40 and 50.
    for (int k = 0; k < 3; k++) assertEquals(1050, endX(g, other[k]), 0);
  }

  @Test
  public void longSelfLoopIsSplitAndJoined() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    z v = node(g, 0, 0, 40, 40), above = node(g, 0, -200, 40, 40);
    i loop = edge(g, v, v, new double[] {20, 0, 20, -20, -20, -20, -20, 20, 0, 20});
    i straight = edge(g, above, v, new double[] {20, -160, 20, 0});
    router().i(g);
    assertEquals(2, g.cb());
    assertEquals(2, g.v());
    // After routing, the loop still has v at both ends and five points; its first two points move
    // from x = 20 to 10.
    assertSame(v, loop.y());
    assertSame(v, loop.w());
    cb path = g.m(loop);
    assertEquals(5, path.size());
    assertEquals(new n(10, 0), path.get(0));
    assertEquals(new n(10, -20), path.get(1));
    assertEquals(new n(-20, -20), path.get(2));
    assertEquals(new n(0, 20), path.get(4));
    // The straight edge from above keeps its end at x = 20.
    assertEquals(20, g.t(straight).b, 0);
  }

  @Test
  public void shiftedSlotKeepsSpacingFromNearerNeighbour() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    z q = node(g, 0, 0, 40, 40), p = node(g, 0, 100, 40, 50), r = node(g, 0, 300, 40, 40);
    z t = node(g, 40, 200, 100, 40), v = node(g, 300, 60, 40, 40);
    edge(g, q, p, new double[] {38, 40, 38, 100});
    edge(g, p, r, new double[] {30, 150, 30, 300});
    // a and b both end at x = 87 on t's top.
    i a = edge(g, v, t, new double[] {300, 70, 87, 70, 87, 200});
    i b = edge(g, v, t, new double[] {300, 90, 87, 90, 87, 200});
    router().i(g);
    // The nearer neighbour line at x = 38 keeps the first shifted slot at 38 + 2 * 5 or beyond.
    assertEquals(57, endX(g, a), 0);
    assertEquals(new n(57, 70), g.q(a).get(0));
    // b ends 10 past a, and a's first bend moves with its end to x = 57.
    assertEquals(67, endX(g, b), 0);
  }
}
