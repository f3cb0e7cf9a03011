/*
 * Tests the edge label model sb on one edge with a single bend, whose clipped path the setUp
 * comment gives. The tests cover placement by the nine presets, candidate lists, and the inverse
 * search from a box back to a parameter, also in mirrored mode. They also cover the clipping and
 * box-segment tests the model uses, and finally a view EdgeLabel used as a label layout. place
 * feeds the fixed size SIZE, the edge, and its wd and pc values to the model, and assertCentre
 * compares box centres.
 */
package y.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.layout.edgerouter.EdgeLabelLayout;
import graph.view.EdgeLabel;
import graph.view.EdgeRealizer;
import graph.view.GraphView;
import y.base.Edge;
import y.base.Node;
import y.j.j;
import y.j.m;
import y.j.n;
import y.layout.LabelCandidate;

import org.junit.Before;
import org.junit.Test;

public class sbTest {
  /**
   * One label size for every place call: 40 wide and 20 high.
   */
  private static final j SIZE = new j(40, 20);
  private final sb model = new sb();
  private EdgeRealizer edge;

  /** Nodes 30 x 30 centred at (0,0) and (100,100), an edge between them bent at (100,0): clipped, (15,0)-(100,0)-(100,85). */
  @Before
  public void setUp() {
    GraphView view = new GraphView();
    Node a = view.createNode(0, 0, "a"), b = view.createNode(100, 100, "b");
    Edge e = view.createEdge(a, b);
    edge = view.getRealizer(e);
    edge.addPoint(100, 0);
  }

  private m place(Object parameter) {
    return model.b(SIZE, edge, edge.wd(), edge.pc(), parameter);
  }

  private static void assertCentre(double x, double y, m box) {
    assertEquals(x, box.ge().b, 1e-9);
    assertEquals(y, box.ge().e, 1e-9);
  }

  @Test
  public void presetsPlaceTheLabelAtTheEndsAndTheMiddleOfTheFirstSegmentOnEitherSide() {
    // Presets 0 to 2 sit at the source end (15, 0), 3 to 5 at the target end (100, 85), and 6 to 8
    // at the first segment's middle, (15 + 100) / 2 = 57.5. The side offsets are 20 across the
    // horizontal segment and 30 across the vertical one: half the label's height or width, plus
    // 10.
    double[][] centres = {{15, 0}, {15, 20}, {15, -20}, {100, 85}, {70, 85}, {130, 85}, {57.5, 0}, {57.5, 20}, {57.5, -20}};
    for (int i = 0; i < 9; i++) assertCentre(centres[i][0], centres[i][1], place(model.getPresetParameter(i)));
    // A null parameter places the label like preset 0.
    assertCentre(15, 0, place(null));
    m box = place(model.getPresetParameter(sb.MIDDLE_RIGHT));
    assertEquals(37.5, box.yd(), 1e-9);
    assertEquals(30, box.ce(), 1e-9);
    assertEquals(-1, box.wd(), 0);

    // A minimal EdgeLabelLayout whose parameter is MIDDLE_ON_EDGE and whose size matches SIZE, so
    // its candidates can be compared with the presets.
    EdgeLabelLayout label = new EdgeLabelLayout() {
      public Object zb() {
        return model.getPresetParameter(sb.MIDDLE_ON_EDGE);
      }

      public double getWidth() {
        return 40;
      }

      public double getHeight() {
        return 20;
      }
    };
    // The candidates keep the parameter's place and vary only the side: on the edge first, then
    // side 2 below it and side 1 above it.
    y.b.cb candidates = model.b(label, edge, edge.wd(), edge.pc());
    assertEquals(3, candidates.size());
    byte[] sides = {0, 2, 1};
    double[] y = {0, 20, -20};
    for (int i = 0; i < 3; i++) {
      LabelCandidate c = (LabelCandidate) candidates.get(i);
      assertEquals(sides[i], ((sb._b) c.getValue()).getSide());
      assertCentre(57.5, y[i], c.getBox());
    }
  }

  @Test
  public void theInverseFindsAParameterThatPlacesTheLabelAtTheBoundsAgain() {
    // For each preset, the parameter found from its box must place the label on that same box
    // within 1e-9.
    for (int i = 0; i < 9; i++) {
      m bounds = place(model.getPresetParameter(i));
      assertTrue("preset " + i, m.b(bounds, place(model.b(bounds, edge, edge.wd(), edge.pc())), 1e-9));
    }
    // Mirrored: preset 4 lands on side 1's place; the search gives side 2 back, which the mirrored model puts there.
    model.setMirrored(true);
    m bounds = place(model.getPresetParameter(sb.END_RIGHT));
    assertCentre(130, 85, bounds);
    sb._b found = (sb._b) model.b(bounds, edge, edge.wd(), edge.pc());
    assertEquals(2, found.getSide());
    assertTrue(m.b(bounds, place(found), 1e-9));
    assertEquals(2, ((sb._b) model.c(bounds, edge, edge.wd(), edge.pc())).getSide());
    try {
      // A NaN coordinate makes the search throw IllegalArgumentException.
      model.b(new m(0, Double.NaN, 40, 20, 0, -1), edge, edge.wd(), edge.pc());
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void aFarBoxGetsTheNearestPlaceAndANonFixedDistance() {
    // Off the path above the middle of the first segment, its lower side 30 above it: side 1 at distance 30.
    sb._b found = (sb._b) model.b(new m(37.5, -30, 40, 20, 0, -1), edge, edge.wd(), edge.pc());
    assertEquals(1, found.getSide());
    assertEquals(0.5, found.getRatio(), 1e-9);
    assertEquals(30, found.getDistance(), 1e-9);
    // Right of and below the end of the last segment: nearest is beside its end, the ratio held at 1.
    found = (sb._b) model.b(new m(230, 130, 40, 20, 0, -1), edge, edge.wd(), edge.pc());
    assertEquals(1, found.getIndex());
    assertEquals(1, found.getRatio(), 0);
    assertEquals(1, found.getSide());
    assertCentre(250, 85, place(found));
  }

  @Test
  public void clippedPathAndSegmentTests() {
    y.j.Polyline path = y.h.RouteClipper.clip(edge, edge.wd(), edge.pc(), 0);
    assertEquals(3, path.k());
    assertEquals(new n(15, 0), path.b(0).hd());
    assertEquals(new n(100, 85), path.b(1).ed());
    // Turned by 90 degrees (up (1,0)): it covers x 0..20, y 0..40.
    m turned = new m(0, 0, 40, 20, 1, 0);
    // A vertical segment at x 10 from y 30 to 50 enters the box, which ends at y 40.
    assertTrue(m.c(turned, new y.j.h(new n(10, 30), new n(10, 50)), 0));
    // A horizontal segment that starts at x 30 lies wholly to the right of the box's edge at x 20.
    assertFalse(m.c(turned, new y.j.h(new n(30, 10), new n(50, 10)), 0));
    // Starting at x 21, the segment is 1 away from the box, and the last argument of 1 lets that
    // gap count as a hit.
    assertTrue(m.c(turned, new y.j.h(new n(21, 10), new n(50, 10)), 1));
  }

  @Test
  public void theViewsEdgeLabelIsALabelLayout() {
    GraphView view = new GraphView();
    // Nodes are 40 by 40 at (0,0) and (200,100), with bends at (100,0) and (100,100); the first
    // segment runs from the source border at x 20 to x 100, with its middle at 60.
    Node s = view.createNode(0, 0, 40, 40, "s"), t = view.createNode(200, 100, 40, 40, "t");
    EdgeRealizer r = view.getRealizer(view.createEdge(s, t));
    r.addPoint(100, 0);
    r.addPoint(100, 100);
    EdgeLabel label = new EdgeLabel();
    r.addLabel(label);
    label.setContentSize(36, 16);
    label.setModelParameter(model.getPresetParameter(sb.MIDDLE_ON_EDGE));
    y.b.cb candidates = model.b(label, r, r.wd(), r.pc());
    assertEquals(3, candidates.size());
    // All three boxes are 40 by 20 around x 60, so they start at 60 - 20 = 40. On the edge they
    // span y -10 to 10; the distance of 10 moves side 2 down to 10 to 30 and side 1 up to -30 to
    // -10.
    String[] boxes = {"[40.0, -10.0, 40.0 x 20.0]", "[40.0, 10.0, 40.0 x 20.0]", "[40.0, -30.0, 40.0 x 20.0]"};
    for (int i = 0; i < 3; i++) {
      LabelCandidate c = (LabelCandidate) candidates.get(i);
      sb._b value = (sb._b) c.getValue();
      assertEquals(boxes[i], c.getBounds().toString());
      assertEquals("0 0.5 10.0 " + new byte[] {0, 2, 1}[i], value.getIndex() + " " + value.getRatio() + " " + value.getDistance() + " " + value.getSide());
    }
  }
}
