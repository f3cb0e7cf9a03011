/*
 * Tests bus routing helpers on a DefaultLayoutGraph drawn by hand with orthogonal edge paths;
 * nodes set true in the marks map are the bus nodes that edges pass through. The helpers node and
 * edge place centres and bend lists, and path turns a route into the text of its normalised
 * points, so routes can be compared as strings. bus() builds the shared fixture. The tests cover
 * splitting into chains, replacing buses with direct member edges, merging overlapping runs into
 * trees, rolling back on a diagonal segment, splitting at a T junction, and routing along a
 * template.
 */
package layout.bus.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

import y.base.Edge;
import y.base.EdgeArray;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeDataMap;
import y.geom.PointDouble;
import y.geom.PointPath;
import y.layout.DefaultLayoutGraph;

/** Bus routing on small orthogonal drawings made by hand. */
public class BusRoutingUtilsTest {
  /**
   * JUnit 4 makes a new instance for each test, so every test starts from an empty graph and mark
   * map.
   */
  private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
  private final NodeDataMap marks = graph.createNodeMap();

  private Node node(double x, double y) {
    Node node = graph.createNode();
    graph.setCenter(node, x, y);
    return node;
  }

  private Edge edge(Node s, Node t, double[] bends) {
    Edge edge = graph.createEdge(s, t);
    PointPath points = new PointPath();
    // bends holds x,y pairs, so its length must be even or the loop reads past the end.
    for (int n = 0; n < bends.length; n += 2) points.add(new PointDouble(bends[n], bends[n + 1]));
    graph.setPoints(edge, points);
    return edge;
  }

  private static String path(PointDouble[] points) {
    // Routes are compared as the text of their normalised point arrays, so equal routes give equal
    // strings.
    return Arrays.asList(BusPathUtils.normalizePath(points)).toString();
  }

  private String path(Edge edge) {
    return path(graph.getPath(edge).toArray());
  }

  private static HashSet set(Object[] items) {
    return new HashSet(Arrays.asList(items));
  }

  /** Members a1, a2, a3 hang below and above the bus b1-b2; a1-a2 is a plain edge, c has a self-loop. */
  private Node a1, a2, a3, b1, b2, c;
  private Edge a1b1, b1a2, b1b2, b2a3, a1a2, loop;

  /**
   * The bus runs b1(100,100) to b2(200,100): a1 is above b1, a2 below b1 and a3 below b2. a1a2
   * goes around at x = 50 without touching a marked node, and c's loop touches none either.
   */
  private void bus() {
    a1 = node(100, 0);
    a2 = node(100, 200);
    a3 = node(200, 200);
    b1 = node(100, 100);
    b2 = node(200, 100);
    c = node(400, 400);
    a1b1 = edge(a1, b1, new double[0]);
    b1a2 = edge(b1, a2, new double[0]);
    b1b2 = edge(b1, b2, new double[0]);
    b2a3 = edge(b2, a3, new double[0]);
    a1a2 = edge(a1, a2, new double[] {50, 0, 50, 200});
    loop = edge(c, c, new double[] {430, 400, 430, 430, 400, 430});
    marks.setBool(b1, true);
    marks.setBool(b2, true);
  }

  @Test
  public void splitIntoChainsGroupsEdgesThroughMarkedNodes() {
    bus();
    // The expected chains are a1a2 alone, the loop alone, and the four edges meeting b1 or b2
    // together; order inside a chain is not fixed, hence the set comparison.
    EdgeArray[] chains = BusRoutingUtils.splitIntoChains(graph, marks);
    assertEquals(3, chains.length);
    assertEquals(Arrays.asList(new Object[] {a1a2}), chains[0]);
    assertEquals(Arrays.asList(new Object[] {loop}), chains[1]);
    assertEquals(set(new Object[] {a1b1, b1a2, b1b2, b2a3}), new HashSet(chains[2]));
  }

  @Test
  public void routeBusesJoinsMembersAlongTheBus() {
    bus();
    // The source point is an offset from a1's centre (100,0), so the routes below start at
    // (100,15).
    graph.setSourcePoint(a1b1, new PointDouble(0, 15));
    final Map labels = new HashMap();
    EdgeArray result = BusRoutingUtils.routeBuses(graph, marks, new y.base.DataAcceptor() {
      public void set(Object key, Object value) {
        labels.put(key, value);
      }
    });

    // b1 must be gone from fb(). The 5 edges are the three new edges joining a1, a2 and a3
    // pairwise, plus a1a2 and the loop. result holds those three and a1a2, but not the loop.
    assertEquals(4, graph.g());
    assertFalse(Arrays.asList(graph.fb()).contains(b1));
    assertEquals(5, graph.edgeCount());
    assertEquals(4, result.size());
    assertTrue(result.contains(a1a2));
    assertEquals(set(result.toArray()), labels.keySet());
    HashMap routes = new HashMap();
    for (EdgeCursor ec = result.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      BusDescriptor label = (BusDescriptor) labels.get(e);
      // Every routed edge gets a non-fixed BusDescriptor, and the three new edges share one lane
      // id.
      assertFalse(label.fixed);
      if (e == a1a2) continue;
      assertEquals(new Integer(2), label.laneId);
      // The key is the two end nodes' text, so each new edge can be looked up by its ends.
      routes.put(e.source() + "" + e.target(), e);
      // New edges leaving a1 keep the offset (0,15) that was set on a1b1.
      if (e.source() == a1) assertEquals(new PointDouble(0, 15), graph.getSourcePoint(e));
    }
    assertEquals("[(100.0, 15.0), (100.0, 100.0), (100.0, 200.0)]", path((Edge) routes.get(a1 + "" + a2)));
    assertEquals("[(100.0, 15.0), (100.0, 100.0), (200.0, 100.0), (200.0, 200.0)]",
        path((Edge) routes.get(a1 + "" + a3)));
    // The a2 to a3 route climbs to the bus at b1, runs along it and drops to a3.
    assertEquals("[(100.0, 200.0), (100.0, 100.0), (200.0, 100.0), (200.0, 200.0)]",
        path((Edge) routes.get(a2 + "" + a3)));
    // The loop keeps its three bends plus its two ends.
    assertEquals(5, graph.getPath(loop).size());
  }

  /**
   * s1 and s2 reach the marked node t over paths that share their last run. The second chain runs straight
   * through the marked node m, so its only inner node lies on a chain end.
   */
  @Test
  public void routeEdgesMergesOverlappingRunsIntoOneTree() {
    // s1 runs (0,0)-(100,0)-(100,50)-t and s2 runs (0,100)-(100,100)-(100,50)-t, so both share the
    // run from (100,50) to t at (200,50).
    Node s1 = node(0, 0), s2 = node(0, 100), t = node(200, 50), u = node(0, 300), m = node(100, 300);
    Node w = node(200, 300);
    edge(s1, t, new double[] {100, 0, 100, 50});
    edge(s2, t, new double[] {100, 100, 100, 50});
    edge(u, m, new double[0]);
    edge(m, w, new double[0]);
    marks.setBool(t, true);
    marks.setBool(m, true);
    final Map chainOf = new HashMap();

    BusRoutingUtils.routeEdges(graph, graph.edges(), marks, new y.base.DataAcceptor() {
      public void set(Object key, Object value) {
        chainOf.put(key, value);
      }
    });

    // the second tree hangs at a copy of m, joined to m by an edge of its own
    assertEquals(6 + 3 + 1, graph.g());
    // The first tree has five segments: s1 to (100,0), down to (100,50), s2 to (100,100), up to
    // (100,50), and on to t. The second tree has u-m and m-w plus the edge joining m to its copy.
    assertEquals(5 + 3, graph.edgeCount());
    assertEquals(set(new EdgeArray(graph.edges()).toArray()), chainOf.keySet());
    HashSet segments = new HashSet();
    int first = 0;
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      // first counts the edges reported with chain index 0, which should be exactly the five of
      // the first tree.
      if (new Integer(0).equals(chainOf.get(ec.edge()))) first++;
      PointDouble[] ends = BusPathUtils.normalizePath(graph.getPath(ec.edge()).toArray());
      // Sorting the end points makes each segment's text the same whichever way it runs.
      Arrays.sort(ends);
      segments.add(path(ends));
    }
    assertEquals(5, first);
    assertTrue(segments.contains("[(100.0, 50.0), (200.0, 50.0)]"));
    assertTrue(segments.contains("[(0.0, 0.0), (100.0, 0.0)]"));
    assertTrue(segments.contains("[(100.0, 0.0), (100.0, 50.0)]"));
    assertTrue(segments.contains("[(100.0, 50.0), (100.0, 100.0)]"));
    assertTrue(segments.contains("[(0.0, 300.0), (100.0, 300.0)]"));
    assertTrue(segments.contains("[(100.0, 300.0), (200.0, 300.0)]"));
    // t and m each end up with one edge: t on the merged run, m on the edge to its copy.
    assertEquals(1, t.degree());
    assertEquals(1, m.degree());
  }

  @Test
  public void routeEdgesRestoresTheGraphWhenASegmentIsNotOrthogonal() {
    Node s1 = node(0, 0), s2 = node(0, 100), t = node(200, 50);
    edge(s1, t, new double[] {100, 0, 100, 50});
    // The last leg of this path, from (100,100) to t at (200,50), is diagonal.
    edge(s2, t, new double[] {100, 100});
    marks.setBool(s2, true);
    // The nodes and each edge's path text are saved first, to show that the failed call undoes all
    // of its changes.
    HashSet nodes = set(graph.fb());
    HashMap paths = new HashMap();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) paths.put(ec.edge(), path(ec.edge()));

    try {
      // The call gets a fresh, unmarked node map and a null acceptor, and it must throw before
      // anything is reported.
      BusRoutingUtils.routeEdges(graph, graph.edges(), graph.createNodeMap(), null);
      fail("a diagonal segment must be refused");
    } catch (IllegalStateException expected) {
    }
    assertEquals(nodes, set(graph.fb()));
    assertEquals(paths.keySet(), set(new EdgeArray(graph.edges()).toArray()));
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) assertEquals(paths.get(ec.edge()), path(ec.edge()));
  }

  /** A horizontal line with a vertical one ending on it. */
  @Test
  public void segmentGraphBuilderSplitsAtTJunctionAndOrientsFromTheBranch() {
    BusRoutingUtils.SegmentGraphBuilder builder = new BusRoutingUtils.SegmentGraphBuilder();
    // The bend at (40,0) is collinear and should not become a node; the vertical line ends on this
    // one at (50,0).
    builder.addPath(new PointDouble[] {new PointDouble(0, 0), new PointDouble(40, 0), new PointDouble(100, 0)});
    builder.addPath(new PointDouble[] {new PointDouble(50, 50), new PointDouble(50, 0)});
    // The three free ends are fixed; the junction point is not.
    builder.addFixedPoint(new PointDouble(0, 0));
    builder.addFixedPoint(new PointDouble(100, 0));
    builder.addFixedPoint(new PointDouble(50, 50));
    builder.buildGraph();

    DefaultLayoutGraph tree = (DefaultLayoutGraph) builder.getGraph();
    assertEquals(4, tree.g());
    // The horizontal line splits at x = 50 into two edges, and the vertical line adds a third.
    assertEquals(3, tree.edgeCount());
    HashSet centers = new HashSet();
    for (NodeCursor nc = tree.nodes(); nc.ok(); nc.next()) {
      Node node = nc.node();
      centers.add(tree.getCenter(node));
      if (node.degree() == 3) {
        assertEquals(new PointDouble(50, 0), tree.getCenter(node));
        // All three edges at the junction are directed away from it.
        assertEquals(3, node.outDegree());
      }
    }
    assertEquals(set(new Object[] {new PointDouble(0, 0), new PointDouble(50, 0), new PointDouble(100, 0),
        new PointDouble(50, 50)}), centers);
  }

  /** The internal edge p-q of a chain through two marked nodes follows the edges p-r and r-q. */
  @Test
  public void createTemplateRouteRoutesInternalEdgesAlongTheTemplate() {
    // p(0,0), r(0,100) and q(100,100) give the template p-r-q an L shape, while internal runs
    // diagonally from p to q.
    Node p = node(0, 0), q = node(100, 100), r = node(0, 100);
    Edge internal = edge(p, q, new double[0]);
    EdgeArray template = new EdgeArray(edge(p, r, new double[0]));
    template.add(edge(r, q, new double[0]));
    marks.setBool(p, true);
    marks.setBool(q, true);
    // The chain is built only from internal; both its ends are marked.
    BusPathUtils.EdgeChain chain = BusPathUtils.buildChains(graph, new EdgeArray(internal).edges(), marks)[0];

    EdgeArray unrouted = BusRoutingUtils.createTemplateRoute(chain, template, null);

    // An empty result means internal was routed, and its path now follows the template's corner at
    // r.
    assertTrue(unrouted.isEmpty());
    assertEquals("[(0.0, 0.0), (0.0, 100.0), (100.0, 100.0)]", path(internal));
    // an empty template builds an empty segment graph and leaves the edge unrouted
    unrouted = BusRoutingUtils.createTemplateRoute(chain, new EdgeArray(), null);
    assertEquals(1, unrouted.size());
    // The edge left unrouted keeps the path the first call gave it.
    assertEquals("[(0.0, 0.0), (0.0, 100.0), (100.0, 100.0)]", path(internal));
  }
}
