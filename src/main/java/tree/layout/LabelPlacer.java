/*
 * Stacks a node's cached label boxes into one block, as wide as the widest box and as high as all
 * their heights added together. It then positions the block on the chosen side, records it
 * relative to the node box, and grows the placement to include it. A node without cached labels is
 * left untouched.
 */
package tree.layout;

import java.util.Map;

import y.base.Node;
import y.geom.RectDouble;
import y.j.l;

/**
 * Places the labels of one node: stacked, centred on a side of the node (0 below, 1 left, 2 above,
 * 3 right) at the spacing; records the area relative to the node's upper-left corner and makes the
 * node's placement cover it.
 */
public class LabelPlacer {
  private final Node node;
  private final Map labelCache;

  /** labelCache maps a node to its label boxes relative to its upper-left corner. */
  public LabelPlacer(Node node, Map labelCache) {
    this.node = node;
    this.labelCache = labelCache;
  }

  /** labelBounds receives the node's label area. */
  public void place(TreeRouter.NodePlacement placement, byte side, double spacing, Map labelBounds) {
    RectDouble[] labels = (RectDouble[]) labelCache.get(node);
    if (labels == null || labels.length == 0) return;
    double width = 0, height = 0;
    for (int index = 0; index < labels.length; index++) {
      width = Math.max(width, labels[index].getWidth());
      height += labels[index].getHeight();
    }
    l box = placement.getNodeBox();
    // The starting point centres the block on both axes, and each case then overrides one
    // coordinate; with sd() 100, pd() 40 and a width of 20, sides 0 and 2 get x 110. Any side
    // other than 0, 1 or 2 is treated as 3.
    double x = box.sd() + (box.pd() - width) / 2, y = box.td() + (box.qd() - height) / 2;
    switch (side) {
      case 0:
        y = box.td() + box.qd() + spacing;
        break;
      case 1:
        x = box.sd() - spacing - width;
        break;
      case 2:
        y = box.td() - spacing - height;
        break;
      default:
        x = box.sd() + box.pd() + spacing;
    }
    // Stored relative to the node box so the recorded area stays valid when the node moves, while
    // include receives absolute coordinates.
    labelBounds.put(node, new l(x - box.sd(), y - box.td(), width, height));
    placement.include(new l(x, y, width, height));
  }
}
