package y.h;

import app.layout.edgerouter.EdgeLabelLayout;
import app.layout.edgerouter.q_2;

/** Edge-label model as layout code sees it: parameters, placement, candidates and the inverse placement. */
public interface y_2 {
  /** The default parameter. */
  Object b();

  /** The box of a label of the size placed on the edge by the parameter. */
  y.j.m b(y.j.j labelSize, q_2 edge, ub source, ub target, Object parameter);

  /** The candidate placements of the label. */
  y.b.cb b(EdgeLabelLayout label, q_2 edge, ub source, ub target);

  /** The parameter that places a label at the bounds, or nearest to them. */
  Object b(y.j.m bounds, q_2 edge, ub source, ub target);
}
