/*
 * The private constructor allows only these three instances, so ends are compared with ==.
 */
package app.layout.edgerouter;

/** Which end of its edge a label stays with when the ports of the edge move. */
public final class PortState {
  public static final PortState NONE = new PortState();
  public static final PortState SOURCE = new PortState();
  public static final PortState TARGET = new PortState();

  private PortState() {
  }
}
