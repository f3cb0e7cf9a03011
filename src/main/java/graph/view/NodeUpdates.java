/*
 * Holds a static helper that selects a node through the view's own selection setter; NodeBuilder
 * calls it in its SELECT step.
 */
package graph.view;

import y.base.Node;

/** Selection helpers of a view. */
public final class NodeUpdates {
  private NodeUpdates() {
  }

  /** Selects the node. */
  public static void selectNode(GraphView view, Node node) {
    view.setNodeSelected(node, true);
  }
}
