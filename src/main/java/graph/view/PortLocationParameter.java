/*
 * Pairs two offsets with the model that reads them, and never changes because dx and dy are final,
 * so a port moves only by getting a new parameter.
 */
package graph.view;

/** Location parameter of a node port: an offset from the realizer centre, read through its model. */
public class PortLocationParameter {
  private final PortLocationModel model;
  final double dx, dy;

  public PortLocationParameter(PortLocationModel model, double dx, double dy) {
    this.model = model;
    this.dx = dx;
    this.dy = dy;
  }

  /** The model that turns this parameter into a location. */
  public PortLocationModel getModel() {
    return model;
  }
}
