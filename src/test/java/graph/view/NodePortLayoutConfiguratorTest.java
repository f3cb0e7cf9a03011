/*
 * Checks a configurator that turns node ports into per-edge layout constraint data and a layout
 * stage, then writes the layout result back onto the ports. Each test builds two nodes with four
 * ports and four edges, calls configure to register data providers on the view, and optionally
 * runs the created stage around a core, or calls configureLayout to snap ends back and remove the
 * registered providers. Providers registered before configure must be the ones present afterwards,
 * so the expected call order is configure, then stage, then configureLayout.
 */
package graph.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.layout.edgerouter.PortConstraintKeys;
import y.b.ab;
import y.b.l;
import y.base.Edge;
import y.base.Node;
import y.h.mb;
import y.h.pb;
import y.h.uc;
import y.j.n;

import org.junit.Before;
import org.junit.Test;

public class NodePortLayoutConfiguratorTest {
  private GraphView view;
  private Node a, b;
  private NodePort right, left, bottom, centre;
  private Edge e1, e2, e3, e4;
  /**
   * Shared by every call in a test, so flags set before configure also govern the stage and
   * configureLayout.
   */
  private final NodePortLayoutConfigurator cfg = new NodePortLayoutConfigurator();

  /**
   * a 40x20 centred at (0,0) with ports right (20,0) and centre (0,0); b 40x20 at (200,0) with ports left
   * (-20,0) and bottom (5,10). e1 a-b right to left, e2 a-b right to bottom, e3 a-b no port to left, e4 b-a
   * no port to centre.
   */
  @Before
  public void setUp() {
    view = new GraphView();
    a = view.createNode(0, 0, 40, 20, "a");
    b = view.createNode(200, 0, 40, 20, "b");
    right = port(a, 20, 0);
    centre = port(a, 0, 0);
    left = port(b, -20, 0);
    bottom = port(b, 5, 10);
    e1 = edge(a, b, right, left);
    e2 = edge(a, b, right, bottom);
    e3 = edge(a, b, null, left);
    e4 = edge(b, a, null, centre);
  }

  private NodePort port(Node node, double dx, double dy) {
    NodePort p = new NodePort();
    view.getRealizer(node).addPort(p);
    NodePort.c(p, dx, dy);
    return p;
  }

  private Edge edge(Node s, Node t, NodePort sp, NodePort tp) {
    Edge e = view.createEdge(s, t);
    if (sp != null) NodePort.b(sp, e);
    if (tp != null) NodePort.c(tp, e);
    return e;
  }

  private mb constraint(Object key, Edge e) {
    // Returns null when the key has no value for e.
    return (mb) view.c(key).e(e);
  }

  private n source(Edge e) {
    return view.getRealizer(e).ic();
  }

  private n target(Edge e) {
    return view.getRealizer(e).jc();
  }

  /** A core that moves every node by (10, 5) and puts every edge end at the node centre. */
  private static pb movingCore() {
    return new pb() {
      public void i(uc g) {
        for (y.b.f c = g.n(); c.d(); c.c()) g.c(c.j(), g.v(c.j()) + 10, g.o(c.j()) + 5);
        for (ab c = g.f(); c.d(); c.c()) {
          g.b(c.l(), new n(0, 0));
          g.d(c.l(), new n(0, 0));
        }
      }

      public boolean h(uc g) {
        return true;
      }
    };
  }

  private void runStage() {
    app.layout.edgerouter.LayoutStage stage = cfg.createDataProvider();
    stage.setCore(movingCore());
    // The stage must accept the view before it runs the core.
    assertTrue(stage.h(view));
    stage.i(view);
  }

  @Test
  public void configureGivesEdgeEndsOnPortsSideConstraintsAndRecordsSharedPorts() {
    view.getRealizer(e3).c(new n(7, 7));
    cfg.setLayoutEdgePorts(true);
    cfg.configure(view);
    // e1 leaves the right port, and its end is marked strong.
    assertEquals(4, constraint(PortConstraintKeys.SOURCE_CONSTRAINT_KEY, e1).to());
    assertTrue(constraint(PortConstraintKeys.SOURCE_CONSTRAINT_KEY, e1).so());
    assertEquals(0, constraint(PortConstraintKeys.TARGET_CONSTRAINT_KEY, e4).to());
    assertEquals(8, constraint(PortConstraintKeys.TARGET_CONSTRAINT_KEY, e3).to());
    assertEquals(2, constraint(PortConstraintKeys.TARGET_CONSTRAINT_KEY, e2).to());
    assertNull(constraint(PortConstraintKeys.SOURCE_CONSTRAINT_KEY, e3));
    // e3's target had been set to (7, 7) but now reads left's offset (-20, 0).
    assertEquals(new n(-20, 0), target(e3));
    // Both e1 and e2 use the right port, and left serves e1 and e3, so those ports are recorded as
    // shared groups; bottom serves only e2 and gets no group.
    assertSame(right, view.c(PortConstraintKeys.SOURCE_GROUP_KEY).e(e1));
    assertSame(right, view.c(PortConstraintKeys.SOURCE_GROUP_KEY).e(e2));
    assertNull(view.c(PortConstraintKeys.SOURCE_GROUP_KEY).e(e4));
    assertSame(left, view.c(PortConstraintKeys.TARGET_GROUP_KEY).e(e3));
    assertNull(view.c(PortConstraintKeys.TARGET_GROUP_KEY).e(e2));
    assertSame(e2, view.c(NodePortLayoutConfigurator.edge2dKey).e(e2));
  }

  @Test
  public void stageSetsStrongEndsOnTheirPortsAfterTheCore() {
    cfg.setLayoutEdgePorts(true);
    cfg.configure(view);
    runStage();
    // The core moved b by 10 to x 210 and set every end to (0, 0); ends on a port are then reset
    // to the port's offset, while port-less ends keep (0, 0).
    assertEquals(210, view.getRealizer(b).getCenterX(), 0);
    assertEquals(new n(20, 0), source(e1));
    assertEquals(new n(5, 10), target(e2));
    assertEquals(new n(0, 0), source(e3));
    assertEquals(new n(0, 0), target(e4));
  }

  @Test
  public void stageWithoutEdgePortsJoinsTheEdgesOfAPortAtThePointOfTheFirst() {
    // The core gives the k-th edge source (20, -k) and target (-20, k): e1 is 1, e2 is 2, e3 is 3.
    cfg.configure(view);
    app.layout.edgerouter.LayoutStage stage = cfg.createDataProvider();
    stage.setCore(new pb() {
      public void i(uc g) {
        int k = 1;
        for (ab c = g.f(); c.d(); c.c(), k++) {
          g.b(c.l(), new n(20, -k));
          g.d(c.l(), new n(-20, k));
        }
      }

      public boolean h(uc g) {
        return true;
      }
    });
    stage.i(view);
    assertEquals(new n(-20, 1), target(e3));
    // e1 and e3 share left, so e3 takes e1's (-20, 1); e2 likewise takes e1's source at right,
    // while ends with no shared port keep their own values.
    assertEquals(new n(-20, 1), target(e1));
    assertEquals(new n(20, -1), source(e2));
    assertEquals(new n(-20, 2), target(e2));
    assertEquals(new n(20, -3), source(e3));
  }

  @Test
  public void configureLayoutSnapsStrongEndsBackAndRestoresProviders() {
    l own = new y.e.e();
    view.b(PortConstraintKeys.SOURCE_CONSTRAINT_KEY, own);
    cfg.setLayoutEdgePorts(true);
    cfg.configure(view);
    runStage();
    view.getRealizer(e1).b(new n(3, 3));
    cfg.configureLayout(view);
    assertNull(view.c(NodePortLayoutConfigurator.edge2dKey));
    assertSame(own, view.c(PortConstraintKeys.SOURCE_CONSTRAINT_KEY));
    assertNull(view.c(PortConstraintKeys.TARGET_CONSTRAINT_KEY));
    assertNull(view.c(PortConstraintKeys.SOURCE_GROUP_KEY));
    assertNull(view.c(PortConstraintKeys.TARGET_GROUP_KEY));
    // The strong end moved to (3, 3) is put back on right's offset.
    assertEquals(new n(20, 0), source(e1));
  }

  @Test
  public void weakEndsOfAcceptedNodesStayAndMoveTheirPort() {
    y.view.b.HierarchyAnnotator annotator = new y.view.b.HierarchyAnnotator();
    // Marking a as a group node with keepOrientation off makes e1's source end weak, so it keeps
    // (3, 3), while its end at b stays strong.
    annotator.setGroupNode(a, true);
    view.setAnnotator(annotator);
    cfg.setLayoutEdgePorts(true);
    cfg.setKeepOrientation(false);
    view.getRealizer(e1).b(new n(3, 3));
    cfg.configure(view);
    assertFalse(constraint(PortConstraintKeys.SOURCE_CONSTRAINT_KEY, e1).so());
    assertEquals(4, constraint(PortConstraintKeys.SOURCE_CONSTRAINT_KEY, e1).to());
    assertEquals(new n(3, 3), source(e1));
    assertTrue(constraint(PortConstraintKeys.TARGET_CONSTRAINT_KEY, e1).so());
    view.getRealizer(e2).b(new n(20, -6));
    cfg.configureLayout(view);
    // configureLayout moves the right port to the weak end's (3, 3), and e2, sharing that port,
    // follows.
    assertEquals(new n(3, 3), NodePort.b(right));
    assertEquals(new n(3, 3), source(e2));
    assertEquals(new n(-20, 0), target(e1));
  }

  @Test
  public void configureLayoutWithoutEdgePortsMovesEachPortToAnEndPreferringNonLoops() {
    Edge loop = edge(a, a, centre, null);
    cfg.configure(view);
    view.getRealizer(loop).b(new n(1, 1));
    view.getRealizer(e4).c(new n(-2, 2));
    view.getRealizer(e1).b(new n(20, 5));
    view.getRealizer(e2).b(new n(20, 6));
    cfg.configureLayout(view);
    // centre takes e4's target (-2, 2) rather than the loop's (1, 1); right takes (20, 6) from e2,
    // and e1 follows it.
    assertEquals(new n(-2, 2), NodePort.b(centre));
    assertEquals(new n(20, 6), NodePort.b(right));
    assertEquals(new n(20, 6), source(e1));
  }

  @Test
  public void portSideIsTheNearestBorderOutsideTheCentralBoxAndTopWinsTies() {
    NodeRealizer r = view.getRealizer(a);
    r.setBounds(80, 40, 40, 20);
    NodePort p = new NodePort();
    r.addPort(p);
    NodePort.b(p, 118, 52);
    assertEquals(4, cfg.computePortSide(p));
    NodePort.b(p, 110, 55);
    assertEquals(0, cfg.computePortSide(p));
    NodePort.b(p, 111, 50);
    assertEquals(4, cfg.computePortSide(p));
    NodePort.b(p, 80, 40);
    assertEquals(1, cfg.computePortSide(p));
    NodePort.b(p, 81, 57);
    assertEquals(8, cfg.computePortSide(p));
  }

  @Test
  public void withoutPortsOnlyTheMarkerComesAndGoes() {
    // Without any ports, configure adds only the edge marker, leaves the foreign provider in place
    // and no other keys; configureLayout removes the marker and leaves the edge end at (4, 4).
    GraphView plain = new GraphView();
    Node s = plain.createNode(0, 0), t = plain.createNode(100, 0);
    Edge e = plain.createEdge(s, t);
    plain.getRealizer(e).b(new n(4, 4));
    l own = new y.e.e();
    plain.b(PortConstraintKeys.SOURCE_CONSTRAINT_KEY, own);
    cfg.setLayoutEdgePorts(true);
    cfg.configure(plain);
    assertSame(own, plain.c(PortConstraintKeys.SOURCE_CONSTRAINT_KEY));
    assertNull(plain.c(PortConstraintKeys.TARGET_CONSTRAINT_KEY));
    assertNull(plain.c(PortConstraintKeys.SOURCE_GROUP_KEY));
    assertSame(e, plain.c(NodePortLayoutConfigurator.edge2dKey).e(e));
    cfg.configureLayout(plain);
    assertNull(plain.c(NodePortLayoutConfigurator.edge2dKey));
    assertSame(own, plain.c(PortConstraintKeys.SOURCE_CONSTRAINT_KEY));
    assertEquals(new n(4, 4), plain.getRealizer(e).ic());
  }
}
