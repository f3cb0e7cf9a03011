/*
 * Keeps layout state for a LayoutGraph in three maps keyed by node or edge: a NodeLayout box, an
 * EdgeLayout with port offsets and bends, and a list of node label boxes. h and k create an entry
 * on first access and return that same object afterwards, so changes made through it persist.
 * Label boxes are stored relative to v(node) and o(node) and shifted back when they are read.
 */
package y.layout;

import java.util.ArrayList;
import java.util.HashMap;

import app.layout.edgerouter.LayoutGraph;
import app.layout.edgerouter.NodeBox;
import app.layout.edgerouter.q_2;
import y.b.i;
import y.base.Node;
import y.geom.RectDouble;
import y.j.n;

/** The plain layout graph: it keeps a box for every node, a layout for every edge and the node label boxes. */
public class DefaultLayoutGraph extends LayoutGraph {
  /**
   * Keyed by the node object; no method here removes entries.
   */
  private final HashMap nodeLayouts = new HashMap();
  private final HashMap edgeLayouts = new HashMap();
  private final HashMap labelBoxes = new HashMap();

  public y.h.ub h(Object node) {
    NodeLayout layout = (NodeLayout) nodeLayouts.get(node);
    // Creates the default 30 x 30 box at the origin on first use, so the result is never null and
    // later calls return the same object.
    if (layout == null) nodeLayouts.put(node, layout = new NodeLayout());
    return layout;
  }

  public q_2 k(i edge) {
    EdgeLayout layout = (EdgeLayout) edgeLayouts.get(edge);
    // The same lazy creation for edges: a new layout has both port offsets at (0, 0) and no bends.
    if (layout == null) edgeLayouts.put(edge, layout = new EdgeLayout());
    return layout;
  }

  /** Adds a label box, given in absolute coordinates, to the node; the box moves along with the node. */
  public void addNodeLabelBox(Node node, RectDouble box) {
    ArrayList boxes = (ArrayList) labelBoxes.get(node);
    if (boxes == null) labelBoxes.put(node, boxes = new ArrayList());
    // Stores the box minus the values of v(node) and o(node) at adding time, and reading adds the
    // values current then. Example: x 50 with v(node) 40 is stored as 10; if v(node) later becomes
    // 100, the box reads at 110.
    boxes.add(new RectDouble(box.x - v(node), box.y - o(node), box.getWidth(), box.getHeight()));
  }

  public RectDouble[] getNodeLabelBoxes(Node node) {
    ArrayList boxes = (ArrayList) labelBoxes.get(node);
    // A node without label boxes gives an empty array, not null. The array and every RectDouble in
    // it are new, so changing them leaves the stored boxes as they are.
    RectDouble[] placed = new RectDouble[boxes == null ? 0 : boxes.size()];
    for (int index = 0; index < placed.length; index++) {
      RectDouble box = (RectDouble) boxes.get(index);
      placed[index] = new RectDouble(box.x + v(node), box.y + o(node), box.getWidth(), box.getHeight());
    }
    return placed;
  }

  /** Box of a node, 30 by 30 at the origin until it is set. */
  static class NodeLayout implements NodeBox {
    /**
     * These defaults hold until setSize is called; setLocation and setSize each replace both of
     * their values.
     */
    private double x, y, width = 30, height = 30;

    public double getX() {
      return x;
    }

    public double getY() {
      return y;
    }

    public double getWidth() {
      return width;
    }

    public double getHeight() {
      return height;
    }

    public void setLocation(double x, double y) {
      this.x = x;
      this.y = y;
    }

    public void setSize(double width, double height) {
      this.width = width;
      this.height = height;
    }
  }

  /** Port offsets and bends of an edge; the ports start at the node centres. */
  static class EdgeLayout implements q_2 {
    /**
     * b(n) and c(n) replace these points whole; n has only final fields, so no caller can change a
     * stored offset through its reference.
     */
    private n sourceOffset = new n(0, 0);
    private n targetOffset = new n(0, 0);
    private final ArrayList bends = new ArrayList();

    public n ic() {
      return sourceOffset;
    }

    public n jc() {
      return targetOffset;
    }

    public void b(n offset) {
      sourceOffset = offset;
    }

    public void c(n offset) {
      targetOffset = offset;
    }

    public int hc() {
      return bends.size();
    }

    public n h(int index) {
      // The index must be below hc(), or ArrayList throws IndexOutOfBoundsException.
      return (n) bends.get(index);
    }

    public void b(int index, double x, double y) {
      // Replaces an existing bend only; addPoint is what appends one.
      bends.set(index, new n(x, y));
    }

    public void addPoint(double x, double y) {
      bends.add(new n(x, y));
    }

    public void clearPoints() {
      bends.clear();
    }
  }
}
