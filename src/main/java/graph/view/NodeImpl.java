/*
 * Node that, when made, reinserts itself into the view and links itself and the given realizer in
 * both directions.
 */
package graph.view;

import y.base.Node;

/** Node of a graph view: it enters the graph and binds its realizer when made. */
public class NodeImpl extends Node {
  NodeRealizer realizer;

  public NodeImpl(GraphView view, NodeRealizer nr) {
    super(view);
    view.reinsertNode(this);
    realizer = nr;
    nr.setNode(this);
  }
}
