/*
 * Immutable record of one graph event: the graph, a type code and an optional element, all fixed
 * by the constructor.
 */
package y.base;

/** Event of a graph: an element was created or removed, or a batch of changes opens or closes. */
public class GraphEvent {
  /**
   * Codes 4 to 11 are not defined here; getType() returns whatever byte the constructor got.
   */
  public static final byte NODE_CREATION = 0, EDGE_CREATION = 1, NODE_REMOVAL = 2, EDGE_REMOVAL = 3, PRE_EVENT = 12, POST_EVENT = 13;

  private final Graph graph;
  private final byte type;
  private final Object data;

  public GraphEvent(Graph graph, byte type, Object data) {
    this.graph = graph;
    this.type = type;
    this.data = data;
  }

  public Graph getGraph() {
    return graph;
  }

  public byte getType() {
    return type;
  }

  /** The element the event is about, or null. */
  public Object getData() {
    return data;
  }
}
