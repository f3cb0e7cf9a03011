/*
 * Holds one shared parameter with its own PortLocationModel and a zero offset.
 */
package graph.view;

/** Holds the location parameter new ports start with: the realizer centre. */
class PortDefaults {
  static final PortLocationParameter LOCATION = new PortLocationParameter(new PortLocationModel(), 0, 0);
}
