/*
 * Holds a box's width and height as seen from one side, swapping the given size's two values for
 * odd sides.
 */
package tree.layout;

import y.geom.YDimension;

/** Size of a node box seen from a side: sides 1 and 3 see it turned a quarter. */
public class NodeBox {
  private final double width, height;

  public NodeBox(byte side, YDimension size) {
    // Side 3 has bit 0 set, so width takes qd() and height pd(); side 2 keeps them in place.
    boolean turned = (side & 1) != 0;
    width = turned ? size.qd() : size.pd();
    height = turned ? size.pd() : size.qd();
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }
}
