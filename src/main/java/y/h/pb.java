package y.h;

/** A layout algorithm: it lays out a graph and tells whether it can. */
public interface pb {
  /** Lays out the graph. */
  void i(uc graph);

  /** Whether the graph can be laid out. */
  boolean h(uc graph);
}
