/*
 * The constructor enters the edge into the view and moves it beside the reference edges only when
 * one is given. Last, it binds the realizer in both directions, so er must not be null.
 */
package graph.view;

import y.base.Edge;
import y.base.Graph;
import y.base.Node;

/** Edge of a graph view: it enters the graph and binds its realizer when made. */
public class EdgeImpl extends RealizedEdge {
  /** Makes the edge, placing it after (0) or before (1) the reference edges at its ends when given. */
  public EdgeImpl(GraphView view, Node s, Edge sourceEdge, Node t, Edge targetEdge, int sourceIndex, int targetIndex,
      EdgeRealizer er) {
    super(view, s, t);
    view.reinsertEdge(this);
    if (sourceEdge != null || targetEdge != null) {
      view.reconnectEdge(this, s, sourceEdge, sourceIndex, t, targetEdge, targetIndex);
    }
    realizer = er;
    er.setEdge(this);
  }
}
