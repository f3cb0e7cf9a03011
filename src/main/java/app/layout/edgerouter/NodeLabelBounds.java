/*
 * calculate keeps, for each side, the largest overhang among the node's label boxes. Fields start
 * at 0, so labels inside the box and nodes without labels give all zeros.
 */
package app.layout.edgerouter;

import y.base.Node;
import y.geom.RectDouble;

/** How far the labels of a node reach beyond its box on each side; 0 where they don't. */
public class NodeLabelBounds {
  public double top, left, right, bottom;

  /** Measures the label overhang of the node. */
  public static NodeLabelBounds calculate(LayoutGraph graph, Node node) {
    NodeLabelBounds bounds = new NodeLabelBounds();
    NodeBox box = graph.getNodeBox(node);
    RectDouble[] labels = graph.getNodeLabelBoxes(node);
    for (int index = 0; index < labels.length; index++) {
      RectDouble label = labels[index];
      // Example: box y 100 and label y 90 give top 10; a label at y 110 gives -10, and top stays
      // 0.
      bounds.top = Math.max(bounds.top, box.getY() - label.getY());
      bounds.left = Math.max(bounds.left, box.getX() - label.getX());
      // Example: a label at x 150 with width 30 ends at 180, and a box at x 100 with width 60 ends
      // at 160, so right is 20.
      bounds.right = Math.max(bounds.right, label.getX() + label.getWidth() - box.getX() - box.getWidth());
      bounds.bottom = Math.max(bounds.bottom, label.getY() + label.getHeight() - box.getY() - box.getHeight());
    }
    return bounds;
  }

  /** Whether a label of some node reaches beyond the node's box. */
  public static boolean hasLabelBounds(LayoutGraph graph) {
    for (y.base.NodeCursor c = graph.nodes(); c.ok(); c.next()) {
      NodeLabelBounds b = calculate(graph, c.node());
      // Stops at the first node with any positive side.
      if (b.top > 0 || b.left > 0 || b.right > 0 || b.bottom > 0) return true;
    }
    return false;
  }
}
