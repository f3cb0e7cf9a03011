/*
 * Keeps highlight membership per GraphView in a static map and paints it when EditorView asks.
 * HighlightSet and the public addHighlight and removeHighlight fill and empty the sets; paint
 * draws every element of a view's set in one translucent colour with a stroke 4 world units wide,
 * since it draws under the view's transform. The map's keys are held by weak references.
 */
package graph.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import y.base.Edge;
import y.base.Node;

/** Keeps the highlighted nodes and edges of each graph view and paints their highlight. */
public final class NodeHighlighter {
  /**
   * Alpha 160 of 255 lets the graph show through the highlight.
   */
  private static final Color COLOR = new Color(255, 160, 0, 160);
  /** GraphView to the set of its highlighted nodes and edges. */
  private static final Map HIGHLIGHTS = new WeakHashMap();

  private NodeHighlighter() {
  }

  /** Highlights the node. */
  public static void addHighlight(GraphView view, Node node) {
    add(view, node);
  }

  /** Takes the highlight off the node. */
  public static void removeHighlight(GraphView view, Node node) {
    remove(view, node);
  }

  /** Whether the node or edge is highlighted in the view. */
  public static boolean isHighlighted(GraphView view, Object element) {
    Set set = (Set) HIGHLIGHTS.get(view);
    return set != null && set.contains(element);
  }

  static void add(GraphView view, Object element) {
    Set set = (Set) HIGHLIGHTS.get(view);
    // A view's set is made on its first highlight and is not removed here when it empties.
    if (set == null) HIGHLIGHTS.put(view, set = new HashSet());
    set.add(element);
  }

  static void remove(GraphView view, Object element) {
    Set set = (Set) HIGHLIGHTS.get(view);
    if (set != null) set.remove(element);
  }

  /** Paints a frame around each highlighted node and a broad line along each highlighted edge. */
  static void paint(GraphView view, Graphics2D gfx) {
    Set set = (Set) HIGHLIGHTS.get(view);
    if (set == null) return;
    gfx.setColor(COLOR);
    // The stroke is set on the given graphics and left there; EditorView passes a copy it disposes
    // afterwards.
    gfx.setStroke(new BasicStroke(4));
    for (Iterator it = set.iterator(); it.hasNext(); ) {
      Object element = it.next();
      if (element instanceof Node) {
        NodeRealizer r = view.getRealizer((Node) element);
        // The frame lies 3 units outside the node on each side: a node at (10, 20) sized 40 by 30
        // gets a frame at (7, 17) sized 46 by 36.
        gfx.draw(new Rectangle2D.Double(r.getX() - 3, r.getY() - 3, r.getWidth() + 6, r.getHeight() + 6));
      } else {
        EdgeRealizer r = view.getRealizer((Edge) element);
        List path = r.getPath();
        // Each pair of neighbouring path points gives one segment, so a path of fewer than two
        // points draws nothing.
        for (int i = 1; i < path.size(); i++) {
          gfx.draw(new Line2D.Double((Point2D) path.get(i - 1), (Point2D) path.get(i)));
        }
      }
    }
  }
}
