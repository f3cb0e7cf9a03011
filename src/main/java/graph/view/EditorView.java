/*
 * Paints a GraphView on a Swing canvas and passes mouse input to the graph's active mode. Each
 * press, drag, move and release goes through mode(), which forwards it only while the active mode
 * is an InputMode; that mode turns pixels into world coordinates with toWorldX and toWorldY. The
 * zoom and the world point at the upper-left corner (viewX, viewY) are shared by those
 * conversions, by repaintWorld and by paintComponent, which is why setView changes all three
 * together. Overlays repaint their own bounds when they are added or removed.
 */
package graph.view;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import y.base.EdgeCursor;
import y.base.NodeCursor;

/**
 * Swing canvas that shows a GraphView: it paints the edge and node realizers with their labels and ports, the
 * highlights and its overlays through a world-to-screen transform, and hands its mouse events to the active mode
 * of the GraphView.
 */
public class EditorView extends y.view.u {
  private final GraphView graph;
  private double zoom = 1;
  /** The world point shown at the upper-left corner. */
  private double viewX, viewY;
  /**
   * Overlays in the order they were added; paintComponent walks this order, so later overlays are
   * drawn over earlier ones.
   */
  private final ArrayList overlays = new ArrayList();
  private y.view.BackgroundRenderer background;

  public EditorView(GraphView graph) {
    this.graph = graph;
    setBackground(Color.white);
    // One adapter serves as both mouse and motion listener, and it looks the mode up on every
    // event, so a mode switched in after construction still gets the events.
    MouseAdapter forward = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if (mode() != null) mode().mousePressed(e);
      }

      public void mouseDragged(MouseEvent e) {
        if (mode() != null) mode().mouseDragged(e);
      }

      public void mouseMoved(MouseEvent e) {
        if (mode() != null) mode().mouseMoved(e);
      }

      public void mouseReleased(MouseEvent e) {
        if (mode() != null) mode().mouseReleased(e);
      }
    };
    addMouseListener(forward);
    addMouseMotionListener(forward);
  }

  /** The active mode of the graph if it takes mouse input, else null. */
  private InputMode mode() {
    Mode m = graph.getActiveMode();
    return m instanceof InputMode ? (InputMode) m : null;
  }

  public GraphView getGraphView() {
    return graph;
  }

  public double getZoom() {
    return zoom;
  }

  /** Sets the scale from world to screen and the world point shown at the upper-left corner. */
  public void setView(double zoom, double x, double y) {
    this.zoom = zoom;
    viewX = x;
    viewY = y;
    repaint();
  }

  public double toWorldX(int x) {
    // Inverse of the paint transform, where screen x = (world x - viewX) * zoom: with zoom 2 and
    // viewX 100, pixel 50 maps to world 125.
    return viewX + x / zoom;
  }

  public double toWorldY(int y) {
    return viewY + y / zoom;
  }

  /** Repaints the screen area over the world rectangle. */
  public void repaintWorld(double x, double y, double width, double height) {
    // Near edges are floored and far edges ceiled so that partly covered pixels are repainted too:
    // with zoom 2, viewX 0, x 1.3 and width 1, left is floor(2.6) = 2 and the width is ceil(4.6) -
    // 2 = 3.
    int left = (int) Math.floor((x - viewX) * zoom), top = (int) Math.floor((y - viewY) * zoom);
    repaint(left, top, (int) Math.ceil((x + width - viewX) * zoom) - left, (int) Math.ceil((y + height - viewY) * zoom) - top);
  }

  private void repaint(ViewOverlay overlay) {
    Rectangle r = overlay.getBounds();
    // An overlay with null bounds causes no repaint.
    if (r != null) repaintWorld(r.x, r.y, r.width, r.height);
  }

  /** Adds a drawing to paint over the graph. */
  public void addOverlay(ViewOverlay overlay) {
    overlays.add(overlay);
    repaint(overlay);
  }

  public void removeOverlay(ViewOverlay overlay) {
    // Swing repaint only schedules the work, so the paint that follows already runs without the
    // overlay and clears the area it covered.
    repaint(overlay);
    overlays.remove(overlay);
  }

  /** Sets the background painted under the graph, or null for none. */
  public void setBackgroundRenderer(y.view.BackgroundRenderer background) {
    this.background = background;
    repaint();
  }

  /** Repaints the whole canvas. */
  public void refresh() {
    repaint();
  }

  /** Sets the mouse cursor to the predefined one of the type; 0 is the default cursor. */
  public void setCursorMode(int type) {
    setCursor(Cursor.getPredefinedCursor(type));
  }

  /** Starts a new edit on the shown graph: the modes are told the graph's whole area, which the last edit may have changed. */
  public void beginEdit() {
    Rectangle r = graph.getBounds();
    graph.updateModes(r.x, r.y, r.width, r.height);
  }

  protected void paintComponent(Graphics g) {
    // Draws on a copy so the scale, translation, hints and the stroke set by the highlighter do
    // not stay on Swing's graphics; the copy is disposed at the end.
    Graphics2D gfx = (Graphics2D) g.create();
    gfx.setColor(getBackground());
    gfx.fillRect(0, 0, getWidth(), getHeight());
    // Scale then translate, so a world point p lands on screen at (p - view) * zoom, matching
    // toWorldX and toWorldY.
    gfx.scale(zoom, zoom);
    gfx.translate(-viewX, -viewY);
    if (background != null) {
      // Read after the transform, the clip is the world area being repainted, which is what the
      // background is asked to fill.
      Rectangle area = gfx.getClipBounds();
      background.paint(gfx, area.x, area.y, area.width, area.height);
    }
    gfx.setRenderingHint(RenderHints.LABELS_KEY, RenderHints.LABELS_ON);
    gfx.setRenderingHint(RenderHints.PORTS_KEY, RenderHints.PORTS_ON);
    // Edges first, then nodes, highlights and overlays: each layer is painted over the one before
    // it.
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) graph.getRealizer(ec.edge()).paint(gfx);
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) graph.getRealizer(nc.node()).paint(gfx);
    NodeHighlighter.paint(graph, gfx);
    for (int i = 0; i < overlays.size(); i++) ((ViewOverlay) overlays.get(i)).paint(gfx);
    gfx.dispose();
  }
}
