/*
 * Holds one PortPlacement per instance, created at construction. The getter and setter hand over
 * the stored object itself, so edits made through either one are shared.
 */
package app.layout.edgerouter;

/** Port of an edge end with its placement state; a graph keeps an array of them per edge under y.h.ab.af. */
public class p_2 {
  private PortPlacement state = new PortPlacement();

  /** The placement state (the object itself, not a copy). */
  public PortPlacement getPlacement() {
    return state;
  }

  /** Sets the placement state; the object is kept, not copied. */
  public void setPlacement(PortPlacement state) {
    this.state = state;
  }
}
