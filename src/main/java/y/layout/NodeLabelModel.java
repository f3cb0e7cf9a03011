/*
 * Node counterpart of EdgeLabelModel: it maps boxes to parameters and back, and lists candidate
 * places. createModelParameter is given by default, so an implementation supplies only the three
 * oriented operations.
 */
package y.layout;

import y.base.NodeQueue;
import y.geom.Box;
import y.geom.OrientedRectangle;
import y.h.ub;

/** Model that places node labels: the parameter for a box, the box for a parameter, and the places it offers. */
public interface NodeLabelModel extends LabelModelParameter {
  /** The parameter that puts the label closest to the box. */
  Object getCandidateValue(OrientedRectangle box, ub node);

  /** The places (LabelCandidate) the model offers for the label. */
  NodeQueue findCandidates(NodeLabelBase label, ub node);

  /** The label box, of the size of the given one, that the parameter gives. */
  OrientedRectangle computeOutline(OrientedRectangle box, ub node, Object parameter);

  default Object createModelParameter(Box box, ub node) {
    // Wraps the axis-parallel box as an OrientedRectangle, so implementations deal with the
    // oriented form only.
    return getCandidateValue(new OrientedRectangle(box), node);
  }
}
