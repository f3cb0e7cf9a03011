/*
 * A movable point whose owner link lets every move mark that realizer's path dirty; moveBy goes
 * through setLocation for the same reason.
 */
package graph.view;

/** A bend of an edge: an absolute point its path runs through. */
public class Bend {
  /**
   * Set and cleared by EdgeRealizer when the bend is inserted or removed; while it is null, moves
   * notify no realizer.
   */
  EdgeRealizer owner;
  private double x, y;
  private boolean selected;

  public Bend(EdgeRealizer owner, double x, double y) {
    this.owner = owner;
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
    if (owner != null) owner.setDirty();
  }

  public void moveBy(double dx, double dy) {
    setLocation(x + dx, y + dy);
  }

  /** Whether the bend lies in the box, borders included. */
  public boolean isInBox(double bx, double by, double w, double h) {
    // Example: a box at (0, 0) with width 10 contains x 10.
    return x >= bx && x <= bx + w && y >= by && y <= by + h;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isSelected() {
    return selected;
  }
}
