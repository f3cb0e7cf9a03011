/*
 * Single-method factory for edge-label parameters, taking the label box, the edge and both end
 * nodes.
 */
package y.layout;

import y.geom.Box;

/** Model of edge labels: it makes the parameter that places a label at a box. */
public interface EdgeLabelModelParameter {
  Object createModelParameter(Box box, EdgeRealizerView edge, NodeRealizerView source, NodeRealizerView target);
}
