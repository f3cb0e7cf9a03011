/*
 * Layered breadth-first search: each round walks the current layer, writes its index into the
 * caller's map, and gathers the neighbours not yet reached into the next layer. It stops at the
 * first empty layer. One reached set shared by all rounds puts every node in exactly one layer,
 * the first where it is met.
 */
package y.algo;

import java.util.ArrayList;
import java.util.HashSet;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeDataMap;
import y.base.NodeList;

/** Breadth-first search. */
public class Bfs {
  /**
   * The layers of a breadth-first search from the start nodes: layer 0 holds the start nodes, layer i the nodes
   * first reached over i edges (along their direction when directed). The layer index of each reached node is
   * written to layerIds.
   */
  public static NodeList[] layers(Graph graph, NodeList start, boolean directed, NodeDataMap layerIds) {
    ArrayList layers = new ArrayList();
    HashSet reached = new HashSet();
    NodeList layer = new NodeList();
    for (NodeCursor nc = start.nodes(); nc.ok(); nc.next()) {
      // A node listed twice in start enters layer 0 once; an empty start returns an empty array
      // and leaves layerIds untouched.
      if (reached.add(nc.node())) layer.add(nc.node());
    }
    while (!layer.isEmpty()) {
      NodeList next = new NodeList();
      for (NodeCursor nc = layer.nodes(); nc.ok(); nc.next()) {
        Node node = nc.node();
        // layers.size() is the index this layer gets when it is added after the loop.
        layerIds.setInt(node, layers.size());
        for (EdgeCursor ec = directed ? node.outEdges() : node.edges(); ec.ok(); ec.next()) {
          Node other = ec.edge().opposite(node);
          // In undirected mode both ends count, so an incoming edge also leads to its source.
          if (reached.add(other)) next.add(other);
        }
      }
      layers.add(layer);
      layer = next;
    }
    return (NodeList[]) layers.toArray(new NodeList[layers.size()]);
  }
}
