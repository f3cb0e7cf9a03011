/*
 * Exercises TreeLayouter on one seven-node tree that is rebuilt before each test. The tests cover
 * the default, left and down policies, node labels, sibling grouping and compaction switched off.
 * Assertions compare nodes relative to each other through cx and bottom, and check that data
 * stored under TreeRouter keys is gone after layout. The private PortPlacer is driven directly
 * through reflection. Two tests change the structure: one gives d a second parent, and one adds a
 * cycle that must be rejected.
 */
package tree.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Constructor;

import app.layout.edgerouter.LayoutGraph;
import y.base.Edge;
import y.base.GraphStructureException;
import y.base.Node;
import y.base.NodeDataMap;
import y.geom.RectDouble;
import y.j.l;
import y.j.n;
import y.layout.DefaultLayoutGraph;

import org.junit.Before;
import org.junit.Test;

public class TreeLayouterTest {
  private DefaultLayoutGraph graph;
  private Node r, a, b, c, d, e, f;

  /** Root r with children a, b, c; b has the children d, e, f. All 30 x 30. */
  @Before
  public void setUp() {
    // Rebuilt before each test, so a test may change sizes, labels or edges freely.
    graph = new DefaultLayoutGraph();
    r = graph.createNode();
    a = child(r);
    b = child(r);
    c = child(r);
    d = child(b);
    e = child(b);
    f = child(b);
  }

  private Node child(Node parent) {
    Node v = graph.createNode();
    graph.createEdge(parent, v);
    return v;
  }

  private double cx(Node v) {
    return graph.q(v).b;
  }

  private double bottom(Node v) {
    return graph.o(v) + graph.y(v);
  }

  @Test
  public void balancedDefaultsPlaceCentredLayersAndCompact() {
    graph.b(r, 30, 60);
    new TreeLayouter().layout(graph);
    // Every edge's target must start below its source's bottom.
    for (y.base.EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      assertTrue(graph.o(ec.edge().target()) > bottom(ec.edge().source()));
    }
    assertEquals(graph.o(d), graph.o(f), 0);
    // b's leaves are 30 wide, so taking 30 off the difference between neighbours leaves the 20 of
    // spacing.
    assertEquals(20, graph.v(e) - graph.v(d) - 30, 0);
    assertEquals(20, graph.v(f) - graph.v(e) - 30, 0);
    // A parent sits midway between its first and last child: r over a and c, b over d and f.
    assertEquals((cx(a) + cx(c)) / 2, cx(r), 0);
    assertEquals((cx(d) + cx(f)) / 2, cx(b), 0);
    // the layers sit on a grid of the tall root plus 40; compaction closes the lower gap to 40 too
    assertEquals(40, graph.o(a) - bottom(r), 0);
    assertEquals(40, graph.o(d) - bottom(b), 0);
  }

  @Test
  public void leftPolicyWithLabelsStacksTheLeafFanLeftAndLeavesNoData() {
    // The label is 10 high; the 52 expected below is 2 of gap, those 10 and the 40 of layer
    // spacing.
    graph.addNodeLabelBox(r, new RectDouble(0, 0, 30, 10));
    TreeLayouter layouter = new TreeLayouter();
    layouter.setPolicy(TreeLayouter.POLICY_LEFT);
    layouter.setNodeLabeling(true);
    layouter.layout(graph);
    // r's label is placed 2 below it, and its children keep 40 below the label
    assertEquals(52, graph.o(a) - bottom(r), 0);
    // b's leaves stand in a column to its left, the layer spacing apart, entered from their right side
    Node[] leaves = {d, e, f};
    for (int index = 0; index < 3; index++) {
      assertEquals(graph.v(b), graph.v(leaves[index]) + 30, 0);
      // The first leaf is measured from b's bottom, and each later leaf from the leaf above it.
      double above = index == 0 ? bottom(b) : bottom(leaves[index - 1]);
      assertEquals(40, graph.o(leaves[index]) - above, 0);
      Edge edge = leaves[index].firstInEdge();
      // 15 is half a leaf's width of 30.
      assertEquals(new n(15, 0), graph.v(edge));
      assertEquals(new n(cx(b), graph.q(leaves[index]).e), graph.k(edge).h(0));
    }
    // Nothing the layouter stores under these keys may outlive layout.
    assertNull(graph.getData(TreeRouter.NODE_SETTINGS_KEY));
    assertNull(graph.getData(TreeRouter.CHILD_ORDER_KEY));
    assertNull(graph.getData(TreeRouter.EDGE_ROLE_KEY));
  }

  @Test
  public void portPlacerSetsInAndOutPorts() throws Exception {
    graph.b(b, 40, 20);
    NodeDataMap settings = graph.newNodeDataMap();
    // Only b gets TreeSettings, with default styles for both ends.
    settings.set(b, new TreeSettings(RoutedPortData.Style.DEFAULT, RoutedPortData.Style.DEFAULT));
    graph.putData(TreeRouter.NODE_SETTINGS_KEY, settings);
    // PortPlacer is a private nested class, so it is reached through its byte, byte constructor
    // with setAccessible.
    Constructor make = Class.forName("tree.layout.TreeLayouter$PortPlacer").getDeclaredConstructor(byte.class, byte.class);
    make.setAccessible(true);
    // in-edge at b's end on the right of its box, out-edges spread from both ends of the bottom inwards
    ((PortAssigner) make.newInstance((byte) 1, (byte) 3)).placePort(graph, b);
    // The 20 and 10 in these ports are half of the 40 and 20 given for b above; d, e and f get
    // -10, 10 and 0, so the outer two come first.
    assertEquals(new n(20, 0), graph.v(b.firstInEdge()));
    assertEquals(new n(-10, 10), graph.o(d.firstInEdge()));
    assertEquals(new n(10, 10), graph.o(e.firstInEdge()));
    assertEquals(new n(0, 10), graph.o(f.firstInEdge()));
  }

  @Test
  public void nodeWithTwoParentsTakesTheNonTreePathOnce() {
    // c -> d gives d a second parent, so the graph is no longer a tree, yet isApplicable still
    // accepts it.
    Edge second = graph.createEdge(c, d);
    TreeLayouter layouter = new TreeLayouter();
    layouter.setCompactNodes(false);
    assertTrue(layouter.isApplicable(graph));
    layouter.layout(graph);
    // The graph has 7 nodes and 7 edges both before and after layout, and d keeps both of its
    // in-edges.
    assertEquals(7, graph.j());
    assertEquals(6, second.db());
    assertEquals(2, d.inDegree());
    // the label strip of width 20 below b comes before the layer spacing
    assertEquals(60, graph.o(d) - bottom(b), 0);
    assertNull(graph.getData(TreeRouter.LABEL_DESCRIPTOR_KEY));
  }

  @Test
  public void cyclesAreRejected() {
    TreeLayouter layouter = new TreeLayouter();
    assertTrue(layouter.isApplicable(graph));
    // d -> r closes the cycle r -> b -> d -> r.
    graph.createEdge(d, r);
    assertFalse(layouter.isApplicable(graph));
    try {
      layouter.layout(graph);
      fail();
    } catch (GraphStructureException ex) {
      // The exact message is checked, not only the exception type.
      assertEquals("Graph is not a tree", ex.getMessage());
    }
  }

  @Test
  public void balancedPolicyPutsTheWidestChildInTheMiddle() {
    // Only f is widened, to 50, which makes it the widest of b's children; POLICY_DOWN must centre
    // it under b although it was created last.
    graph.b(f, 50, 30);
    TreeLayouter layouter = new TreeLayouter();
    layouter.setPolicy(TreeLayouter.POLICY_DOWN);
    layouter.layout(graph);
    assertEquals(cx(r), cx(b), 0);
    assertEquals(cx(b), cx(f), 0);
  }

  @Test
  public void compactionKeepsTheLayerGapBesideASiblingColumn() {
    TreeLayouter layouter = new TreeLayouter();
    layouter.setNodeGroupType(TreeLayouter.NODE_GROUP_SIBLING);
    layouter.layout(graph);
    assertEquals(40, graph.o(a) - bottom(r), 0);
    // With sibling grouping, e stands below d with a gap of 20, while a still keeps 40 below r.
    assertEquals(20, graph.o(e) - bottom(d), 0);
  }

  @Test
  public void labelBelowItsNodeGetsItsRoomOnce() {
    // This label is 10 high and offset 35 in its box; the expected 52 equals the left-policy
    // test's, so its room is added only once.
    graph.addNodeLabelBox(b, new RectDouble(0, 35, 30, 10));
    TreeLayouter layouter = new TreeLayouter();
    layouter.setNodeLabeling(true);
    layouter.i(graph);
    assertEquals(52, graph.o(d) - bottom(b), 0);
  }
}
