/*
 * The inherited sc machinery calls the protected hooks r and s, which cast to LayoutGraph and run
 * layout or isApplicable. The remaining members forward flags and stages to y, e, we, bf, f and
 * ab, and the getters cast their results to LayoutTranslator.
 */
package app.layout.edgerouter;

/** The layouter base under its readable name: the core is {@link #layout}, run inside the stages by i(graph). */
public abstract class LayouterBase extends sc {
  /** Lays the graph out (the core). */
  public abstract void layout(LayoutGraph graph);

  /** Whether {@link #layout} can lay the graph out. */
  public abstract boolean isApplicable(LayoutGraph graph);

  protected void r(uc graph) {
    layout((LayoutGraph) graph);
  }

  protected boolean s(uc graph) {
    return isApplicable((LayoutGraph) graph);
  }

  public void setUndirectedEdges(boolean undirected) {
    y(undirected);
  }

  public LayoutTranslator getTranslator() {
    return (LayoutTranslator) we();
  }

  public void setTranslator(LayoutTranslator translator) {
    e(translator);
  }

  public LayoutTranslator getCurrentTranslator() {
    return (LayoutTranslator) bf();
  }

  public void setSideMask(SideMask mask) {
    f(mask);
  }

  public void setLabelLayout(boolean labelLayout) {
    ab(labelLayout);
  }
}
