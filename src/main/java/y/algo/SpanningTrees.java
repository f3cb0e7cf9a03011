/*
 * Kruskal with a union-find kept in a map from node to parent, where a node missing from the map
 * is its own root. Edges are sorted by ascending cost. Each edge joins the forest only if its ends
 * have different roots, and then one root is hung under the other.
 */
package y.algo;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeArray;
import y.base.Graph;

/** Spanning trees of a graph. */
public class SpanningTrees {
  /** The edges of a minimum spanning forest for the edge costs (Kruskal: cheapest edges first, no cycles). */
  public static EdgeArray minimum(Graph graph, final DataMap cost) {
    Edge[] edges = new EdgeArray(graph.edges()).toEdgeArray();
    Arrays.sort(edges, new Comparator() {
      public int compare(Object a, Object b) {
        return Double.compare(cost.getDouble(a), cost.getDouble(b));
      }
    });
    HashMap parent = new HashMap();
    EdgeArray tree = new EdgeArray();
    for (int n = 0; n < edges.length; n++) {
      Object s = root(parent, edges[n].source());
      Object t = root(parent, edges[n].target());
      // Equal roots mean the edge would close a cycle; a self-loop always lands here, and so does
      // a second parallel edge.
      if (s != t) {
        parent.put(s, t);
        tree.add(edges[n]);
      }
    }
    return tree;
  }

  private static Object root(HashMap parent, Object node) {
    Object up;
    while ((up = parent.get(node)) != null) node = up;
    return node;
  }
}
