/*
 * Builds two sites, v with edges to a1, a2, a3 and b and crossing c with edges to n, e, s and w,
 * each edge paired with one running the other way, and wires a ShapeRouter to EdgeShapes, an
 * EdgeLabeling and mark maps. The tests check the shapes, weights and crossing count route()
 * produces, shape replacement, the marks given to edges added during routing, and the rejection of
 * a crossing that lacks an edge.
 */
package app.layout.orthogonal.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import layout.staugment.EdgeLabeling;
import org.junit.Before;
import org.junit.Test;
import y.b.HashDataMap;
import y.b.ab;
import y.b.k;
import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.h.d.g.EdgeShapes;
import y.layout.DefaultLayoutGraph;
import y.layout.planar.PlanarEmbedding;

public class ShapeRouterTest {
  // the edge maps ShapeRouter makes during route(), kept after it releases them
  private final ArrayList maps = new ArrayList();
  private final DefaultLayoutGraph graph = new DefaultLayoutGraph() {
    public EdgeMap hb() {
      EdgeMap map = super.hb();
      maps.add(map);
      return map;
    }

    public void b(k map) {
    }
  };
  private final EdgeLabeling labeling = new EdgeLabeling(graph);
  private final HashDataMap upMarks = new HashDataMap();
  private final HashDataMap blocked = new HashDataMap();
  private final HashDataMap lowWeight = new HashDataMap();
  private final ShapeRouter router = new ShapeRouter();
  private EdgeShapes shapes;
  private Node v, c;
  private Edge va1, va2, va3, vb, cn, ce, cs, cw;

  /** v: three up edges (to a1, a2, a3) and one down edge (to b); crossing c: edges to n, e, s, w. */
  @Before
  public void setUp() {
    v = graph.createNode();
    Node a1 = graph.createNode(), a2 = graph.createNode(), a3 = graph.createNode(), b = graph.createNode();
    c = graph.createNode();
    Node n = graph.createNode(), e = graph.createNode(), s = graph.createNode(), w = graph.createNode();
    va1 = edge(v, a1, 1);
    va2 = edge(v, a2, 1);
    va3 = edge(v, a3, 1);
    vb = edge(v, b, 2);
    // Every edge has a twin in the other direction, with direction values 1 and 2 swapped and 0
    // kept, as in cn and nc or cs and sc.
    Edge[] back = {edge(a1, v, 2), edge(a2, v, 2), edge(a3, v, 2), edge(b, v, 1)};
    cn = edge(c, n, 1);
    ce = edge(c, e, 1);
    cs = edge(c, s, 2);
    cw = edge(c, w, 0);
    Edge nc = edge(n, c, 2), sc = edge(s, c, 1);
    edge(e, c, 0);
    edge(w, c, 0);
    labeling.setOutEdge(v, va1);
    labeling.setInEdge(v, vb);
    labeling.setInEdge(a1, back[0]);
    labeling.setInEdge(a2, back[1]);
    labeling.setInEdge(a3, back[2]);
    labeling.setOutEdge(b, back[3]);
    labeling.setOutEdge(c, cn);
    labeling.setInEdge(n, nc);
    labeling.setOutEdge(s, sc);
    shapes = new EdgeShapes(new PlanarEmbedding(graph));
    shapes.markCrossing(c);
    upMarks.b(va2, true);
    lowWeight.b(cw, true);
    router.setEdgeShapes(shapes);
    router.setSegmentTypes(labeling);
    router.setUpMarks(upMarks);
    router.setDownMarks(new HashDataMap());
    router.setBlockedMarks(blocked);
    router.setOrientation(new HashDataMap());
    router.setNodeMap(lowWeight);
  }

  private Edge edge(Node source, Node target, int direction) {
    Edge edge = graph.createEdge(source, target);
    labeling.setDirection(edge, direction);
    return edge;
  }

  @Test
  public void routeShapesWeightsAndCrossings() {
    maps.clear();
    router.route();
    // Only the up-marked va2 gets the single "^"; va1 and va3 get "<" and ">" between two "^".
    assertEquals("^<^", shapes.i(va1));
    assertEquals("^", shapes.i(va2));
    assertEquals("^>^", shapes.i(va3));
    assertEquals("_", shapes.i(vb));
    assertEquals("^", shapes.i(cn));
    assertEquals(">^", shapes.i(ce));
    assertEquals("_", shapes.i(cs));
    assertEquals("<_", shapes.i(cw));
    for (ab ec = graph.f(); ec.d(); ec.c()) {
      // Each shape must equal EdgeShapes.reverse of its twin's shape, for all 16 edges.
      assertEquals(shapes.i(ec.l()), EdgeShapes.reverse(shapes.i(shapes.getReverse(ec.l()))));
    }
    // The second map hb() gave out during route, read as k; the index relies on the order in which
    // route asks for its maps.
    k weights = (k) maps.get(1);
    // Up-marked va2 and its twin get 700, unmarked va1 500, the twin of the low-weight cw 5 and
    // the twin of ce 1.
    assertEquals(700, weights.b(va2));
    assertEquals(700, weights.b(shapes.getReverse(va2)));
    assertEquals(500, weights.b(va1));
    assertEquals(5, weights.b(shapes.getReverse(cw)));
    assertEquals(1, weights.b(shapes.getReverse(ce)));
    assertEquals(1, router.getCrossingCount());
    // 10 nodes and 16 edges, as built in setUp, so route leaves the graph's size unchanged.
    assertEquals(10, graph.g());
    assertEquals(16, graph.j());
  }

  @Test
  public void replaceShapeOnlyOnMatch() {
    shapes.b(cw, "<_<");
    // Both shape arguments equal the current "<_<", so cw becomes "<" and its twin the reversed
    // ">".
    router.replaceShape(cw, "<_<", "<_<", "<");
    assertEquals("<", shapes.i(cw));
    assertEquals(">", shapes.i(shapes.getReverse(cw)));
    // The shape is now "<" but the third argument is still "<_<", and cw keeps "<".
    router.replaceShape(cw, "<", "<_<", "_");
    assertEquals("<", shapes.i(cw));
  }

  @Test
  public void trackerGivesAddedEdgesTheMarksOfTheirEdge() {
    upMarks.b(va1, true);
    blocked.b(va3, true);
    final ArrayList added = new ArrayList();
    // Records each added edge together with the model edge it is reported with.
    shapes.getNotifier().addListener(new y.h.n.EdgeAddedNotifier.Listener() {
      public void edgeAdded(y.b.i edge, y.b.i model) {
        added.add(new y.b.i[] {edge, model});
      }
    });
    router.route();
    int up = 0, block = 0;
    for (int n = 0; n < added.size(); n++) {
      y.b.i[] pair = (y.b.i[]) added.get(n);
      if (pair[1] == va1 && upMarks.c(pair[0])) up++;
      if (pair[1] == va3 && blocked.c(pair[0])) block++;
      // No added edge with another model may carry an up mark, so one added from va2 would not get
      // va2's own up mark.
      assertFalse(pair[1] != va1 && upMarks.c(pair[0]));
    }
    assertEquals(3, up);
    assertEquals(3, block);
  }

  @Test
  public void crossingWithThreeEdgesIsRejected() {
    graph.i(cw);
    try {
      router.route();
      // fail() throws an AssertionError, which is not a RuntimeException, so the catch cannot
      // swallow a route that returns normally.
      fail();
    } catch (RuntimeException ex) {
      assertTrue(ex.getMessage().endsWith("is not a crossing!!"));
    }
  }
}
