/*
 * Drives the label edit mode with synthetic mouse events on an editor view and checks label
 * placement, snapping, highlighting, selection, cursors, mode resets and repaint regions. setUp
 * installs the edit mode first and a second mode that only counts resets, so the count shows
 * whether the edit mode reset the modes when an edit ended. Helpers convert world coordinates to
 * screen pixels using the current zoom and origin, so a test that changes the view must do so
 * before sending events.
 */
package graph.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

import y.base.Edge;
import y.base.Node;
import y.geom.PointDouble;
import y.layout.EdgeLabelModel;

import org.junit.Before;
import org.junit.Test;

public class LabelEditModeTest {
  private static final int DRAG = InputEvent.BUTTON1_DOWN_MASK;
  private static final DiscreteLabelModel DISCRETE = new DiscreteLabelModel();

  private GraphView graph;
  private EditorView view;
  private LabelEditMode mode;
  /**
   * Incremented by the second mode's reset, so it counts commits that reset every mode.
   */
  private int resets;

  /** A view at zoom 2 (snap distance 5 world units) with an edit mode and a mode that counts resets. */
  @Before
  public void setUp() {
    graph = new GraphView();
    view = new EditorView(graph);
    view.setView(2, 0, 0);
    mode = new LabelEditMode(view);
    graph.addMode(mode);
    graph.addMode(new Mode() {
      public void reset() {
        resets++;
      }

      public void updateView(double x, double y, double width, double height) {
      }
    });
  }

  /** A 60 x 40 node centred at (x, y) whose 20 x 10 label sits at its centre under the discrete model. */
  private NodeLabel discreteLabel(double x, double y) {
    Node v = graph.createNode(x, y, 60, 40, "label");
    NodeLabel label = graph.getRealizer(v).getLabel();
    // Zero insets make the label box equal its 20 x 10 content, so centres in the assertions are
    // exact.
    label.setInsets(new Insets(0, 0, 0, 0));
    label.setContentSize(20, 10);
    label.setModelParameter(DISCRETE, Integer.valueOf(4));
    return label;
  }

  private void mouse(int id, double x, double y, int modifiers) {
    // Drag events carry no button, while press and release carry button 1. World x 137 at zoom 2
    // and origin 0 becomes screen x 274.
    int button = id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
    view.dispatchEvent(new MouseEvent(view, id, 0, modifiers, (int) Math.round((x - view.toWorldX(0)) * view.getZoom()),
        (int) Math.round((y - view.toWorldY(0)) * view.getZoom()), 1, false, button));
  }

  private static void assertAt(double x, double y, YLabel label) {
    PointDouble c = label.getLayout().getCenter();
    assertEquals(x, c.x, 1e-9);
    assertEquals(y, c.y, 1e-9);
  }

  @Test
  public void draggedNodeLabelFollowsSnapsAndTakesTheNearestCandidate() {
    NodeLabel label = discreteLabel(100, 100);
    Node v = label.getNode();
    mouse(MouseEvent.MOUSE_PRESSED, 100, 100, DRAG);
    assertTrue(mode.isEditing());
    assertEquals(Cursor.MOVE_CURSOR, view.getCursor().getType());
    mouse(MouseEvent.MOUSE_DRAGGED, 115, 112, DRAG);
    // At (115, 112) the nearest candidate, the centre at (100, 100), is about 19 away, beyond the
    // snap distance, so the label follows the pointer.
    assertAt(115, 112, label);
    assertTrue(NodeHighlighter.isHighlighted(graph, v));
    // the east candidate is centred at (140, 100), 4.2 away
    mouse(MouseEvent.MOUSE_DRAGGED, 137, 103, DRAG);
    assertAt(140, 100, label);
    // Releasing commits the snapped candidate and clears highlight, selection, edit state and
    // cursor, resetting the modes once.
    mouse(MouseEvent.MOUSE_RELEASED, 137, 103, 0);
    assertSame(DISCRETE, label.getModel());
    assertEquals(Integer.valueOf(5), label.modelParameter);
    assertAt(140, 100, label);
    assertFalse(NodeHighlighter.isHighlighted(graph, v));
    assertFalse(label.isSelected());
    assertFalse(mode.isEditing());
    assertEquals(1, resets);
    assertEquals(Cursor.DEFAULT_CURSOR, view.getCursor().getType());
  }

  @Test
  public void withTheModifierHeldTheLabelDoesNotSnap() {
    NodeLabel discrete = discreteLabel(100, 100);
    mouse(MouseEvent.MOUSE_PRESSED, 100, 100, DRAG | InputEvent.CTRL_DOWN_MASK);
    mouse(MouseEvent.MOUSE_DRAGGED, 137, 103, DRAG | InputEvent.CTRL_DOWN_MASK);
    // With CTRL held the label stays at the raw pointer (137, 103) instead of the east candidate.
    assertAt(137, 103, discrete);
    mouse(MouseEvent.MOUSE_RELEASED, 137, 103, InputEvent.CTRL_DOWN_MASK);

    Node w = graph.createNode(300, 100, 60, 40, "free");
    NodeLabel free = graph.getRealizer(w).getLabel();
    mouse(MouseEvent.MOUSE_PRESSED, 300, 100, DRAG | InputEvent.CTRL_DOWN_MASK);
    mouse(MouseEvent.MOUSE_DRAGGED, 323, 93, DRAG | InputEvent.CTRL_DOWN_MASK);
    mouse(MouseEvent.MOUSE_RELEASED, 323, 93, InputEvent.CTRL_DOWN_MASK);
    assertTrue(free.getModel() instanceof FreeNodeLabelModel);
    // This label has no discrete model, so it ends under a free model with the offset (23, -7)
    // from the node centre (300, 100) to (323, 93).
    assertEquals(new PointDouble(23, -7), free.modelParameter);
  }

  @Test
  public void edgeLabelDragDrawsTheCandidatesAndSelectsTheEdge() {
    // Zoom 4 with origin (-20, -20): world x maps to (x + 20) * 4, so the painted image covers
    // world x -20..220 and y -20..20.
    view.setView(4, -20, -20);
    graph.removeMode(mode);
    mode = new LabelEditMode(view) {
      protected byte chooseEdgeType(EdgeLabelModel model) {
        return 1;
      }
    };
    graph.setActiveMode(mode);
    Edge e = graph.createEdge(graph.createNode(0, 0), graph.createNode(200, 0));
    EdgeRealizer er = graph.getRealizer(e);
    EdgeLabel label = er.createEdgeLabel();
    er.addLabel(label);
    label.setInsets(new Insets(0, 0, 0, 0));
    label.setContentSize(20, 10);
    label.setModelParameter(DISCRETE, Integer.valueOf(4));
    mouse(MouseEvent.MOUSE_PRESSED, 100, 0, DRAG);
    // candidate 8, three quarters along and below the line, is centred at (150, 7)
    mouse(MouseEvent.MOUSE_DRAGGED, 150, 9, DRAG);
    assertAt(150, 7, label);
    // Dragging an edge label selects its edge.
    assertTrue(er.isSelected());

    BufferedImage image = new BufferedImage(960, 160, BufferedImage.TYPE_INT_RGB);
    view.setSize(960, 160);
    view.paintComponent(image.getGraphics());
    // left sides: candidate 0 (thin, 4 px) at screen x 240, candidate 8 (thick, 12 px) at screen x 640
    assertEquals(0x333333, image.getRGB(240, 52) & 0xffffff);
    assertEquals(0xffffff, image.getRGB(236, 52) & 0xffffff);
    assertEquals(0x333333, image.getRGB(640, 108) & 0xffffff);
    assertEquals(0x333333, image.getRGB(636, 108) & 0xffffff);
  }

  @Test
  public void modelListenerTakesOverDraggingAndCommitting() {
    final ArrayList events = new ArrayList();
    // A model that is its own edit listener takes over: the label stays put while dragging, and
    // onEnd places it at x - 100 from the release point.
    class Editing extends FreeNodeLabelModel implements LabelEditMode.EditorProvider, LabelEditMode.LabelEditListener {
      public LabelEditMode.LabelEditListener getListener() {
        return this;
      }

      public void onStart(LabelEditMode.LabelEditEvent evt) {
        events.add(evt);
      }

      public void onDrag(LabelEditMode.LabelEditEvent evt) {
        events.add(evt);
      }

      public void onEnd(LabelEditMode.LabelEditEvent evt) {
        events.add(evt);
        ((NodeLabel) evt.getLabel()).setModelParameter(this, new PointDouble(evt.getX() - 100, 0));
      }

      public void onCancel() {
        events.add("cancel");
      }
    }
    Node v = graph.createNode(100, 100, 60, 40, "label");
    NodeLabel label = graph.getRealizer(v).getLabel();
    Editing model = new Editing();
    label.setModelParameter(model, new PointDouble(0, 0));
    mouse(MouseEvent.MOUSE_PRESSED, 100, 100, DRAG | InputEvent.SHIFT_DOWN_MASK);
    mouse(MouseEvent.MOUSE_DRAGGED, 110, 104, DRAG | InputEvent.SHIFT_DOWN_MASK);
    assertAt(100, 100, label);
    mouse(MouseEvent.MOUSE_RELEASED, 120, 104, InputEvent.SHIFT_DOWN_MASK);

    assertEquals(3, events.size());
    double[] xs = {100, 110, 120};
    for (int i = 0; i < 3; i++) {
      LabelEditMode.LabelEditEvent evt = (LabelEditMode.LabelEditEvent) events.get(i);
      assertSame(label, evt.getLabel());
      assertSame(mode, evt.getSource());
      assertEquals(xs[i], evt.getX(), 0);
      assertEquals(i == 0 ? 100 : 104, evt.getY(), 0);
      // The release event no longer carries the button mask.
      assertEquals(InputEvent.SHIFT_DOWN_MASK | (i < 2 ? DRAG : 0), evt.getModifiers());
      assertTrue(evt.isCandidateHit());
    }
    assertSame(model, label.getModel());
    // onEnd received x 120, so the parameter (20, 0) puts the centre at (120, 100).
    assertAt(120, 100, label);
    assertEquals(1, resets);
  }

  @Test
  public void pressBesideEveryLabelStartsNoEdit() {
    NodeLabel label = discreteLabel(100, 100);
    // The label box spans x 90..110 and y 95..105, so (125, 115) misses it and the drag and
    // release that follow change nothing.
    mouse(MouseEvent.MOUSE_PRESSED, 125, 115, DRAG);
    assertFalse(mode.isEditing());
    mouse(MouseEvent.MOUSE_DRAGGED, 140, 100, DRAG);
    mouse(MouseEvent.MOUSE_RELEASED, 140, 100, 0);
    assertEquals(Integer.valueOf(4), label.modelParameter);
    assertFalse(label.isSelected());
    assertFalse(NodeHighlighter.isHighlighted(graph, label.getNode()));
    assertEquals(Cursor.DEFAULT_CURSOR, view.getCursor().getType());
    assertEquals(0, resets);
  }

  @Test
  public void secondPressDuringADragCommitsWhereTheLabelWasDragged() {
    NodeLabel label = discreteLabel(100, 100);
    mouse(MouseEvent.MOUSE_PRESSED, 100, 100, DRAG);
    mouse(MouseEvent.MOUSE_DRAGGED, 100, 122, DRAG);
    // A second press during the drag commits at the dragged spot, 3 from the south candidate and
    // so within the snap distance.
    mouse(MouseEvent.MOUSE_PRESSED, 100, 122, DRAG | InputEvent.BUTTON3_DOWN_MASK);
    assertFalse(mode.isEditing());
    // the south candidate, centred at (100, 125)
    assertEquals(Integer.valueOf(7), label.modelParameter);
  }

  @Test
  public void candidateRepaintAreaCoversFractionalCandidateBoxes() {
    final ArrayList dirty = new ArrayList();
    RepaintManager old = RepaintManager.currentManager(view);
    // Swaps in a manager that records dirty regions; the finally block restores the old one.
    RepaintManager.setCurrentManager(new RepaintManager() {
      public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
        dirty.add(new Rectangle(x, y, w, h));
      }
    });
    try {
      view.setView(1, 0, 0);
      // The fractional centre 100.9 checks that the repaint region is rounded outward rather than
      // cut short.
      discreteLabel(100.9, 100);
      dirty.clear();
      mouse(MouseEvent.MOUSE_PRESSED, 100.9, 100, DRAG);
    } finally {
      RepaintManager.setCurrentManager(old);
    }
    // candidates span x 50.9 .. 150.9; with the thick stroke's 3 around, 47.9 .. 153.9
    boolean covered = false;
    for (int i = 0; i < dirty.size(); i++) {
      Rectangle r = (Rectangle) dirty.get(i);
      covered |= r.x <= 47 && r.x + r.width >= 154;
    }
    assertTrue(dirty.toString(), covered);
  }
}
