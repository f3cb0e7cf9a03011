package layout.orthogonal.directed;

/** Holds the data provider key of the per-edge layout data (values EdgeLayoutData) of the directed orthogonal layouter. */
public class DirectedLayoutKeys {
  /** Edge to its EdgeLayoutData. */
  public static final Object EDGE_DATA_KEY = "layout.orthogonal.directed.EdgeLayoutData";
}
