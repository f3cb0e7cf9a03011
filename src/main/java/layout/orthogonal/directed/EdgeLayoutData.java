/*
 * Holds two straight-run lengths for one edge, both 0 until they are set. copy builds a new object
 * with the same two lengths, so later changes to the copy leave this object as it is. The setters
 * store any value exactly as given.
 */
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
  public EdgeLayoutData copy() {
    EdgeLayoutData copy = new EdgeLayoutData();
    copy.sourceLength = sourceLength;
    copy.targetLength = targetLength;
    return copy;
  }

  /** The straight length at the source. */
  public double getSourceLength() {
    return sourceLength;
  }

  public void setSourceLength(double length) {
    sourceLength = length;
  }

  /** The straight length at the target. */
  public double getTargetLength() {
    return targetLength;
  }

  public void setTargetLength(double length) {
    targetLength = length;
  }
}
