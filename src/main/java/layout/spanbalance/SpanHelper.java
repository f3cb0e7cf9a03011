/*
 * For each pair of consecutive layers, splits the edges running from layer p into layer p+1 into
 * inner segments and all others. It then marks every other edge that crosses any inner segment.
 * Without layout data nothing is marked.
 */
package layout.spanbalance;

import java.util.ArrayList;

import y.b.l;
import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;

/** Marks the edges of a layered drawing whose span is kept rather than balanced. */
class SpanHelper {
  /**
   * Marks every edge between two consecutive layers that crosses an inner segment of a long edge there (an
   * edge whose two ends the layout data marks as bends), so the inner segment is the one kept straight.
   * Positions within a layer are read from order, indexed by node.
   */
  static void markFixedEdges(NodeList[] layers, EdgeMap fixed, l layoutData, int[] order) {
    if (layoutData == null) return;
    int[] layer = new int[order.length];
    for (int p = 0; p < layers.length; p++) {
      // layer maps a node index to its layer and is sized by order, so order must cover every node
      // index.
      for (NodeCursor nc = layers[p].vf(); nc.d(); nc.c()) layer[nc.j().s()] = p;
    }
    for (int p = 0; p + 1 < layers.length; p++) {
      ArrayList inner = new ArrayList();
      ArrayList other = new ArrayList();
      for (NodeCursor nc = layers[p].vf(); nc.d(); nc.c()) {
        for (Edge e = nc.j().l(); e != null; e = e.x()) {
          if (layer[e.w().s()] != p + 1) continue;
          if (layoutData.c(e.y()) && layoutData.c(e.w())) inner.add(e);
          else other.add(e);
        }
      }
      for (int o = 0; o < other.size(); o++) {
        Edge e = (Edge) other.get(o);
        for (int s = 0; s < inner.size(); s++) {
          Edge segment = (Edge) inner.get(s);
          if (crosses(e, segment, order)) fixed.b(e, true);
        }
      }
    }
  }

  private static boolean crosses(Edge e, Edge f, int[] order) {
    Node v = e.y(), w = e.w();
    // Two edges cross when their ends swap order between the layers: ends at 2 and 5 against 3 and
    // 4 give (2-3)*(5-4) = -1, while a shared end gives 0 and counts as no crossing.
    return (order[v.s()] - order[f.y().s()]) * (order[w.s()] - order[f.w().s()]) < 0;
  }
}
