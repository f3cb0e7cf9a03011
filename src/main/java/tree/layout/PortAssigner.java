/*
 * Single-method contract that takes the layout graph and one node, and sets that node's edge
 * ports.
 */
package tree.layout;

import app.layout.edgerouter.LayoutGraph;
import y.base.Node;

/** Sets the port offsets of a node's edges after the tree is placed. */
public interface PortAssigner {
  void placePort(LayoutGraph graph, Node node);
}
