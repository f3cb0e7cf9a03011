/*
 * Stores an upward labelling: a direction for each edge in a graph-wide map, and for each node two
 * edges kept in hash maps, one after its lower angle and one after its upper angle. The getters
 * typed with y.b only cast their argument and delegate to the Edge and Node getters. isStGraph
 * checks the labelling by counting sources and sinks over every node's out-edges.
 */
package layout.staugment;

import java.util.HashMap;

import y.b.k;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;

/**
 * Upward labelling of a planar embedding: each edge and each reverse edge is UPWARD or DOWNWARD. A
 * node also keeps the edge that leaves it after its lower angle (an out-edge, set by setOutEdge) and
 * after its upper angle (the reverse of an in-edge, set by setInEdge); on a face, the angle of a
 * source or sink before that edge is its large angle.
 */
public class EdgeLabeling {
  /** Debug switch: the augmentation stops after its first step and marks more angles. */
  public static final boolean DEBUG = false;

  private final Graph graph;
  private final k directions;
  private final HashMap lowerEdges = new HashMap();
  private final HashMap upperEdges = new HashMap();

  public EdgeLabeling(Graph graph) {
    this.graph = graph;
    directions = graph.hb();
  }

  /** UPWARD, DOWNWARD, or NO_DIRECTION if none was set. */
  public int getDirection(Edge edge) {
    return directions.b(edge);
  }

  public void setDirection(Edge edge, int direction) {
    directions.b(edge, direction);
  }

  /** The out-edge after the node's lower angle, or null. */
  public Edge getLowerEdge(Node node) {
    return (Edge) lowerEdges.get(node);
  }

  public void setOutEdge(Node node, Edge edge) {
    // setOutEdge fills the map that getLowerEdge reads, and setInEdge the one that getUpperEdge
    // reads; a second call for the same node replaces the first edge.
    lowerEdges.put(node, edge);
  }

  /** The reverse of the in-edge after the node's upper angle, or null. */
  public Edge getUpperEdge(Node node) {
    return (Edge) upperEdges.get(node);
  }

  public void setInEdge(Node node, Edge edge) {
    upperEdges.put(node, edge);
  }

  /** The direction of the edge, as {@link #getDirection(Edge)}. */
  public int getType(y.b.i edge) {
    return getDirection((Edge) edge);
  }

  /** The out-edge after the node's lower angle, as {@link #getLowerEdge(Node)}. */
  public y.b.i getFirstOutEdge(y.b.z node) {
    return getLowerEdge((Node) node);
  }

  /** The reverse of the in-edge after the node's upper angle, as {@link #getUpperEdge(Node)}. */
  public y.b.i getFirstInEdge(y.b.z node) {
    return getUpperEdge((Node) node);
  }

  /** Whether exactly one node has only UPWARD edges leaving it and exactly one only DOWNWARD ones. */
  public boolean isStGraph() {
    int sources = 0;
    int sinks = 0;
    for (NodeCursor nc = graph.nodes(); nc.isValid(); nc.next()) {
      int up = 0;
      int down = 0;
      for (EdgeCursor ec = nc.node().outEdges(); ec.isValid(); ec.next()) {
        // Only out-edges are counted, and an edge with any other direction value adds to neither
        // count.
        if (getDirection(ec.edge()) == StAugmentation.UPWARD) up++;
        else if (getDirection(ec.edge()) == StAugmentation.DOWNWARD) down++;
      }
      if (up > 0 && down == 0) sources++;
      else if (down > 0 && up == 0) sinks++;
    }
    // Example: a node with two UPWARD out-edges is a source, one with an UPWARD and a DOWNWARD
    // out-edge is neither, and one with only DOWNWARD out-edges is a sink, which gives true; a
    // node without labelled out-edges counts as neither.
    return sources == 1 && sinks == 1;
  }
}
