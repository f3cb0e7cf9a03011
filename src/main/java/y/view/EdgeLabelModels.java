package y.view;

import app.layout.edgerouter.q_2;

/** Holder of the view-side interfaces of edge-label models. */
public interface EdgeLabelModels {
  /** Edge-label model of the view: presets, the inverse placement for the current parameter and its handler. */
  interface Model {
    /** The preset parameter at the position. */
    Object getPresetParameter(int position);

    /** The parameter that places a label at the bounds, for the model's current settings. */
    Object c(y.j.m bounds, q_2 edge, y.h.ub source, y.h.ub target);

    /** The handler of this model's parameters. */
    ParameterHandler createParameterHandler();
  }

  /** Handler of an edge-label model's parameters on the view side. */
  interface ParameterHandler {
  }
}
