/*
 * Holds one arrow kind in a final field; an instance never changes, so realizers can share it.
 */
package graph.view;

/** What an edge end shows: an arrow or nothing. */
public final class EdgeEnds {
  public static final byte NONE = 0;
  public static final byte ARROW = 1;

  private final byte arrow;

  public EdgeEnds(byte arrow) {
    this.arrow = arrow;
  }

  public byte getArrow() {
    return arrow;
  }
}
