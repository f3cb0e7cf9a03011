/*
 * Converts between a parameter offset and a point of type n by adding or subtracting the values
 * r.n() and r.o().
 */
package graph.view;

import y.j.n;

/** Turns port location parameters into absolute points on a realizer, and back. */
public class PortLocationModel {
  /** Absolute location of the port for the parameter; without a realizer the offset itself. */
  public n getLocation(NodePort port, PortLocationParameter parameter) {
    NodeRealizer r = port.p();
    return r == null ? new n(parameter.dx, parameter.dy) : new n(r.n() + parameter.dx, r.o() + parameter.dy);
  }

  /** The parameter that puts a port of the realizer at the absolute point. */
  public PortLocationParameter createParameter(NodeRealizer realizer, n point) {
    // Example: with realizer.n() 100 and realizer.o() 50, point fields b 110 and e 45 give dx 10
    // and dy -5.
    return new PortLocationParameter(this, point.b - realizer.n(), point.e - realizer.o());
  }
}
