/*
 * Computes a bounding box over the node boxes and the bends of the edges that node.h() yields per
 * node, and shifts those nodes and bends by one common offset. The stage uses these around its
 * core to undo any drift, and ComponentStage reuses the package-level helpers on subsets of nodes.
 */
package app.layout.edgerouter;

import java.util.ArrayList;

import y.b.ab;
import y.b.f;
import y.b.z;
import y.j.l;

/**
 * Translator stage: runs its core and then moves the whole drawing so that its bounding box starts
 * where the bounding box of the input started.
 */
public class LayoutTranslator extends gc {
  public void i(uc graph) {
    // Measured before the core runs, because the core may move everything.
    l before = bounds(graph);
    gd(graph);
    l after = bounds(graph);
    if (before != null && after != null) {
      // Example: a box at (10,20) before and (0,5) after moves the drawing by (10,15); an empty
      // graph on either side skips the move.
      translate(graph, before.sd() - after.sd(), before.td() - after.td());
    }
  }

  public boolean h(uc graph) {
    return fd(graph);
  }

  /** Bounding box of the node boxes and bends, or null for a graph without nodes. */
  static l bounds(uc graph) {
    return bounds(graph, nodes(graph));
  }

  /** Moves every node and bend by (dx, dy); port offsets are relative and stay. */
  static void translate(uc graph, double dx, double dy) {
    // A zero offset skips walking all the nodes and edges.
    if (dx == 0 && dy == 0) return;
    translate(graph, nodes(graph), dx, dy);
  }

  private static ArrayList nodes(uc graph) {
    ArrayList nodes = new ArrayList();
    for (f c = graph.n(); c.d(); c.c()) nodes.add(c.j());
    return nodes;
  }

  /** Bounding box of the boxes of the nodes and the bends of the edges leaving them, or null without nodes. */
  static l bounds(uc graph, ArrayList nodes) {
    double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
    // -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive double and would
    // fail as a start for negative maxima.
    double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    for (int index = 0; index < nodes.size(); index++) {
      z node = (z) nodes.get(index);
      l box = graph.n(node);
      minX = Math.min(minX, box.sd());
      minY = Math.min(minY, box.td());
      maxX = Math.max(maxX, box.sd() + box.pd());
      maxY = Math.max(maxY, box.td() + box.qd());
      for (ab edges = node.h(); edges.d(); edges.c()) {
        q_2 layout = graph.k(edges.l());
        for (int bend = 0; bend < layout.hc(); bend++) {
          minX = Math.min(minX, layout.h(bend).b);
          minY = Math.min(minY, layout.h(bend).e);
          maxX = Math.max(maxX, layout.h(bend).b);
          maxY = Math.max(maxY, layout.h(bend).e);
        }
      }
    }
    // Only an empty node list leaves the extremes untouched, which makes minX larger than maxX.
    if (minX > maxX) return null;
    return new l(minX, minY, maxX - minX, maxY - minY);
  }

  /** Moves the nodes and the bends of the edges leaving them by (dx, dy). */
  static void translate(uc graph, ArrayList nodes, double dx, double dy) {
    for (int index = 0; index < nodes.size(); index++) {
      z node = (z) nodes.get(index);
      // c(node, x, y) sets the upper-left corner, so v and o are read here as left and top.
      graph.c(node, graph.v(node) + dx, graph.o(node) + dy);
      for (ab edges = node.h(); edges.d(); edges.c()) {
        q_2 layout = graph.k(edges.l());
        for (int bend = 0; bend < layout.hc(); bend++) {
          layout.b(bend, layout.h(bend).b + dx, layout.h(bend).e + dy);
        }
      }
    }
  }
}
