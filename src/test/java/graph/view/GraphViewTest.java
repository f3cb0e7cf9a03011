/*
 * Exercises the GraphView: realizers per node and edge, edge ordering, geometry moves, selection,
 * pruning, keep flags, names, modes, listeners, label layout, a node builder and self-loop
 * routing. A fresh view with two nodes and one edge is built before each test, and most checks
 * read back realizer state after a single view call. Listener-based tests collect events in lists
 * and compare them in order, so the order of calls inside each test matters.
 */
package graph.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;

import app.layout.edgerouter.SelfLoopRouter;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.GraphEvent;
import y.base.Node;
import y.base.NodeCursor;
import y.base.ObjectCursor;
import y.geom.Box;
import y.geom.PointDouble;
import y.layout.LabelLayoutProvider;
import y.layout.NodeLabelBase;

import org.junit.Before;
import org.junit.Test;

public class GraphViewTest {
  private GraphView view;
  private Node a, b;
  private Edge e;

  /** a centred at (0,0), b at (100,0), both 30 x 30, and an edge a -> b. */
  @Before
  public void setUp() {
    view = new GraphView();
    a = view.createNode(0, 0, "a");
    b = view.createNode(100, 0, "b");
    e = view.createEdge(a, b);
  }

  @Test
  public void elementsCarryCopiesOfTheDefaultsAndCopiesCarryTheirOwn() {
    // Each element gets its own realizer instance rather than the shared default.
    assertNotSame(view.getDefaultNodeRealizer(), view.getRealizer(a));
    assertTrue(view.getRealizer(a) instanceof ShapeNodeRealizer);
    assertTrue(view.getRealizer(e) instanceof PolyLineEdgeRealizer);
    assertSame(a, view.getRealizer(a).getNode());
    final ArrayList events = new ArrayList();
    view.addPropertyListener(new PropertyListener() {
      public void propertyChanged(ViewPropertyEvent event) {
        events.add(event);
      }
    });
    NodeRealizer old = view.getRealizer(b);
    RectRealizer replacement = new RectRealizer();
    // Replacing a realizer fires a "realizer" property event carrying the old one and binds the
    // new one to b.
    view.setRealizer(b, replacement);
    ViewPropertyEvent event = (ViewPropertyEvent) events.get(0);
    assertEquals("realizer", event.getPropertyName());
    assertSame(old, event.getOldValue());
    assertSame(b, replacement.getNode());

    // The copy has its own realizers, and its edge realizer links to the copy's node realizer, not
    // the original's.
    GraphView copy = (GraphView) view.copy();
    assertEquals(2, copy.g());
    assertEquals(1, copy.j());
    Node ca = copy.nodes().node();
    assertEquals("a", copy.getNodeName(ca));
    assertNotSame(view.getRealizer(a), copy.getRealizer(ca));
    assertSame(copy.getRealizer(copy.edges().edge()).getSourceRealizer(), copy.getRealizer(ca));
  }

  @Test
  public void edgesGoNextToTheirReferenceEdges() {
    // Out-edge order of a after both calls is before, e, first: BEFORE against e puts the new edge
    // ahead of e, while the call with null references puts first after e.
    Edge first = view.createEdge(a, null, b, null, 0, 0);
    Edge before = view.createEdge(a, e, b, e, GraphView.BEFORE, GraphView.BEFORE);
    EdgeCursor out = a.outEdges();
    assertSame(before, out.edge());
    out.next();
    assertSame(e, out.edge());
    out.next();
    assertSame(first, out.edge());
  }

  @Test
  public void geometryMovesNodesBendsAndTheWholeGraph() {
    // An empty graph reports width and height -1.
    assertEquals(new Rectangle(0, 0, -1, -1), new GraphView().getBounds());
    EdgeRealizer er = view.getRealizer(e);
    er.addPoint(50, 40);
    // a is 30 wide and centred at 0, so after the (10, 5) move its left edge is 10 - 15 = -5; b's
    // centre y goes from 0 to 5.
    view.moveNodes(view.nodes(), 10, 5);
    assertEquals(-5, view.getX(a), 0);
    assertEquals(5, view.getCenterY(b), 0);
    view.moveBends(view.getBends(), 0, 10);
    assertEquals(50, er.getBend(0).getY(), 0);
    Rectangle bounds = view.getBounds();
    // x spans a's left -5 to b's right 125; y spans the node tops at 5 - 15 = -10 to the bend at
    // 50, height 60.
    assertEquals(new Rectangle(-5, -10, 130, 60), bounds);
    // Moving the top-left corner to (0, 0) shifts everything by (5, 10), so a's x becomes 0 and
    // the bend's x goes from 50 to 55.
    Rectangle moved = view.moveGraphTo(0, 0);
    assertEquals(new Rectangle(0, 0, 130, 60), moved);
    assertEquals(0, view.getX(a), 0);
    assertEquals(55, er.getBend(0).getX(), 0);
  }

  @Test
  public void selectionCoversEveryKindOfElement() {
    assertTrue(view.isSelectionEmpty());
    EdgeRealizer er = view.getRealizer(e);
    er.addPoint(50, 50);
    NodePort port = new NodePort();
    view.getRealizer(a).addPort(port);
    view.setPortSelected(port, true);
    assertFalse(view.isSelectionEmpty());
    view.setLabelSelected(view.getRealizer(b).getLabel(), true);
    view.setEdgeSelected(e, true);
    // The box spans x 40..110 and y -10..60, reaching b and the bend at (50, 50) but not a, which
    // ends at x 15.
    view.selectBoxContent(new Rectangle(40, -10, 70, 70));
    assertEquals(1, view.getSelectedNodes().size());
    assertSame(b, view.getSelectedNodes().node());
    assertSame(er.getBend(0), view.getSelectedBends().bend());
    // A port, a label, an edge, a node and a bend are all selected at once.
    assertFalse(view.hasSingleElement());
    ObjectCursor labels = view.getSelectedLabels();
    assertSame(view.getRealizer(b).getLabel(), labels.current());
    assertSame(e, view.getSelectedEdges().edge());
    view.clearSelection();
    assertTrue(view.isSelectionEmpty());
  }

  @Test
  public void pruneSelectionRemovesSelectedPartsThenElements() {
    EdgeRealizer er = view.getRealizer(e);
    er.addPoint(50, 50);
    er.addPoint(60, 60);
    view.setBendSelected(er.getBend(0), true);
    NodeRealizer nr = view.getRealizer(a);
    nr.addPort(new NodePort());
    NodePort selectedPort = new NodePort();
    nr.addPort(selectedPort);
    selectedPort.setSelected(true);
    Node c = view.createNode(200, 0);
    view.setNodeSelected(c, true);
    final ArrayList changed = new ArrayList();
    view.setLayoutListener(new GraphView.UpdateListener() {
      public void onNodesChanged(GraphView v, NodeCursor nodes) {
        changed.add(nodes.node());
      }

      public void onEdgesChanged(GraphView v, EdgeCursor edges) {
        changed.add(edges.edge());
      }
    });
    // Pruning drops the selected bend at (50, 50), the selected port and node c, leaving the
    // unselected bend and port.
    view.pruneSelection();
    assertEquals(2, view.g());
    assertEquals(1, er.getBendCount());
    assertEquals(60, er.getBend(0).getX(), 0);
    assertEquals(1, nr.getPortCount());
    // The layout listener sees one node callback and one edge callback.
    assertEquals(2, changed.size());
  }

  @Test
  public void keepFlagsChooseWhatSurvivesAnEdgeReset() {
    EdgeRealizer er = view.getRealizer(e);
    er.addPoint(50, 40);
    er.setSourcePoint(new PointDouble(5, 5));
    NodePort port = new NodePort();
    view.getRealizer(b).addPort(port);
    NodePort.setTargetPort(port, er);
    er.setLabelText("e");
    Box box = er.getLabel(0).getBox();

    // Bends, the source point and the label box survive; the target port link does not.
    view.setEdgeKeepFlags(e, GraphView.KEEP_BENDS | GraphView.KEEP_LABELS);
    assertEquals(1, er.getBendCount());
    assertEquals(new PointDouble(5, 5), er.getSourcePoint());
    assertNull(NodePort.getTargetPort(er));
    assertEquals(box.x, er.getLabel(0).getBox().x, 1e-9);

    NodePort.setTargetPort(port, er);
    // With only ports kept, the bend is gone and the source point is back at (0, 0).
    view.setEdgeKeepFlags(e, GraphView.KEEP_PORTS);
    assertEquals(0, er.getBendCount());
    assertEquals(new PointDouble(0, 0), er.getSourcePoint());
    assertSame(port, NodePort.getTargetPort(er));
  }

  @Test
  public void namesAreTheFirstLabelTexts() {
    view.setNodeName(a, "first");
    assertEquals("first", view.getRealizer(a).getLabel(0).getText());
    // An edge with no label has no name.
    assertNull(view.getEdgeName(e));
    view.setEdgeName(e, "link");
    assertEquals("link", view.getEdgeName(e));
  }

  /**
   * Records how often each mode callback runs and the last area passed to updateView.
   */
  private static class CountingMode implements RefreshMode {
    int resets, refreshes;
    double[] area;

    public void reset() {
      resets++;
    }

    public void updateView(double x, double y, double width, double height) {
      area = new double[] {x, y, width, height};
    }

    public void refresh() {
      refreshes++;
    }
  }

  @Test
  public void modesAreKeptInOrderAndTheFirstIsActiveByDefault() {
    CountingMode first = new CountingMode(), second = new CountingMode();
    assertNull(view.getActiveMode());
    view.addMode(first);
    view.addMode(second);
    // The first mode added becomes active without a call to setActiveMode.
    assertSame(first, view.getActiveMode());
    view.setActiveMode(second);
    view.refreshActiveMode();
    assertEquals(1, second.refreshes);
    view.removeMode(second);
    // Removing the active mode makes the first mode active again.
    assertSame(first, view.getActiveMode());
    view.resetModes();
    assertEquals(1, first.resets);
    // a is 30 wide centred at 0, so the active mode is told an area starting at x -15 with width
    // 30.
    view.getRealizer(a).updateGraphBounds();
    assertEquals(-15, first.area[0], 0);
    assertEquals(30, first.area[2], 0);
  }

  @Test
  public void listenersHearCreationBatchesAndViewChanges() {
    final ArrayList events = new ArrayList();
    view.addListener(new GraphListener() {
      public void onGraphEvent(GraphEvent event) {
        events.add(Byte.valueOf(event.getType()));
      }
    });
    Node c = view.createNode();
    view.createEdge(a, c);
    view.deselectNodes();
    // Creating the node and the edge give the first two codes; the deselectNodes call adds the
    // last two.
    assertEquals("[0, 1, 12, 13]", events.toString());
    final ArrayList changes = new ArrayList();
    view.addViewListener(new ViewListener() {
      public void viewChanged(ViewChangeEvent event) {
        changes.add(event.getSource());
      }
    });
    view.setNodeSelected(c, true);
    // Selecting an already selected node fires no second view event.
    view.setNodeSelected(c, true);
    assertEquals(1, changes.size());
    assertSame(c, changes.get(0));
  }

  @Test
  public void listenersHearEachRemovalWithItsElement() {
    final ArrayList events = new ArrayList();
    view.addListener(new GraphListener() {
      public void onGraphEvent(GraphEvent event) {
        assertSame(view, event.getGraph());
        // Only event types 2 and above are recorded, with their element when there is one.
        if (event.getType() < 2) return;
        events.add(Integer.valueOf(event.getType()));
        if (event.getData() != null) events.add(event.getData());
      }
    });
    view.removeNode(a);
    Node c = view.createNode(), d = view.createNode();
    Edge cd = view.createEdge(c, d);
    view.removeEdge(cd);
    NodePort port = new NodePort();
    view.getRealizer(c).addPort(port);
    Edge pq = view.createEdge(c, d);
    port.e(pq);
    NodePort.g(port);
    Edge rs = view.createEdge(c, d);
    view.setNodeSelected(c, true);
    view.pruneSelection();
    // Removing a removes e first. The pq removal comes from the NodePort.g call, and pruning c
    // removes rs before c, between the 12 and 13 entries.
    assertEquals(Arrays.asList(3, e, 2, a, 3, cd, 3, pq, 12, 3, rs, 2, c, 13), events);
  }

  @Test
  public void labelLayouterAddsCreatesAndRemovesLabels() {
    LabelLayoutProvider layouter = view.createLabelLayouter();
    // A created label keeps the box it was given, and a label already on a must not be added to b.
    NodeLabelBase created = layouter.createLabel(a, new Box(20, -10, 40, 20));
    layouter.addLabel(a, created);
    NodeLabelBase[] labels = view.getNodeLabels(a);
    assertEquals(2, labels.length);
    Box box = ((NodeLabel) labels[1]).getBox();
    assertEquals(20, box.x, 1e-9);
    assertEquals(40, box.getWidth(), 1e-9);
    assertSame(a, view.getOwnerNode(created));
    try {
      layouter.addLabel(b, created);
      fail();
    } catch (IllegalArgumentException ex) {
      assertEquals("NodeLabelLayout already added!", ex.getMessage());
    }
    layouter.removeLabel(a, created);
    assertEquals(1, view.getNodeLabels(a).length);
    y.layout.EdgeLabelBase edgeLabel = layouter.createLabel(e, new Box(40, 10, 10, 10));
    layouter.addLabel(e, edgeLabel);
    assertEquals(40, ((EdgeLabel) view.getEdgeLabels(e)[0]).getBox().x, 1e-9);
  }

  @Test
  public void nodeBuilderCreatesSelectsAndReports() {
    final ArrayList reported = new ArrayList();
    view.setLayoutListener(new GraphView.UpdateListener() {
      public void onNodesChanged(GraphView v, NodeCursor nodes) {
        reported.add(nodes.node());
      }

      public void onEdgesChanged(GraphView v, EdgeCursor edges) {
      }
    });
    // Built at (40, 60), the node is selected by default, named "2" and reported to the layout
    // listener; passing false leaves it unselected.
    Node v = view.createNodeBuilder(40, 60).build();
    assertEquals(40, view.getCenterX(v), 0);
    assertTrue(view.isNodeSelected(v));
    assertEquals("2", view.getNodeName(v));
    assertSame(v, reported.get(0));
    assertFalse(view.isNodeSelected(view.createNodeBuilder(0, 0, false).build()));
  }

  @Test
  public void selfLoopRoutingMovesTheLoopRealizer() {
    Edge loop = view.createEdge(a, a);
    new SelfLoopRouter().routeSelfLoops(view);
    EdgeRealizer er = view.getRealizer(loop);
    assertTrue(er.getBendCount() > 0);
    // a is 30 high and centred at y 0, so the first bend lies outside its box above or below.
    assertTrue(er.getBend(0).getY() > 15 || er.getBend(0).getY() < -15);
  }
}
