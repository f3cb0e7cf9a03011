/*
 * Adds the three operations of a placing model to the parameter factory: box to parameter,
 * parameter to box, and the list of offered places. createModelParameter is supplied by default:
 * it wraps the axis-parallel Box in an OrientedRectangle and asks getCandidateValue.
 */
package y.layout;

import y.base.NodeQueue;
import y.geom.Box;
import y.geom.OrientedRectangle;

/** Model that places edge labels: the parameter for a box, the box for a parameter, and the places it offers. */
public interface EdgeLabelModel extends EdgeLabelModelParameter {
  /** The parameter that puts the label closest to the box. */
  Object getCandidateValue(OrientedRectangle box, EdgeRealizerView edge, NodeRealizerView source,
                           NodeRealizerView target);

  /** The places (LabelCandidate) the model offers for the label. */
  NodeQueue findCandidates(EdgeLabelBase label, EdgeRealizerView edge, NodeRealizerView source,
                           NodeRealizerView target);

  /** The label box, of the size of the given one, that the parameter gives. */
  OrientedRectangle computeOutline(OrientedRectangle box, EdgeRealizerView edge, NodeRealizerView source,
                                   NodeRealizerView target, Object parameter);

  default Object createModelParameter(Box box, EdgeRealizerView edge, NodeRealizerView source,
                                      NodeRealizerView target) {
    // A class that also inherits createModelParameter from a superclass uses the superclass
    // version, because Java prefers class methods over interface defaults; FreeEdgeLabelModel gets
    // DefaultEdgeLabelModel's.
    return getCandidateValue(new OrientedRectangle(box),
        edge, source, target);
  }
}
