/*
 * Renames members of the queue in y.e.b.e, each readable method forwarding to one short one;
 * getMinPriority is getPriority applied to whatever c() returns, and contains looks the node up in
 * the inherited positions map.
 */
package y.util.pq;

import y.base.Graph;
import y.base.Node;

/** Min-heap of the nodes of a graph with int priorities, with the readable members. */
public class IntNodePriorityQueue extends y.e.b.e {
  public IntNodePriorityQueue(Graph graph) {
    super(graph);
  }

  public void add(Node node, int priority) {
    b(node, priority);
  }

  public boolean isEmpty() {
    return e();
  }

  public int getMinPriority() {
    return c(c());
  }

  public Node removeMin() {
    return (Node) d();
  }

  public boolean contains(Node node) {
    return positions.containsKey(node);
  }

  /** Sets a new priority, higher or lower, for a queued node. */
  public void changePriority(Node node, int priority) {
    c(node, priority);
  }

  public int getPriority(Node node) {
    return c(node);
  }
}
