// Plain stand-in for the orthogonal edge router that the directed orthogonal layouter hands its routing to.
// It keeps the nodes where they are and gives every edge a route with at most two bends (three for a
// self-loop) between ports spread along the node sides; it does not avoid nodes or crossings.
package app.layout.orthogonal.routing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.layout.edgerouter.gc;
import app.layout.edgerouter.uc;
import app.layout.edgerouter.wb;
import layout.orthogonal.directed.DirectedLayoutKeys;
import layout.orthogonal.directed.EdgeLayoutData;
import y.b.ab;
import y.b.cb;
import y.b.i;
import y.b.l;
import y.b.z;
import y.e.Pair;
import y.h.d.c.f;
import y.j.n;

/**
 * Orthogonal router. In its frame the flow runs toward smaller y (toward larger y when reversed; along x
 * instead of y when swapped). A directed edge (descriptor g() 1 under f.l or f.m) leaves its source on the
 * side facing the flow: straight or with two bends into the back of a target ahead, else with two
 * bends into the front of the target. An undirected edge runs straight where the boxes share a range, else with one bend, leaving
 * across the flow first (along the flow first when the mask mirrors its orientation). Ends on one node
 * side get ports the minimum distance apart; edges whose descriptor at that end is one shared descriptor
 * that allows sharing (b() 1) get one port. Straight pieces at the ends are at least the minimum distance
 * long, or the edge's EdgeLayoutData lengths where larger.
 */
public class OrthogonalEdgeRouter extends gc {
  private static final int FRONT = 0, BACK = 1, LOW = 2, HIGH = 3;

  private final wb mask;
  private EdgeLayoutData defaults = new EdgeLayoutData();
  private boolean swapped;
  private boolean portOrder;
  private boolean grid;
  private short scope;
  private short style = 2;
  private boolean reversed;
  private boolean selfLoops;
  private boolean compact;
  private int distance = 20;

  private double flow;
  private final Map sides = new HashMap();
  private final Map ranges = new HashMap();

  public OrthogonalEdgeRouter(wb mask) {
    this.mask = mask;
  }

  /** Layout data of edges without their own under DirectedLayoutKeys.EDGE_DATA_KEY. */
  public void b(EdgeLayoutData defaults) {
    this.defaults = defaults;
  }

  /** Lets the flow run along x instead of y. */
  public void n(boolean swapped) {
    this.swapped = swapped;
  }

  /** Orders the ports on a side by where the other ends lie, so that the end pieces do not cross. */
  public void o(boolean portOrder) {
    this.portOrder = portOrder;
  }

  /** Puts the middle pieces of two-bend routes on a grid of the minimum distance. */
  public void l(boolean grid) {
    this.grid = grid;
  }

  /** 0 routes every edge, any other value only the edges without bends. */
  public void c(short scope) {
    this.scope = scope;
  }

  /** 2 orthogonal routes; any other value straight lines between the same ports. */
  public void e(short style) {
    this.style = style;
  }

  /** Lets the flow run the other way. */
  public void p(boolean reversed) {
    this.reversed = reversed;
  }

  /** Routes self-loops too. */
  public void r(boolean selfLoops) {
    this.selfLoops = selfLoops;
  }

  /** Puts the middle piece of a two-bend route next to the source instead of half way. */
  public void s(boolean compact) {
    this.compact = compact;
  }

  /** The minimum distance. */
  public void f(int distance) {
    this.distance = distance;
  }

  public boolean h(uc graph) {
    return true;
  }

  public void i(uc graph) {
    flow = reversed ? 1 : -1;
    sides.clear();
    ranges.clear();
    ArrayList plans = new ArrayList();
    for (ab c = graph.f(); c.d(); c.c()) {
      i edge = c.l();
      if (scope != 0 && graph.k(edge).hc() > 0) continue;
      if (edge.y() == edge.w()) {
        if (selfLoops) graph.c(edge, toFrame(loop(box(graph, edge.y()))));
        continue;
      }
      plans.add(plan(graph, edge));
    }
    placePorts();
    for (int index = 0; index < plans.size(); index++) {
      Plan plan = (Plan) plans.get(index);
      cb path = toFrame(plan.points());
      if (style != 2) {
        Object first = path.getFirst(), last = path.getLast();
        path.clear();
        path.add(first);
        path.add(last);
      }
      graph.c(plan.edge, path);
    }
  }

  /** Chooses the shape of the route and the sides of its ends. */
  private Plan plan(uc graph, i edge) {
    f atSource = descriptor(graph, f.l, edge), atTarget = descriptor(graph, f.m, edge);
    l dataMap = graph.c(DirectedLayoutKeys.EDGE_DATA_KEY);
    EdgeLayoutData data = dataMap != null && dataMap.e(edge) != null ? (EdgeLayoutData) dataMap.e(edge) : defaults;
    Plan plan = new Plan(edge, box(graph, edge.y()), box(graph, edge.w()));
    plan.stubS = Math.max(distance, data.getSourceLength());
    plan.stubT = Math.max(distance, data.getTargetLength());
    double[] s = plan.sourceBox, t = plan.targetBox;
    boolean directed = atSource != null && atSource.g() == 1 || atTarget != null && atTarget.g() == 1;
    if (directed) {
      if (t[2] >= s[3] + plan.stubS) {
        plan.shape = Plan.AHEAD;
        return plan.ends(FRONT, BACK, atSource, atTarget, false, this);
      }
      plan.shape = Plan.BEHIND;
      return plan.ends(FRONT, FRONT, atSource, atTarget, false, this);
    }
    boolean right = t[0] >= s[1], ahead = t[2] >= s[3];
    double low = Math.max(s[0], t[0]), high = Math.min(s[1], t[1]);
    if (low <= high) {
      plan.shape = Plan.STRAIGHT;
      plan.ends(ahead ? FRONT : BACK, ahead ? BACK : FRONT, null, null, true, this);
      plan.source.pos = plan.target.pos = (low + high) / 2;
      return plan;
    }
    low = Math.max(s[2], t[2]);
    high = Math.min(s[3], t[3]);
    if (low <= high) {
      plan.shape = Plan.STRAIGHT;
      plan.ends(right ? HIGH : LOW, right ? LOW : HIGH, null, null, true, this);
      plan.source.pos = plan.target.pos = (low + high) / 2;
    } else if (mask.bc(mask.khb())) {
      plan.shape = Plan.ALONG_FIRST;
      plan.ends(ahead ? FRONT : BACK, right ? LOW : HIGH, atSource, atTarget, false, this);
    } else {
      plan.shape = Plan.ACROSS_FIRST;
      plan.ends(right ? HIGH : LOW, ahead ? BACK : FRONT, atSource, atTarget, false, this);
    }
    return plan;
  }

  private static f descriptor(uc graph, Object key, i edge) {
    l map = graph.c(key);
    return map != null ? (f) map.e(edge) : null;
  }

  /**
   * An end on the side of the node box; with a key it gets a port of that side later, ends with one key
   * sharing it; without a key its place is set by the caller.
   */
  End end(z node, int side, Object key, double[] own, double[] other) {
    boolean along = side == FRONT || side == BACK;
    End end = new End(side, along ? (other[0] + other[1]) / 2 : (other[2] + other[3]) / 2);
    if (key == null) return end;
    Pair at = new Pair(node, Integer.valueOf(side));
    LinkedHashMap ports = (LinkedHashMap) sides.get(at);
    if (ports == null) {
      sides.put(at, ports = new LinkedHashMap());
      ranges.put(at, along ? new double[] {own[0], own[1]} : new double[] {own[2], own[3]});
    }
    ArrayList sharing = (ArrayList) ports.get(key);
    if (sharing == null) ports.put(key, sharing = new ArrayList());
    sharing.add(end);
    return end;
  }

  /** Spreads the ports of each side around its middle, the minimum distance apart where the side allows. */
  private void placePorts() {
    for (java.util.Iterator it = sides.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      double[] range = (double[]) ranges.get(entry.getKey());
      ArrayList ports = new ArrayList(((LinkedHashMap) entry.getValue()).values());
      if (portOrder) {
        Collections.sort(ports, new Comparator() {
          public int compare(Object a, Object b) {
            return Double.compare(far((ArrayList) a), far((ArrayList) b));
          }
        });
      }
      double gap = Math.min(distance, (range[1] - range[0]) / (ports.size() + 1));
      double middle = (range[0] + range[1]) / 2;
      for (int index = 0; index < ports.size(); index++) {
        ArrayList sharing = (ArrayList) ports.get(index);
        double pos = middle + (index - (ports.size() - 1) / 2.0) * gap;
        for (int member = 0; member < sharing.size(); member++) ((End) sharing.get(member)).pos = pos;
      }
    }
  }

  private static double far(ArrayList sharing) {
    double sum = 0;
    for (int index = 0; index < sharing.size(); index++) sum += ((End) sharing.get(index)).far;
    return sum / sharing.size();
  }

  /** A self-loop out of the front side and back into the high side, around the corner. */
  private ArrayList loop(double[] b) {
    double u = (b[0] + b[1]) / 2, v = (b[2] + b[3]) / 2;
    ArrayList points = new ArrayList();
    points.add(new double[] {u, b[3]});
    points.add(new double[] {u, b[3] + distance});
    points.add(new double[] {b[1] + distance, b[3] + distance});
    points.add(new double[] {b[1] + distance, v});
    points.add(new double[] {b[1], v});
    return points;
  }

  /** The node box in the local frame: {low u, high u, back v, front v}. */
  private double[] box(uc graph, z node) {
    double x = graph.v(node), y = graph.o(node), w = graph.r(node), h = graph.y(node);
    double[] a = toLocal(x, y), b = toLocal(x + w, y + h);
    return new double[] {Math.min(a[0], b[0]), Math.max(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[1], b[1])};
  }

  private double[] toLocal(double x, double y) {
    return swapped ? new double[] {y, flow * x} : new double[] {x, flow * y};
  }

  private cb toFrame(ArrayList points) {
    cb path = new cb();
    for (int index = 0; index < points.size(); index++) {
      double[] p = (double[]) points.get(index);
      path.add(swapped ? new n(flow * p[1], p[0]) : new n(p[0], flow * p[1]));
    }
    return path;
  }

  /** Snaps a coordinate of a middle piece to the grid, when on, while it stays within [min, max]. */
  double snap(double value, double min, double max) {
    if (!grid || distance <= 0) return value;
    double snapped = Math.ceil(value / distance) * distance;
    return snapped <= max ? snapped : Math.max(min, Math.floor(value / distance) * distance);
  }

  boolean compact() {
    return compact;
  }

  /** An edge end: its node side and its place along that side. */
  static class End {
    final int side;
    final double far;
    double pos;

    End(int side, double far) {
      this.side = side;
      this.far = far;
    }

    /** The port point on the box. */
    double[] point(double[] b) {
      switch (side) {
        case FRONT: return new double[] {pos, b[3]};
        case BACK: return new double[] {pos, b[2]};
        case LOW: return new double[] {b[0], pos};
        default: return new double[] {b[1], pos};
      }
    }
  }

  /** The chosen shape of one route. */
  static class Plan {
    static final int AHEAD = 0, BEHIND = 1, STRAIGHT = 2, ALONG_FIRST = 3, ACROSS_FIRST = 4;

    final i edge;
    final double[] sourceBox, targetBox;
    int shape;
    double stubS, stubT;
    End source, target;
    private OrthogonalEdgeRouter router;

    Plan(i edge, double[] sourceBox, double[] targetBox) {
      this.edge = edge;
      this.sourceBox = sourceBox;
      this.targetBox = targetBox;
    }

    /** Sets the sides of the ends; fixed ends get no port of their side, they are placed by the caller. */
    Plan ends(int sourceSide, int targetSide, f atSource, f atTarget, boolean fixed, OrthogonalEdgeRouter router) {
      this.router = router;
      Object sourceKey = atSource != null && atSource.b() == 1 ? atSource : edge;
      Object targetKey = atTarget != null && atTarget.b() == 1 ? atTarget : edge;
      source = router.end(edge.y(), sourceSide, fixed ? null : sourceKey, sourceBox, targetBox);
      target = router.end(edge.w(), targetSide, fixed ? null : targetKey, targetBox, sourceBox);
      return this;
    }

    /** The route in the local frame, end points included. */
    ArrayList points() {
      double[] a = source.point(sourceBox), b = target.point(targetBox);
      ArrayList points = new ArrayList();
      points.add(a);
      if (shape == AHEAD && a[0] != b[0]) {
        double min = sourceBox[3] + stubS, max = targetBox[2] - stubT;
        double v = router.compact() || max < min ? min
            : Math.min(max, Math.max(min, (sourceBox[3] + targetBox[2]) / 2));
        v = router.snap(v, min, Math.max(min, max));
        points.add(new double[] {a[0], v});
        points.add(new double[] {b[0], v});
      } else if (shape == BEHIND) {
        double v = router.snap(Math.max(sourceBox[3] + stubS, targetBox[3] + stubT),
            Math.max(sourceBox[3] + stubS, targetBox[3] + stubT), Double.MAX_VALUE);
        points.add(new double[] {a[0], v});
        points.add(new double[] {b[0], v});
      } else if (shape == ALONG_FIRST) {
        points.add(new double[] {a[0], b[1]});
      } else if (shape == ACROSS_FIRST) {
        points.add(new double[] {b[0], a[1]});
      }
      points.add(b);
      return points;
    }
  }
}
