/*
 * Checks SpanBalancer's coordinate assignment on small hand-built layer lists, its totalCost and
 * isLeaf helpers, and SpanHelper.markFixedEdges. Each test builds one DefaultLayoutGraph through
 * node, groups the nodes into layers with layer, and passes an optional map of bend nodes.
 * Positions are then compared against b's, so any constant offset the balancer chooses does not
 * affect the result. The cost test reuses the network of FlowSupportTest and runs
 * FlowSupport.minimizeCost on it first, so totalCost sees an optimum.
 */
package layout.spanbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import y.b.HashDataMap;
import y.base.Edge;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeDataMap;
import y.base.NodeList;
import y.flow.FlowSupport;
import y.layout.DefaultLayoutGraph;
import y.util.GraphFactory;

public class SpanBalancerTest {
  /**
   * JUnit makes a new instance for each test method, so every test starts with an empty graph.
   */
  private final DefaultLayoutGraph graph = new DefaultLayoutGraph();

  /**
   * Only width and y vary between nodes; the 10 and 500 passed along with them are the same for
   * every node a test makes.
   */
  private Node node(double width, double y) {
    Node v = graph.createNode();
    graph.b(v, width, 10);
    graph.e(v, 500, y);
    return v;
  }

  /**
   * Keeps the array order, which the tests use as the order inside a layer: the expected offsets
   * of b, d and c in the first test rise in that order.
   */
  private static NodeList layer(Node[] nodes) {
    NodeList list = new NodeList();
    for (int n = 0; n < nodes.length; n++) list.add(nodes[n]);
    return list;
  }

  /**
   * A (30) over B and C (20) with F -> D -> E through the bend D between them. The balancer's weights are 180 for
   * A's two edges (40, +160 at the single in-edge, times 0.9) and 360 for F -> D and D -> E. The optimum puts A
   * over B, D and E under F and C at its least distance right of D: a weighted span sum of 180 * 37.
   */
  @Test
  public void balancesThreeLayersToTheHandOptimum() {
    // a and f form the top layer, b, d and c the middle layer and e the bottom; d has width 0 and
    // is the only node put in the bends map.
    Node a = node(30, 0), f = node(20, 0);
    Node b = node(20, 50), d = node(0, 50), c = node(20, 50);
    Node e = node(20, 100);
    graph.createEdge(a, b);
    graph.createEdge(a, c);
    graph.createEdge(f, d);
    graph.createEdge(d, e);
    HashDataMap bends = new HashDataMap();
    bends.b(d, true);

    new SpanBalancer().assignCoordinates(graph, new NodeList[] {layer(new Node[] {a, f}),
        layer(new Node[] {b, d, c}), layer(new Node[] {e})}, bends);

    // Every x is read relative to b's, so shifting the whole layout leaves the assertions true;
    // with a at 0 and c at 37, only a -> c has span, 37 at weight 180, while f, d and e line up at
    // 26.
    double x = graph.q(b).b;
    assertEquals(0, graph.q(a).b - x, 1e-9);
    assertEquals(26, graph.q(f).b - x, 1e-9);
    assertEquals(26, graph.q(d).b - x, 1e-9);
    assertEquals(37, graph.q(c).b - x, 1e-9);
    assertEquals(26, graph.q(e).b - x, 1e-9);
    // 50 and 100 are the y values b and e were created with.
    assertEquals(50, graph.p(b), 1e-9);
    assertEquals(100, graph.p(e), 1e-9);
    // Four edges were created, so the count shows that the balancer leaves no edge of its own
    // behind.
    assertEquals(4, graph.v());
  }

  @Test
  public void singleNodeLayersGetAlignmentEdgesThatAreRemovedAgain() {
    // q is wider than p and r and gets its own values through c, yet the assertions below expect
    // all three lined up.
    Node p = node(20, 0), q = node(30, 50), r = node(20, 100);
    graph.c(q, 0, 45);

    // No bends map is passed here, so assignCoordinates must accept null for it.
    new SpanBalancer().assignCoordinates(graph, new NodeList[] {layer(new Node[] {p}),
        layer(new Node[] {q}), layer(new Node[] {r})}, null);

    // The graph had no edges, so every alignment edge the balancer added must have been removed
    // again.
    assertEquals(0, graph.v());
    assertEquals(graph.q(p).b, graph.q(q).b, 1e-9);
    assertEquals(graph.q(p).b, graph.q(r).b, 1e-9);
  }

  /** The network of FlowSupportTest; its optimum leaves slack 3 on b -> d only. */
  @Test
  public void totalCostSumsWeightedSlackAndIsLeafMeansNarrowChainNode() {
    // Same minimum lengths and weights as FlowSupportTest, with start values set only for b, c and
    // d.
    Graph net = new Graph();
    Node a = net.h(), b = net.h(), c = net.h(), d = net.h();
    EdgeMap minLength = net.hb(), weight = net.hb();
    Edge[] edges = {net.b(a, b), net.b(b, c), net.b(b, d), net.b(d, c)};
    int[] lengths = {5, 5, 2, 0}, weights = {1, 1, 1, 2};
    for (int n = 0; n < 4; n++) {
      minLength.b(edges[n], lengths[n]);
      weight.b(edges[n], weights[n]);
    }
    NodeDataMap x = net.r();
    x.b(b, 7);
    x.b(c, 20);
    x.b(d, 12);
    FlowSupport.minimizeCost(net, x, weight, minLength, Long.MAX_VALUE);
    // At the optimum c lies 5 beyond b and d sits at c, so b -> d has d - b - 2 = 5 - 2 = 3 of
    // slack; with weight 1 that is the whole cost, since the other three edges are tight.
    assertEquals(3, new SpanBalancer().totalCost(net, x, minLength, weight));

    // narrow and wide each have one in-edge from s and one out-edge to t; they differ only in
    // width, 1 against 20.
    Node s = node(20, 0), narrow = node(1, 50), wide = node(20, 50), t = node(20, 100);
    graph.createEdge(s, narrow);
    graph.createEdge(narrow, t);
    graph.createEdge(s, wide);
    graph.createEdge(wide, t);
    assertTrue(SpanBalancer.isLeaf(graph, narrow));
    assertFalse(SpanBalancer.isLeaf(graph, wide));
    // A second out-edge from narrow is enough to make isLeaf false, although its width stays 1.
    graph.createEdge(narrow, s);
    assertFalse(SpanBalancer.isLeaf(graph, narrow));
  }

  /** An edge that crosses an inner segment of a long edge yields; the segment and an edge sharing its end do not. */
  @Test
  public void spanHelperMarksEdgesCrossingAnInnerSegment() {
    // d1 and u form the first layer, v and d2 the second; the int array passed below matches each
    // node's place in its layer in creation order (d1 0, u 1, v 0, d2 1).
    Node d1 = node(0, 0), u = node(20, 0), v = node(20, 50), d2 = node(0, 50);
    Edge inner = graph.createEdge(d1, d2);
    Edge crossing = graph.createEdge(u, v);
    Edge shared = graph.createEdge(u, d2);
    HashDataMap bends = new HashDataMap();
    bends.b(d1, true);
    bends.b(d2, true);
    EdgeMap fixed = GraphFactory.b(new boolean[3]);

    // inner runs from place 0 to place 1 and crossing from place 1 to place 0, so the two cross;
    // shared ends at d2 just as inner does, and so is not marked.
    SpanHelper.markFixedEdges(new NodeList[] {layer(new Node[] {d1, u}), layer(new Node[] {v, d2})}, fixed, bends,
        new int[] {0, 1, 0, 1});

    assertTrue(fixed.c(crossing));
    assertFalse(fixed.c(inner));
    assertFalse(fixed.c(shared));
  }
}
