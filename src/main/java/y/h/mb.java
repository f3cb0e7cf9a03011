/*
 * Immutable port constraint of an edge end: a side code and a strong flag. d and j build one. g
 * and e look one up in the data provider that the graph holds under the matching
 * PortConstraintKeys key.
 */
package y.h;

import app.layout.edgerouter.PortConstraintKeys;

/** Port constraint of an edge end: the side of the node it must use (0 for any) and whether its offset is fixed. */
public class mb {
  /**
   * Kept as given; the codes 1, 2, 4 and 8 are not checked, so any byte is accepted.
   */
  private final byte side;
  private final boolean strong;

  public mb(byte side, boolean strong) {
    this.side = side;
    this.strong = strong;
  }

  /** Constraint on the side, strong or weak. */
  public static mb d(byte side, boolean strong) {
    return new mb(side, strong);
  }

  /** Weak constraint on the side. */
  public static mb j(byte side) {
    // Weak means the offset may change.
    return new mb(side, false);
  }

  /** The source constraint of the edge registered on the graph under PortConstraintKeys.SOURCE_CONSTRAINT_KEY, or null. */
  public static mb g(y.b.e graph, y.b.i edge) {
    return read(graph, PortConstraintKeys.SOURCE_CONSTRAINT_KEY, edge);
  }

  /** The target constraint of the edge registered on the graph under PortConstraintKeys.TARGET_CONSTRAINT_KEY, or null. */
  public static mb e(y.b.e graph, y.b.i edge) {
    return read(graph, PortConstraintKeys.TARGET_CONSTRAINT_KEY, edge);
  }

  private static mb read(y.b.e graph, Object key, y.b.i edge) {
    y.b.l provider = graph.c(key);
    // A missing provider gives null. A stored value that is not an mb throws ClassCastException.
    return provider == null ? null : (mb) provider.e(edge);
  }

  /** The side: 1 top, 2 bottom, 4 right, 8 left, 0 any. */
  public byte to() {
    return side;
  }

  /** Whether the end must keep its current offset. */
  public boolean so() {
    return strong;
  }

  /** Whether any side is allowed. */
  public boolean uo() {
    // Only 0 counts as any side; a single side code reads false.
    return side == 0;
  }
}
