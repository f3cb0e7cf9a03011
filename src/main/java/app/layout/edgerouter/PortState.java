package app.layout.edgerouter;

/** Which end of its edge a label stays with when the ports of the edge move. */
public final class PortState {
  public static final PortState NONE = new PortState("none");
  public static final PortState SOURCE = new PortState("source");
  public static final PortState TARGET = new PortState("target");

  private final String name;

  private PortState(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }
}
