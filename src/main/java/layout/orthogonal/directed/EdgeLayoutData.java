package layout.orthogonal.directed;

/**
 * Layout data of one edge for the orthogonal router: how far its route runs straight out of its source
 * before the first bend, and into its target after the last bend (the router's minimum distance is
 * the floor of both).
 */
public class EdgeLayoutData {
  private double sourceLength;
  private double targetLength;

  /** A copy of this data. */
  public EdgeLayoutData c() {
    EdgeLayoutData copy = new EdgeLayoutData();
    copy.sourceLength = sourceLength;
    copy.targetLength = targetLength;
    return copy;
  }

  /** The straight length at the source. */
  public double b() {
    return sourceLength;
  }

  public void b(double length) {
    sourceLength = length;
  }

  /** The straight length at the target. */
  public double e() {
    return targetLength;
  }

  public void d(double length) {
    targetLength = length;
  }
}
