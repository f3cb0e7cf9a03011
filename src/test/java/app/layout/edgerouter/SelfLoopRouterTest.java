/*
 * Tests SelfLoopRouter on node a, 60 x 60 at the origin, with three self-loops and edges at three
 * of its corners, comparing whole routes as strings of rounded points. Besides the routing modes
 * it checks how a core layout is run: loops hidden while the core lays out or is asked, restored
 * afterwards, kept loops moved with their node, and a library layouter as the core.
 */
package app.layout.edgerouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import y.b.HashDataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeQueue;
import y.geom.PointDouble;
import y.geom.RectDouble;
import y.layout.DefaultLayoutGraph;

import tree.layout.TreeLayouter;

import org.junit.Before;
import org.junit.Test;

public class SelfLoopRouterTest {
  private DefaultLayoutGraph graph;
  private Node a;
  private Edge[] loops;

  /** Node a (60 x 60 at the origin) with three loops; edges to the lower right, upper left and upper right. */
  @Before
  public void setUp() {
    graph = new DefaultLayoutGraph();
    a = node(0, 0);
    graph.createEdge(a, node(200, 200));
    graph.createEdge(a, node(-200, -200));
    graph.createEdge(node(200, -200), a);
    loops = new Edge[] {graph.createEdge(a, a), graph.createEdge(a, a), graph.createEdge(a, a)};
  }

  private Node node(double x, double y) {
    Node v = graph.createNode();
    graph.c(v, x, y);
    graph.b(v, 60, 60);
    return v;
  }

  private static String path(NodeQueue points) {
    StringBuffer text = new StringBuffer();
    for (int index = 0; index < points.size(); index++) {
      PointDouble p = (PointDouble) points.get(index);
      // Math.round makes each coordinate a whole number, so one string compares every point of a
      // route exactly.
      text.append("(").append(Math.round(p.x)).append(",").append(Math.round(p.y)).append(")");
    }
    return text.toString();
  }

  private String path(Edge edge) {
    return path(graph.getPath(edge));
  }

  /** Moves every node by (dx, dy); it records whether it ever saw a self-loop. */
  private static class MovingCore implements LayoutAlgorithm {
    boolean sawLoop;
    boolean canLayout = true;
    double dx = 100, dy = 50;

    private void look(y.h.uc graph) {
      for (EdgeCursor ec = ((LayoutGraph) graph).edges(); ec.ok(); ec.next()) {
        sawLoop |= ec.edge().isSelfLoop();
      }
    }

    public void i(y.h.uc graph) {
      look(graph);
      for (NodeCursor nc = ((LayoutGraph) graph).nodes(); nc.ok(); nc.next()) {
        graph.c(nc.node(), graph.v(nc.node()) + dx, graph.o(nc.node()) + dy);
      }
    }

    public boolean h(y.h.uc graph) {
      look(graph);
      return canLayout;
    }
  }

  @Test
  public void normalModeNestsLoopsAroundTheFreeCorner() {
    new SelfLoopRouter().routeSelfLoops(graph);
    // the lower-left corner has no other edge end
    assertEquals("(10,60)(10,75)(-15,75)(-15,50)(0,50)", path(loops[0]));
    assertEquals("(15,60)(15,80)(-20,80)(-20,45)(0,45)", path(loops[1]));
    assertEquals("(20,60)(20,85)(-25,85)(-25,40)(0,40)", path(loops[2]));
  }

  @Test
  public void unbalancedLoopsTakeTheUpperLeftCornerAndClearTheLabel() {
    graph.addNodeLabelBox(a, new RectDouble(0, -20, 60, 20));
    SelfLoopRouter router = new SelfLoopRouter();
    router.setBalanced(false);
    router.routeSelfLoops(graph);
    // The label box ends at y -20 and the first loop runs at -35, 15 beyond it, the same clearance
    // the first loop keeps from the node's sides in normal mode (75 below 60, -15 left of 0).
    assertEquals("(10,0)(10,-35)(-15,-35)(-15,10)(0,10)", path(loops[0]));
    assertEquals("(20,0)(20,-45)(-25,-45)(-25,20)(0,20)", path(loops[2]));
  }

  @Test
  public void alternateModeRoundsEachCorner() {
    SelfLoopRouter router = new SelfLoopRouter();
    router.setMode(SelfLoopRouter.MODE_ALTERNATE);
    router.setSegmentCount(3);
    router.routeSelfLoops(graph);
    // The loop now reaches y 81 and x -21 instead of 75 and -15, and each turn passes through
    // extra points, such as (8,79) and (4,81) on the first.
    assertEquals("(10,60)(10,75)(8,79)(4,81)(-15,81)(-19,79)(-21,75)(-21,56)(-19,52)(-15,50)(0,50)",
        path(loops[0]));
  }

  @Test
  public void coreRunsWithoutLoopsAndKeptLoopsMoveWithTheirNode() {
    NodeQueue bends = new NodeQueue();
    bends.add(new PointDouble(30, -10));
    bends.add(new PointDouble(-10, -10));
    graph.setPoints(loops[1], bends);
    HashDataMap keep = new HashDataMap();
    keep.b(loops[1], true);
    graph.b(SelfLoopRouter.keepLayoutKey, keep);
    MovingCore core = new MovingCore();
    new SelfLoopRouter(core).routeSelfLoops(graph);
    assertFalse(core.sawLoop);
    assertEquals(6, graph.j());
    // a moved by (100, 50): the kept bends (30,-10) and (-10,-10) became (130,40) and (90,40), and
    // the route starts and ends at (130,80).
    assertEquals("(130,80)(130,40)(90,40)(130,80)", path(loops[1]));
    // the kept loop's ends now count, so the other two take the upper-right corner; loops[0] came back
    // last of the hidden loops and is the outer one
    assertEquals("(143,50)(143,30)(180,30)(180,68)(160,68)", path(loops[0]));
  }

  @Test
  public void layoutAllShiftsEveryLoop() {
    new SelfLoopRouter().routeSelfLoops(graph);
    String before = path(loops[2]);
    SelfLoopRouter router = new SelfLoopRouter(new MovingCore());
    router.setLayoutAll(true);
    router.routeSelfLoops(graph);
    assertEquals("(20,60)(20,85)(-25,85)(-25,40)(0,40)", before);
    // Every point is the earlier route shifted by the core's (100, 50): (20,60) becomes (120,110)
    // and (-25,85) becomes (75,135).
    assertEquals("(120,110)(120,135)(75,135)(75,90)(100,90)", path(loops[2]));
  }

  @Test
  public void layoutPreservingAsksTheCoreWithLoopsHidden() {
    assertTrue(new SelfLoopRouter().layoutPreserving(graph));
    MovingCore core = new MovingCore();
    core.canLayout = false;
    // false here is the core's own answer; sawLoop staying false shows it was asked with the loops
    // hidden, and the edge count shows they came back.
    assertFalse(new SelfLoopRouter(core).layoutPreserving(graph));
    assertFalse(core.sawLoop);
    assertEquals(6, graph.j());
  }

  @Test
  public void graphWithoutLoopsIsLeftAsItWas() {
    for (int index = 0; index < loops.length; index++) graph.i(loops[index]);
    String[] before = new String[graph.j()];
    Edge[] edges = new Edge[graph.j()];
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      // Paths are stored by db() so that each edge is compared with its own earlier path after the
      // run.
      edges[ec.edge().db()] = ec.edge();
      before[ec.edge().db()] = path(ec.edge());
    }
    new SelfLoopRouter().routeSelfLoops(graph);
    for (int index = 0; index < edges.length; index++) assertEquals(before[index], path(edges[index]));
  }

  /** Runs the stage on r 60 x 20 at (200, 300), c 40 x 40 at the origin, r to c and maybe a loop at c. */
  private String layOutTree(y.h.pb stage, boolean loop) {
    graph = new DefaultLayoutGraph();
    Node r = graph.createNode(), c = graph.createNode();
    graph.c(r, 200, 300);
    graph.b(r, 60, 20);
    graph.b(c, 40, 40);
    Edge edge = graph.createEdge(r, c);
    if (loop) loops = new Edge[] {graph.createEdge(c, c)};
    stage.i(graph);
    return graph.v(r) + "," + graph.o(r) + " " + graph.v(c) + "," + graph.o(c) + " " + path(edge);
  }

  @Test
  public void aLayouterOfTheLibraryIsTheCore() {
    String tree = layOutTree(new TreeLayouter(), false);
    TreeLayouter core = new TreeLayouter();
    SelfLoopRouter[] routers = {new SelfLoopRouter(core), new SelfLoopRouter()};
    routers[1].setCore(core);
    // Each pass rebuilds the graph in layOutTree and reads that run's loop; c spans x 10 to 50 and
    // y 60 to 100, and the loop leaves the top 10 left of the right corner, runs 15 above and 15
    // right of c, and enters the right side 10 below the top.
    for (int index = 0; index < routers.length; index++) {
      assertSame(core, routers[index].getCoreLayouter());
      assertEquals(tree, layOutTree(routers[index], true));
      // c lies at (10, 60), under r; the loop takes c's free upper right corner
      assertEquals("(40,60)(40,45)(65,45)(65,70)(50,70)", path(loops[0]));
    }
  }

  @Test
  public void labelBoxesMoveWithTheirNode() {
    graph = new DefaultLayoutGraph();
    Node v = graph.createNode();
    graph.b(v, 40, 40);
    graph.addNodeLabelBox(v, new RectDouble(0, -20, 40, 10));
    Edge loop = graph.createEdge(v, v);
    MovingCore core = new MovingCore();
    core.dx = 0;
    core.dy = 200;
    new SelfLoopRouter(core).i(graph);
    assertEquals(200, graph.o(v), 0);
    // The label box moved with v by the core's 200: its y went from -20 to 180.
    assertEquals("[0.0, 180.0, 40.0 x 10.0]", graph.getNodeLabelBoxes(v)[0].toString());
    NodeLabelBounds b = NodeLabelBounds.calculate(graph, v);
    assertEquals("20.0 0.0 0.0 0.0", b.top + " " + b.left + " " + b.right + " " + b.bottom);
    // v spans x 0 to 40 and y 200 to 240; the loop rises to 165, 15 above the label's top at 180,
    // runs 15 right of v and enters the right side 10 below its top.
    assertEquals("(30,200)(30,165)(55,165)(55,210)(40,210)", path(loop));
  }
}
