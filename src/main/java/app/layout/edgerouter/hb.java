/*
 * When active, the stage enlarges each labelled node by its overhang and runs the translator stage
 * (core plus shift back) on the enlarged graph. It then restores every recorded node in a finally
 * block. The three setters and their getters hold the switches that decide whether this happens.
 */
package app.layout.edgerouter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import y.b.ab;
import y.b.f;
import y.b.i;
import y.b.z;
import y.base.Node;
import y.j.n;

/**
 * Label translator stage: with labeling and node labels on and the labels fixed, the core sees every node
 * grown by the overhang of its labels, so that it leaves room for them where they are; afterwards the
 * nodes get their own size back. Labels that are not fixed are left to the core, which places them.
 */
public class hb extends LayoutTranslator {
  private boolean nodeLabels;
  private boolean enabled;
  private boolean fixed;

  /** Whether node labels are considered. */
  public void tf(boolean nodeLabels) {
    this.nodeLabels = nodeLabels;
  }

  /** Switches the label handling on or off. */
  public void wf(boolean enabled) {
    this.enabled = enabled;
  }

  /** Whether the labels keep their place (fixed labels). */
  public void uf(boolean fixed) {
    this.fixed = fixed;
  }

  /** Whether the labels keep their place (fixed labels). */
  public boolean hx() {
    return fixed;
  }

  public void i(uc graph) {
    // All three switches must be on and the graph a LayoutGraph, since the label boxes come from
    // it; otherwise plain translation runs.
    if (!enabled || !nodeLabels || !fixed || !(graph instanceof LayoutGraph)) {
      super.i(graph);
      return;
    }
    Map grown = new HashMap();
    for (f c = graph.n(); c.d(); c.c()) {
      z node = c.j();
      NodeLabelBounds b = NodeLabelBounds.calculate((LayoutGraph) graph, (Node) node);
      // Nodes without overhang are not recorded, so they are never shrunk.
      if (b.top == 0 && b.left == 0 && b.right == 0 && b.bottom == 0) continue;
      grown.put(node, b);
      // The upper-left corner moves out by left and top while the size grows by both sides, so the
      // labels fit inside the new box.
      graph.c(node, graph.v(node) - b.left, graph.o(node) - b.top);
      graph.b(node, graph.r(node) + b.left + b.right, graph.y(node) + b.top + b.bottom);
    }
    try {
      super.i(graph);
    } finally {
      for (Iterator it = grown.entrySet().iterator(); it.hasNext();) {
        Map.Entry entry = (Map.Entry) it.next();
        shrink(graph, (z) entry.getKey(), (NodeLabelBounds) entry.getValue());
      }
    }
  }

  /** Gives the node its size back inside the grown box; port offsets keep their absolute place. */
  private static void shrink(uc graph, z node, NodeLabelBounds b) {
    n before = graph.q(node);
    graph.c(node, graph.v(node) + b.left, graph.o(node) + b.top);
    graph.b(node, graph.r(node) - b.left - b.right, graph.y(node) - b.top - b.bottom);
    n after = graph.q(node);
    // Example: a 40x40 box at top 100 grown by top 10 has centre y 115. Shrunk back it is 40x40
    // with centre 120, so dy is -5 and the relative port offsets move by -5, keeping their
    // absolute place.
    double dx = before.b - after.b, dy = before.e - after.e;
    for (ab c = node.j(); c.d(); c.c()) {
      i edge = c.l();
      if (edge.y() == node) graph.b(edge, new n(graph.o(edge).b + dx, graph.o(edge).e + dy));
      if (edge.w() == node) graph.d(edge, new n(graph.v(edge).b + dx, graph.v(edge).e + dy));
    }
  }

  /** Whether node labels are considered. */
  public boolean dx() {
    return nodeLabels;
  }

  /** Whether the label handling is on. */
  public boolean ex() {
    return enabled;
  }
}
