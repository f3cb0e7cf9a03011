package layout.orthogonal.directed;

/** Holds the data provider key of the per-edge layout data (values EdgeLayoutData) of the directed orthogonal layouter. */
public class d_2 {
  /** Edge to its EdgeLayoutData. */
  public static final Object zy = "layout.orthogonal.directed.EdgeLayoutData";
}
