/*
 * Single-method factory that turns a node label box and its ub node into a model parameter.
 */
package y.layout;

import y.geom.Box;
import y.h.ub;

/** Model of node labels: it makes the parameter that places a label at a box. */
public interface LabelModelParameter {
  Object createModelParameter(Box box, ub node);
}
