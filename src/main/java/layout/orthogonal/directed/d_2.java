package layout.orthogonal.directed;

/** Holds the data provider key of the per-edge layout data (values e_2) of the directed orthogonal layouter. */
public class d_2 {
  /** Edge to its e_2. */
  public static final Object zy = "layout.orthogonal.directed.EdgeLayoutData";
}
