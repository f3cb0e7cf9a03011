/*
 * Holds a label strip's side, distance, spacing and width as plain values with no checks. A new
 * descriptor has side 0, so strips go below nodes until setSide changes it.
 */
package tree.layout;

/**
 * Room kept for labels in a graph that lost edges to become a tree: every node keeps a strip of the
 * width on its side (0 below, 1 to the right).
 */
public class LabelDescriptor {
  private byte side;
  private double distance;
  private double spacing;
  private double width;

  public byte getSide() {
    return side;
  }

  public void setSide(byte side) {
    this.side = side;
  }

  public void setDistance(double distance) {
    this.distance = distance;
  }

  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  public double getWidth() {
    return width;
  }

  public void setWidth(double width) {
    this.width = width;
  }
}
