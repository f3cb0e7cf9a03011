/*
 * Gives the library's edge type readable accessors, each forwarding to a short inherited one:
 * source() and getSource() reach y(), target() and getTarget() reach w(), and nextOutEdge() and
 * nextInEdge() reach x() and u().
 */
package y.base;

import y.b.i;
import y.b.z;

/** Edge of a Graph with the readable members. */
public class Edge extends i {
  protected Edge(Graph graph, z source, z target) {
    super(graph, source, target);
  }

  /** Source node. */
  public Node source() {
    return y();
  }

  /** Whether source and target are the same node. */
  public boolean isSelfLoop() {
    return y() == w();
  }

  /** Target node. */
  public Node target() {
    return w();
  }

  /**
   * These overrides only narrow the return types by casting; the casts hold while the graph makes
   * its elements through Graph.newNode and newEdge.
   */
  public Node y() {
    return (Node) super.y();
  }

  public Node w() {
    return (Node) super.w();
  }

  public Edge x() {
    return (Edge) super.x();
  }

  public Edge u() {
    return (Edge) super.u();
  }

  public Edge nextOutEdge() {
    return x();
  }

  public Edge nextInEdge() {
    return u();
  }

  /** Source node, under the second name label code uses. */
  public Node getSource() {
    return source();
  }

  /** Target node, under the second name label code uses. */
  public Node getTarget() {
    return target();
  }

  public Node opposite(Node node) {
    return (Node) e(node);
  }

  public Graph getGraph() {
    return (Graph) cb();
  }
}
