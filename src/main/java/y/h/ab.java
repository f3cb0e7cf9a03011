package y.h;

/** Data provider keys that switch port handling of the routers on. */
public class ab {
  /** Node to a value of its own; any provider here switches port assignment on. */
  public static final Object bf = "y.h.ab.PortAssignment";

  /** Edge to its array of ports (app.layout.edgerouter.p_2), source port first. */
  public static final Object af = "y.layout.LayoutKeys.PORTS_KEY";
}
