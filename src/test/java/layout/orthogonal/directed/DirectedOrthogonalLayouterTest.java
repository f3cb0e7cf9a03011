/*
 * Exercises DirectedOrthogonalLayouter on small graphs of 40 by 40 nodes. Edges are flagged
 * directed in a map under directedEdgeKey, per-edge EdgeLayoutData goes under layoutDataKey, and
 * source groups under PortConstraintKeys.SOURCE_GROUP_KEY. After the layouter's i call the tests
 * check several things: paths are orthogonal and end on node borders, edges and group keys are as
 * they were before the run, certain keys hold no data, and settings shape the end pieces. Those
 * settings are minimum distance, reversal, swapping, orthogonal routing and labels.
 * swapLayoutKeys, savePortState with restorePortState, and resolveVerticalEdges are also tested on
 * their own.
 */
package layout.orthogonal.directed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.layout.edgerouter.PortPlacement;
import app.layout.edgerouter.PortConstraintKeys;
import app.layout.edgerouter.p_2;
import y.b.HashDataMap;
import y.b.cb;
import y.base.Edge;
import y.base.Node;
import y.geom.RectDouble;
import y.j.l;
import y.j.n;
import y.layout.DefaultLayoutGraph;

import org.junit.Test;

public class DirectedOrthogonalLayouterTest {
  private final DefaultLayoutGraph graph = new DefaultLayoutGraph();

  /**
   * The 40 by 40 extent set here gives the centre offset of 20 that later expectations use, e.g.
   * 200 + 20 = 220.
   */
  private Node node(double x, double y) {
    Node v = graph.createNode();
    graph.c(v, x, y);
    graph.b(v, 40, 40);
    return v;
  }

  /**
   * The map is returned empty. The test fills it afterwards, and the layouter reads that same
   * object, as the assertSame checks on graph.c show.
   */
  private HashDataMap register(Object key) {
    HashDataMap map = new HashDataMap();
    graph.b(key, map);
    return map;
  }

  /** Checks that the path runs in horizontal and vertical pieces from the source box border to the target's. */
  private cb orthogonalPath(Edge edge) {
    // Each consecutive pair of points must agree in field b or in field e; the message names the
    // failing piece index.
    cb path = graph.m(edge);
    for (int index = 1; index < path.size(); index++) {
      n a = (n) path.get(index - 1), b = (n) path.get(index);
      assertTrue(edge + " piece " + index, a.b == b.b || a.e == b.e);
    }
    assertTrue(onBorder(graph.n(edge.source()), (n) path.getFirst()));
    assertTrue(onBorder(graph.n(edge.target()), (n) path.getLast()));
    return path;
  }

  private static boolean onBorder(l box, n p) {
    boolean inside = box.e(p);
    return inside && (p.b == box.sd() || p.b == box.sd() + box.pd() || p.e == box.td() || p.e == box.td() + box.qd());
  }

  @Test
  public void routesDirectedAndUndirectedEdgesOrthogonallyAndCleansUp() {
    // The four edges in directed are flagged; e to c stays unflagged.
    Node a = node(0, 0), b = node(200, 0), c = node(0, 200), d = node(200, 200), e = node(400, 400);
    Edge[] directed = {graph.createEdge(a, c), graph.createEdge(a, d), graph.createEdge(b, d), graph.createEdge(d, e)};
    Edge undirected = graph.createEdge(e, c);
    HashDataMap flags = register(DirectedOrthogonalLayouter.directedEdgeKey);
    for (int index = 0; index < directed.length; index++) flags.b(directed[index], true);
    new DirectedOrthogonalLayouter().i(graph);
    for (int index = 0; index < directed.length; index++) {
      Edge edge = directed[index];
      cb path = orthogonalPath(edge);
      n first = (n) path.get(0), next = (n) path.get(1);
      // Each directed path starts at the source's graph.o value plus the 40 node extent, and its
      // next point has a larger e, so directed edges leave downwards.
      assertEquals(graph.o(edge.source()) + 40, first.e, 0);
      assertTrue(next.e > first.e);
      // After the run every directed edge has its original source: indices 2 and 3 start at b and
      // d, the rest at a.
      assertSame(index == 2 ? b : index == 3 ? d : a, edge.source());
    }
    orthogonalPath(undirected);
    assertSame(e, undirected.source());
    // None of these three keys holds data after the run.
    assertNull(graph.c(y.h.d.c.f.l));
    assertNull(graph.c(y.h.d.c.f.m));
    assertNull(graph.c(DirectedOrthogonalLayouter.layoutDataKey));
  }

  @Test
  public void emptyGraphRuns() {
    // With no nodes the run must still complete, and graph.g() stays 0.
    new DirectedOrthogonalLayouter().i(graph);
    assertEquals(0, graph.g());
  }

  @Test
  public void sourceGroupsFlipAndFlipBackSharingTheirPort() {
    // s sits above four targets placed 100 apart. Three edges share source group "g". The fourth,
    // alone, carries its own data with source length 5 and target length 100.
    Node s = node(100, 0);
    Edge[] group = {graph.createEdge(s, node(0, 200)), graph.createEdge(s, node(100, 200)),
        graph.createEdge(s, node(200, 200))};
    Edge alone = graph.createEdge(s, node(300, 200));
    HashDataMap groups = register(PortConstraintKeys.SOURCE_GROUP_KEY), flags = register(DirectedOrthogonalLayouter.directedEdgeKey);
    HashDataMap data = register(DirectedOrthogonalLayouter.layoutDataKey);
    EdgeLayoutData value = new EdgeLayoutData();
    value.setSourceLength(5);
    value.setTargetLength(100);
    data.b(alone, value);
    for (int index = 0; index < group.length; index++) {
      groups.b(group[index], "g");
      flags.b(group[index], true);
    }
    flags.b(alone, true);
    DirectedOrthogonalLayouter layouter = new DirectedOrthogonalLayouter();
    layouter.setLabelsEnabled(true);
    layouter.i(graph);
    // After the run the same group map is back under SOURCE_GROUP_KEY and nothing is under
    // TARGET_GROUP_KEY. The data map and both lengths are also unchanged, so any flip for the
    // layout has been undone.
    assertSame(groups, graph.c(PortConstraintKeys.SOURCE_GROUP_KEY));
    assertNull(graph.c(PortConstraintKeys.TARGET_GROUP_KEY));
    assertSame(data, graph.c(DirectedOrthogonalLayouter.layoutDataKey));
    assertEquals(5, value.getSourceLength(), 0);
    assertEquals(100, value.getTargetLength(), 0);
    // All three grouped edges report one graph.t value; alone gets a different one.
    n port = graph.t(group[0]);
    for (int index = 0; index < group.length; index++) {
      assertSame(s, group[index].source());
      assertEquals(port, graph.t(group[index]));
      orthogonalPath(group[index]);
    }
    assertFalse(port.equals(graph.t(alone)));
    // the ungrouped edge enters its target straight for its own length of 100, more than half the gap of 160
    cb path = orthogonalPath(alone);
    // The last two points differ by at least 100 in e. The gap is 200 - 40 = 160 between the
    // bottom of s and the tops of the targets.
    assertTrue(((n) path.getLast()).e - ((n) path.get(path.size() - 2)).e >= 100);
  }

  @Test
  public void directedEdgeBesideASourceGroupLeavesDownwards() {
    // s spans x 200 to 240, with its centre at 220. Edges 0 to 2 form group "g"; edge 3 stays
    // outside it.
    Node s = node(200, 0);
    HashDataMap groups = register(PortConstraintKeys.SOURCE_GROUP_KEY), flags = register(DirectedOrthogonalLayouter.directedEdgeKey);
    Edge[] edges = new Edge[4];
    for (int index = 0; index < 4; index++) {
      edges[index] = graph.createEdge(s, node(200 * index, 200));
      flags.b(edges[index], true);
      if (index < 3) groups.b(edges[index], "g");
    }
    new DirectedOrthogonalLayouter().i(graph);
    cb path = orthogonalPath(edges[3]);
    n first = (n) path.get(0), next = (n) path.get(1);
    // Group and single edge split the bottom side: the group's shared start sits 20/3 left of the
    // centre 220, edge 3 sits 20/3 right of it, both at e 40.
    assertEquals(220 + 20 / 3.0, first.b, 1e-9);
    assertEquals(40, first.e, 0);
    // From there edge 3 runs down at least 20 before its first turn.
    assertTrue(next.e - first.e >= 20);
    for (int index = 0; index < 3; index++) assertEquals(220 - 20 / 3.0, ((n) graph.m(edges[index]).getFirst()).b, 1e-9);
  }

  @Test
  public void middlePieceKeepsTheEndLengths() {
    Edge edge = graph.createEdge(node(0, 0), node(10, 200));
    register(DirectedOrthogonalLayouter.directedEdgeKey).b(edge, true);
    DirectedOrthogonalLayouter layouter = new DirectedOrthogonalLayouter();
    EdgeLayoutData data = new EdgeLayoutData();
    data.setSourceLength(100);
    // setDefaultData covers edges with no map entry. A source length of 100 gives 140 for
    // k(edge).h(0).e, that is a's 40 extent plus 100.
    layouter.setDefaultData(data);
    layouter.i(graph);
    assertEquals(140, graph.k(edge).h(0).e, 0);
    data = new EdgeLayoutData();
    data.setTargetLength(100);
    // A per-edge entry under layoutDataKey replaces the default. Its target length of 100 gives
    // 200 - 100 = 100 measured from the target at y 200.
    register(DirectedOrthogonalLayouter.layoutDataKey).b(edge, data);
    layouter.i(graph);
    assertEquals(100, graph.k(edge).h(0).e, 0);
  }

  @Test
  public void swapLayoutKeysReversesEdgesAndExchangesKeysAndValues() {
    Node a = node(0, 0), b = node(0, 200);
    Edge edge = graph.createEdge(a, b);
    // The extra point makes the reversed point order checkable.
    graph.k(edge).addPoint(20, 100);
    HashDataMap groups = register(PortConstraintKeys.SOURCE_GROUP_KEY);
    EdgeLayoutData value = new EdgeLayoutData();
    value.setSourceLength(5);
    register(DirectedOrthogonalLayouter.layoutDataKey).b(edge, value);
    cb before = graph.m(edge);
    DirectedOrthogonalLayouter layouter = new DirectedOrthogonalLayouter();
    // One call reverses the edge together with its points, moves the group map from the source key
    // to the target key, and swaps the lengths in the data. A second call restores all of it.
    layouter.swapLayoutKeys(graph);
    assertSame(b, edge.source());
    assertEquals(before.getLast(), graph.m(edge).getFirst());
    assertSame(groups, graph.c(PortConstraintKeys.TARGET_GROUP_KEY));
    assertNull(graph.c(PortConstraintKeys.SOURCE_GROUP_KEY));
    assertEquals(5, value.getTargetLength(), 0);
    layouter.swapLayoutKeys(graph);
    assertSame(a, edge.source());
    assertEquals(before, graph.m(edge));
    assertSame(groups, graph.c(PortConstraintKeys.SOURCE_GROUP_KEY));
    assertEquals(5, value.getSourceLength(), 0);
  }

  @Test
  public void portStatesAreTurnedForTheFlipAndRestored() {
    Edge edge = graph.createEdge(node(0, 0), node(0, 200));
    p_2 port = new p_2();
    PortPlacement state = port.getPlacement();
    state.k((byte) 1);
    state.n((byte) 1);
    state.l((byte) 32);
    state.p((byte) 2);
    state.h(0.5);
    register(y.h.ab.af).b(edge, new p_2[] {port});
    DirectedOrthogonalLayouter layouter = new DirectedOrthogonalLayouter();
    // After savePortState the placement reports id and nc true and kc -0.5, the 0.5 negated. After
    // restorePortState the original placement object is in place again.
    layouter.savePortState(graph);
    assertTrue(port.getPlacement().id());
    assertTrue(port.getPlacement().nc());
    assertEquals(-0.5, port.getPlacement().kc(), 1e-9);
    layouter.restorePortState(graph);
    assertSame(state, port.getPlacement());
  }

  @Test
  public void forwardEdgesGetOneBendDescriptorsAndCycleEdgesKeepTheirs() {
    Node a = node(0, 0), b = node(0, 100), c = node(0, 200);
    Edge ab = graph.createEdge(a, b), bc = graph.createEdge(b, c), ca = graph.createEdge(c, a);
    Edge loose = graph.createEdge(a, c);
    HashDataMap first = new HashDataMap(), second = new HashDataMap();
    // ab and bc share one descriptor (a port group), as do their replacements
    y.h.d.c.f group = new y.h.d.c.f((short) 1, (short) 1, (short) 2, false, (short) 1);
    y.h.d.c.f back = new y.h.d.c.f((short) 1, (short) 2, (short) 2, false, (short) 1);
    y.h.d.c.f undirected = new y.h.d.c.f((short) 0, (short) 2, (short) 1, false, (short) 1);
    Object[] descriptors = {group, group, back, undirected};
    Edge[] edges = {ab, bc, ca, loose};
    for (int index = 0; index < edges.length; index++) {
      first.b(edges[index], descriptors[index]);
      second.b(edges[index], descriptors[index]);
    }
    // Both maps get the same descriptors. ab and bc, which shared group, end up with one common
    // descriptor whose f and b are 1, in both maps. ca, which closes the cycle, and the undirected
    // loose keep their own objects.
    new DirectedOrthogonalLayouter().resolveVerticalEdges(graph, first, second);
    y.h.d.c.f forward = (y.h.d.c.f) first.e(ab);
    assertEquals(1, forward.f());
    assertEquals(1, forward.b());
    assertSame(forward, first.e(bc));
    assertSame(forward, second.e(ab));
    assertSame(back, first.e(ca));
    assertSame(undirected, first.e(loose));
    assertEquals(4, graph.j());
  }

  @Test
  public void settingsReachTheRouter() {
    // b lies ahead of a, off its centre line: a route with two bends
    Node a = node(0, 0), b = node(10, 200);
    Edge edge = graph.createEdge(a, b);
    register(DirectedOrthogonalLayouter.directedEdgeKey).b(edge, true);
    DirectedOrthogonalLayouter layouter = new DirectedOrthogonalLayouter();
    layouter.setMinimumDistance(50);
    layouter.setCompact(true);
    layouter.i(graph);
    // end pieces relative to the nodes: the translator may move the whole drawing
    assertEquals(new n(0, 20), graph.o(edge));
    // 90 matches a's 40 extent plus the minimum distance of 50.
    assertEquals(90, graph.k(edge).h(0).e - graph.o(a), 0);

    // Each setting is reset before the next is tried, so only one of reversed, swapped or
    // non-orthogonal affects each run.
    layouter.setReversed(true);
    layouter.i(graph);
    assertEquals(new n(0, -20), graph.o(edge));

    layouter.setReversed(false);
    // Swapping turns the end offset from (0, 20) to (20, 0).
    layouter.setSwapped(true);
    layouter.i(graph);
    assertEquals(new n(20, 0), graph.o(edge));

    layouter.setSwapped(false);
    // Without orthogonal routing no bends remain, and the ends sit at (0, 20) and (0, -20).
    layouter.setUseOrthogonal(false);
    layouter.i(graph);
    assertEquals(0, graph.k(edge).hc());
    assertEquals(new n(0, 20), graph.o(edge));
    assertEquals(new n(0, -20), graph.v(edge));

    // a label below a grows it for the router: the edge leaves below the label
    layouter.setUseOrthogonal(true);
    // The label box is 15 high and sits directly under a.
    graph.addNodeLabelBox(a, new RectDouble(graph.v(a), graph.o(a) + 40, 40, 15));
    layouter.setLabelsFixed(true);
    layouter.setLabelsEnabled(true);
    assertTrue(layouter.isFixedLabelMode());
    assertTrue(layouter.isLabelsCompact());
    layouter.i(graph);
    // 35 is the usual 20 plus the label's 15, while graph.y(a) still reads 40.
    assertEquals(new n(0, 35), graph.o(edge));
    assertEquals(40, graph.y(a), 0);
  }
}
