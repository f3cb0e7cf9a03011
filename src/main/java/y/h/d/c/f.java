/*
 * Holds three codes that tell the orthogonal router how it may shape one edge end: direction, port
 * use and allowed bends. The codes never change after construction. h() and d() test the codes
 * against the values in the constructor's documentation, and g(), b() and f() return them raw.
 */
package y.h.d.c;

/**
 * Routing descriptor of one edge end for the orthogonal router. Maps from edge to descriptor are registered
 * under l (source ends) and m (target ends); edges whose ends hold one shared descriptor that allows
 * sharing also share the port at that end.
 */
public class f {
  /** Edge to the descriptor of its source end. */
  public static final Object l = "y.h.d.c.f.SourceEndDescriptor";

  /** Edge to the descriptor of its target end. */
  public static final Object m = "y.h.d.c.f.TargetEndDescriptor";

  /**
   * No range check happens here; any value other than 1 makes h() false.
   */
  private final short direction;
  /**
   * Only 2 makes d() true; 1, 0 and any other value leave the end on a shared port.
   */
  private final short portUse;
  /**
   * f() returns it unchecked, so values outside 1 and 2 reach the router as given.
   */
  private final short bends;

  /**
   * @param direction 1: the edge leaves its source in the layout direction; 0: undirected
   * @param portUse 1: the port is shared by the edges holding this descriptor; 2: the edge has its own port
   * @param bends how many bends the route may take when its ends do not line up (1 or 2)
   * @param atTarget whether the descriptor was made for the target end of its edges (the map it is in says so
   *     to the router)
   * @param weight how strongly the route keeps to the descriptor (the router keeps to every one)
   */
  public f(short direction, short portUse, short bends, boolean atTarget, short weight) {
    this.direction = direction;
    this.portUse = portUse;
    this.bends = bends;
  }

  /** Whether the edge runs along the layout direction, a vertical piece in the router's frame. */
  public boolean h() {
    // An undirected end (0) reads as false.
    return direction == 1;
  }

  /** Whether the end may slide across the layout direction: it has its own port. */
  public boolean d() {
    // A shared port (1) reads as false, so its ends cannot slide.
    return portUse == 2;
  }

  /** 1 directed, 0 undirected. */
  public short g() {
    return direction;
  }

  /** 1 shared port, 2 own port. */
  public short b() {
    return portUse;
  }

  /** How many bends the route may take. */
  public short f() {
    return bends;
  }
}
