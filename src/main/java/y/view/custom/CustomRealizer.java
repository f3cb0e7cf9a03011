/*
 * Opens both NodeRealizer constructors to subclasses: the empty one and the one taking another
 * realizer.
 */
package y.view.custom;

import graph.view.NodeRealizer;

/** Base of node realizers that a host program defines itself. */
public abstract class CustomRealizer extends NodeRealizer {
  protected CustomRealizer() {
  }

  protected CustomRealizer(NodeRealizer r) {
    super(r);
  }
}
