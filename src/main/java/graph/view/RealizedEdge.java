/*
 * Edge subclass with a package-visible realizer field that stays null until it is assigned.
 */
package graph.view;

import y.base.Edge;
import y.base.Graph;
import y.base.Node;

/** Edge that carries its realizer. */
public class RealizedEdge extends Edge {
  EdgeRealizer realizer;

  protected RealizedEdge(Graph graph, Node source, Node target) {
    super(graph, source, target);
  }
}
