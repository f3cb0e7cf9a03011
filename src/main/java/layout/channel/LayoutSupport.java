/*
 * Keeps one EdgeInfo per edge in a HashMap, created on first request with the default minimal
 * distance. Because the same object is returned afterwards, a setMinimalDistance call on it stays
 * in effect for that edge.
 */
package layout.channel;

import java.util.HashMap;

import y.base.Edge;

/** Routing settings of each edge: the minimal distance its segments keep to other segments. */
public class LayoutSupport {
  /** Switch that is always 0 here; the router's branches on it run only when it is not. */
  public static final int uic = 0;

  private final double minimalDistance;
  private final HashMap edgeInfos = new HashMap();

  /** Settings in which every edge starts with the minimal distance. */
  public LayoutSupport(double minimalDistance) {
    this.minimalDistance = minimalDistance;
  }

  /** The settings of the edge, made on first use. */
  public EdgeInfo getEdgeInfo(Edge edge) {
    EdgeInfo info = (EdgeInfo) edgeInfos.get(edge);
    // An edge asked for the first time gets the constructor's default; later changes to the
    // default do not exist, since it is final.
    if (info == null) edgeInfos.put(edge, info = new EdgeInfo(minimalDistance));
    return info;
  }

  /** Routing settings of one edge. */
  public static class EdgeInfo {
    private double minimalDistance;

    EdgeInfo(double minimalDistance) {
      this.minimalDistance = minimalDistance;
    }

    public double getMinimalDistance() {
      return minimalDistance;
    }

    public void setMinimalDistance(double minimalDistance) {
      this.minimalDistance = minimalDistance;
    }
  }
}
