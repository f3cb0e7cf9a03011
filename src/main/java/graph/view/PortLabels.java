/*
 * Collects, into a new list on each call, the labels of port.p() whose port field is this very
 * port, compared by identity.
 */
package graph.view;

import java.util.ArrayList;
import java.util.Collection;

/** Finds the labels that belong to a port. */
class PortLabels {
  /** The labels of the port's realizer that belong to the port; empty outside a realizer. */
  static Collection of(NodePort port) {
    ArrayList result = new ArrayList();
    NodeRealizer r = port.p();
    if (r != null) {
      for (int i = 0; i < r.getLabelCount(); i++) {
        if (r.getLabel(i).port == port) result.add(r.getLabel(i));
      }
    }
    return result;
  }
}
