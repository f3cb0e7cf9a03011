package app.layout.edgerouter;

import y.b.f;
import y.b.z;
import y.j.l;

/**
 * Translator stage: runs its core and then moves the whole drawing so that its bounding box starts
 * where the bounding box of the input started.
 */
public abstract class r_2 extends gc {
  public void i(uc graph) {
    l before = bounds(graph);
    gd(graph);
    l after = bounds(graph);
    if (before != null && after != null) {
      translate(graph, before.sd() - after.sd(), before.td() - after.td());
    }
  }

  public boolean h(uc graph) {
    return fd(graph);
  }

  /** Bounding box of the node boxes and bends, or null for a graph without nodes. */
  static l bounds(uc graph) {
    double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    for (f c = graph.n(); c.d(); c.c()) {
      l box = graph.n(c.j());
      minX = Math.min(minX, box.sd());
      minY = Math.min(minY, box.td());
      maxX = Math.max(maxX, box.sd() + box.pd());
      maxY = Math.max(maxY, box.td() + box.qd());
    }
    if (minX > maxX) return null;
    for (y.b.ab c = graph.f(); c.d(); c.c()) {
      q_2 layout = graph.k(c.l());
      for (int index = 0; index < layout.hc(); index++) {
        minX = Math.min(minX, layout.h(index).b);
        minY = Math.min(minY, layout.h(index).e);
        maxX = Math.max(maxX, layout.h(index).b);
        maxY = Math.max(maxY, layout.h(index).e);
      }
    }
    return new l(minX, minY, maxX - minX, maxY - minY);
  }

  /** Moves every node and bend by (dx, dy); port offsets are relative and stay. */
  static void translate(uc graph, double dx, double dy) {
    if (dx == 0 && dy == 0) return;
    for (f c = graph.n(); c.d(); c.c()) {
      z node = c.j();
      graph.c(node, graph.v(node) + dx, graph.o(node) + dy);
    }
    for (y.b.ab c = graph.f(); c.d(); c.c()) {
      q_2 layout = graph.k(c.l());
      for (int index = 0; index < layout.hc(); index++) {
        layout.b(index, layout.h(index).b + dx, layout.h(index).e + dy);
      }
    }
  }
}
