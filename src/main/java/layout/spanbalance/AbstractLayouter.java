/*
 * Runs one coordinate assignment: assignCoordinates stores the layout data, calls prepare, then
 * calls balanceEdges with a null newX map. The data is stored before prepare runs, so an
 * overriding prepare can already read it. An override that skips the super call leaves graph
 * unset.
 */
package layout.spanbalance;

import app.layout.edgerouter.LayoutGraph;
import y.b.l;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeMap;

/** Base of the x-coordinate assignment for a layered drawing: it holds the graph and the layout data of a run. */
public abstract class AbstractLayouter {
  /** The graph being laid out. */
  protected LayoutGraph graph;

  /** Marks the nodes that stand for bends of long edges (true), or null if there are none. */
  protected l layoutData;

  /**
   * Assigns new x-coordinates to the node centres of the graph. Every node lies in one of the layers; each
   * layer lists its nodes from left to right and keeps that order.
   */
  public void assignCoordinates(LayoutGraph graph, NodeList[] layers, l layoutData) {
    this.layoutData = layoutData;
    prepare(graph, layers);
    balanceEdges(layers, null);
  }

  /** Takes the graph for the run. */
  protected void prepare(LayoutGraph graph, NodeList[] layers) {
    this.graph = graph;
  }

  /** Gap, in layout units, kept between the node and its right neighbour in the layer. */
  protected double nodeCost(Node node) {
    // Returns a constant 1 for every node unless a subclass overrides it.
    return 1;
  }

  /** Gives the nodes of the layers their new x-coordinates. */
  protected abstract void balanceEdges(NodeList[] layers, NodeMap newX);
}
