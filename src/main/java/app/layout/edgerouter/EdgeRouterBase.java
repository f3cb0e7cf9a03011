/*
 * The stage entry points i and h cast the graph to LayoutGraph and call routeSelfLoops and
 * layoutPreserving, so any other graph type fails with ClassCastException; the core accessors and
 * doLayoutCore and canLayoutCore forward to setCore, fe, gd and fd.
 */
package app.layout.edgerouter;

/** Edge routing stage around an optional core layout algorithm. */
public abstract class EdgeRouterBase extends gc {
  /** Routes the edges of the graph, after the core if there is one. */
  public abstract void routeSelfLoops(LayoutGraph graph);

  /** Whether the graph can be laid out. */
  public abstract boolean layoutPreserving(LayoutGraph graph);

  public void i(uc graph) {
    routeSelfLoops((LayoutGraph) graph);
  }

  public boolean h(uc graph) {
    return layoutPreserving((LayoutGraph) graph);
  }

  public void setCoreLayouter(LayoutAlgorithm core) {
    setCore(core);
  }

  public LayoutAlgorithm getCoreLayouter() {
    return (LayoutAlgorithm) fe();
  }

  public void doLayoutCore(LayoutGraph graph) {
    gd(graph);
  }

  public boolean canLayoutCore(LayoutGraph graph) {
    return fd(graph);
  }
}
