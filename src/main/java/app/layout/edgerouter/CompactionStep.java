/*
 * Works in passes over the same graph. It scans nodes by rising top to build layers with their y
 * ranges and marks the layers that edges cross. It then turns the gaps into one cumulative upward
 * shift per layer, moves every bend by the shift found at its y, and moves every node by its
 * layer's shift.
 */
package app.layout.edgerouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import y.b.ab;
import y.b.f;
import y.b.z;

/**
 * Moves the layers of a top to bottom drawing together: nodes whose boxes share a y range form a
 * layer, and every gap between consecutive layers shrinks to the smallest gap; bends in a gap move in
 * proportion, so no node or bend changes its order. A gap below a layer that an edge passes (a row of
 * a column beside its parent) keeps its size and does not count for the smallest.
 */
public class CompactionStep {
  public void run(LayoutGraph graph) {
    ArrayList nodes = new ArrayList();
    for (f c = graph.n(); c.d(); c.c()) nodes.add(c.j());
    final LayoutGraph g = graph;
    // The layer scan below relies on this order, since a node can only join the layer opened last.
    Collections.sort(nodes, new Comparator() {
      public int compare(Object a, Object b) {
        return Double.compare(g.o((z) a), g.o((z) b));
      }
    });
    ArrayList tops = new ArrayList(), bottoms = new ArrayList(), layers = new ArrayList();
    HashMap layerOf = new HashMap();
    for (int index = 0; index < nodes.size(); index++) {
      z node = (z) nodes.get(index);
      double top = graph.o(node), bottom = top + graph.y(node);
      int last = layers.size() - 1;
      // A new layer starts when the node's top is not above the current bottom (top >= bottom), so
      // a box with top 30 after a layer ending at 30 opens a separate layer.
      if (last < 0 || top >= value(bottoms, last)) {
        tops.add(Double.valueOf(top));
        bottoms.add(Double.valueOf(bottom));
        layers.add(new ArrayList());
        last++;
      } else if (bottom > value(bottoms, last)) {
        bottoms.set(last, Double.valueOf(bottom));
      }
      ((ArrayList) layers.get(last)).add(node);
      layerOf.put(node, Integer.valueOf(last));
    }
    int count = layers.size();
    if (count < 2) return;
    boolean[] passed = new boolean[count];
    for (ab c = graph.f(); c.d(); c.c()) {
      int s = ((Integer) layerOf.get(c.l().y())).intValue(), t = ((Integer) layerOf.get(c.l().w())).intValue();
      // An edge from layer 0 to layer 3 marks layers 1 and 2, so the gaps below those two keep
      // their size.
      for (int k = Math.min(s, t) + 1; k < Math.max(s, t); k++) passed[k] = true;
    }
    double smallest = Double.MAX_VALUE;
    for (int k = 0; k + 1 < count; k++) if (!passed[k]) smallest = Math.min(smallest, value(tops, k + 1) - value(bottoms, k));
    double[] shift = new double[count];
    // Example: layers 0-30, 80-110 and 130-160 have gaps 50 and 20, the smallest is 20, so shift
    // becomes 0, -30, -30 and both gaps end up 20.
    for (int k = 0; k + 1 < count; k++) shift[k + 1] = shift[k] - (passed[k] ? 0 : value(tops, k + 1) - value(bottoms, k) - smallest);
    for (ab c = graph.f(); c.d(); c.c()) {
      q_2 layout = graph.k(c.l());
      for (int index = 0; index < layout.hc(); index++) {
        double y = layout.h(index).e;
        // Bends are shifted using the layer bounds recorded in tops and bottoms before anything
        // moved.
        layout.b(index, layout.h(index).b, y + shiftAt(y, tops, bottoms, shift));
      }
    }
    for (int k = 0; k < count; k++) {
      ArrayList layer = (ArrayList) layers.get(k);
      for (int index = 0; index < layer.size(); index++) {
        z node = (z) layer.get(index);
        graph.c(node, graph.v(node), graph.o(node) + shift[k]);
      }
    }
  }

  /** Shift of a y: that of its layer, interpolated inside a gap. */
  private static double shiftAt(double y, ArrayList tops, ArrayList bottoms, double[] shift) {
    for (int k = 0; k < shift.length; k++) {
      if (y < value(tops, k)) {
        if (k == 0) return shift[0];
        // With layers 0-30 and 80-110 shifted by 0 and -30, y 55 gives t 0.5 and shift -15, so the
        // bend lands at 40, halfway in the new gap 30-50.
        double t = (y - value(bottoms, k - 1)) / (value(tops, k) - value(bottoms, k - 1));
        return t <= 0 ? shift[k - 1] : shift[k - 1] + t * (shift[k] - shift[k - 1]);
      }
      if (y <= value(bottoms, k)) return shift[k];
    }
    return shift[shift.length - 1];
  }

  private static double value(ArrayList list, int index) {
    return ((Double) list.get(index)).doubleValue();
  }
}
