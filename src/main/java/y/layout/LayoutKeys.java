package y.layout;

/** Keys under which layout data is registered on a graph. */
public class LayoutKeys {
  /** Edge to its array of app.layout.edgerouter.EdgePort. */
  public static final Object PORTS_KEY = y.h.ab.af;
}
