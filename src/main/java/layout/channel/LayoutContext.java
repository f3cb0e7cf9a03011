/*
 * Bundles a layout graph with its LayoutSupport, both fixed at construction, so routing code
 * receives them as one object.
 */
package layout.channel;

import app.layout.edgerouter.LayoutGraph;

/** What channel routing works on: the layout graph and the routing settings of its edges. */
public class LayoutContext {
  private final LayoutGraph graph;
  private final LayoutSupport support;

  public LayoutContext(LayoutGraph graph, LayoutSupport support) {
    this.graph = graph;
    this.support = support;
  }

  public LayoutGraph getGraph() {
    return graph;
  }

  public LayoutSupport getSupport() {
    return support;
  }
}
