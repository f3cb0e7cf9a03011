/*
 * Edge record whose fields are package-private so the graph class e relinks it directly. It holds
 * its index, its two ends, and its neighbours in the source's out-list and the target's in-list.
 */
package y.b;

/** Directed edge of a graph, linked into the out-list of its source and the in-list of its target. */
public class i {
  final e graph;
  /**
   * -1 until the graph inserts the edge, and again after removal.
   */
  int index = -1;
  z source, target;
  i nextOut, prevOut, nextIn, prevIn;

  protected i(e graph, z source, z target) {
    this.graph = graph;
    this.source = source;
    this.target = target;
  }

  /** Index of the edge, 0 to the edge count less one. */
  public int db() {
    return index;
  }

  /** Source node. */
  public z y() {
    return source;
  }

  /** Target node. */
  public z w() {
    return target;
  }

  /** Next outgoing edge of the source, or null. */
  public i x() {
    return nextOut;
  }

  /** Next incoming edge of the target, or null. */
  public i u() {
    return nextIn;
  }

  /** The graph the edge was made in. */
  public e cb() {
    return graph;
  }

  /** The end of the edge that is not the given node. */
  public z e(z node) {
    // A self-loop gives its own node back; any node other than the source, even one not on the
    // edge, gets the source.
    return node == source ? target : source;
  }

  /** Whether source and target are the same node. */
  public boolean z() {
    return source == target;
  }
}
