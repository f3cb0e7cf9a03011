package y.h;

/** A layout algorithm: it lays out a graph and tells whether it can. */
public interface pb {
  /** Lays out the graph. */
  void i(uc graph);

  /** Whether the graph can be laid out. */
  boolean h(uc graph);

  /** Key of the data provider that marks the selected nodes. */
  Object SELECTED_NODES_KEY = "selected nodes";

  /** Key of the data provider that marks the selected edges. */
  Object SELECTED_EDGES_KEY = "selected edges";
}
