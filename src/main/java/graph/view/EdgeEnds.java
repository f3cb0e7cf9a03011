package graph.view;

/** What an edge end shows: the arrow drawn there and how far the end is drawn off its node. */
public final class EdgeEnds {
  public static final byte NONE = 0;
  public static final byte ARROW = 1;

  private final byte arrow;
  private final double offset;

  public EdgeEnds(byte arrow, double offset) {
    this.arrow = arrow;
    this.offset = offset;
  }

  public byte getArrow() {
    return arrow;
  }

  public double getOffset() {
    return offset;
  }
}
