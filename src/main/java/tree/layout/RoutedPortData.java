/*
 * Adds a node style to the spacing settings; a style holds only a side byte, fixed at
 * construction. Style's constructor is private, so its two constants are its only instances.
 */
package tree.layout;

/** Per-node settings that also carry an edge routing style. */
public interface RoutedPortData extends PortData {
  /** Style of the node's own box and ports. */
  Style getStyle();

  /** Edge routing style: straight edges, or orthogonal edges with two bends in the gap below the parent. */
  public static final class Style {
    public static final Style DEFAULT = new Style((byte) 0);
    public static final Style ORTHOGONAL = new Style((byte) 0);

    /**
     * Read through getSide only; there is no setter, so a style never changes.
     */
    private final byte side;

    private Style(byte side) {
      this.side = side;
    }

    /** Side of the node box the ports are seen from: 0 and 2 as is, 1 and 3 turned a quarter. */
    public byte getSide() {
      return side;
    }
  }
}
