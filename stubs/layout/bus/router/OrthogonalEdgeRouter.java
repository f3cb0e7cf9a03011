// Stand-in for the package's orthogonal edge router (the engine that routes edges around nodes and group boxes).
// It routes each selected edge between its two end points with straight pieces and at most two bends, trying
// the route without bends, then the two one-bend routes, then two-bend routes through the middle or just past a
// node box, and takes the first that crosses no node box (else the one crossing the fewest).
package layout.bus.router;

import java.util.ArrayList;

import app.layout.edgerouter.LayoutAlgorithm;
import y.b.ab;
import y.b.cb;
import y.b.f;
import y.b.i;
import y.b.l;
import y.h.pb;
import y.h.uc;
import y.j.n;

/**
 * Orthogonal edge router: edges selected under ROUTE_EDGES_KEY (every edge when there is no provider) get
 * orthogonal routes, and their ends are then spread along the node sides by the package's OrthogonalRouter.
 */
public class OrthogonalEdgeRouter implements LayoutAlgorithm {
  /** Edge to whether it is routed. */
  public static final Object ROUTE_EDGES_KEY = "RouteEdges";

  /** Distance kept from a node box by a route that goes around it. */
  private static final double gap = 10;

  public boolean h(uc graph) {
    return true;
  }

  /** Routes the selected edges, then spreads their ends along the node sides, gap apart. */
  public void i(uc graph) {
    OrthogonalRouter distribution = new OrthogonalRouter();
    distribution.setCore(new pb() {
      public boolean h(uc graph) {
        return true;
      }

      public void i(uc graph) {
        routeSelected(graph);
      }
    });
    distribution.minSpacing = gap / 2;
    distribution.setOption("addS", Boolean.TRUE);
    if (graph.c(ROUTE_EDGES_KEY) != null) {
      distribution.horizontalKey = ROUTE_EDGES_KEY;
      distribution.setMode(OrthogonalRouter.MODE_HORIZONTAL);
    }
    distribution.i(graph);
  }

  private void routeSelected(uc graph) {
    l selection = graph.c(ROUTE_EDGES_KEY);
    for (ab edges = graph.f(); edges.d(); edges.c()) {
      i edge = edges.l();
      if (selection == null || selection.c(edge)) route(graph, edge);
    }
  }

  private void route(uc graph, i edge) {
    n s = graph.t(edge), t = graph.p(edge);
    ArrayList boxes = new ArrayList();
    for (f nodes = graph.n(); nodes.d(); nodes.c()) {
      y.j.l box = graph.n(nodes.j());
      if (!box.e(s) && !box.e(t)) boxes.add(box);
    }
    ArrayList candidates = new ArrayList();
    if (s.b == t.b || s.e == t.e) candidates.add(new n[0]);
    candidates.add(new n[] {new n(t.b, s.e)});
    candidates.add(new n[] {new n(s.b, t.e)});
    ArrayList xs = new ArrayList(), ys = new ArrayList();
    xs.add(Double.valueOf((s.b + t.b) / 2));
    ys.add(Double.valueOf((s.e + t.e) / 2));
    for (int index = 0; index < boxes.size(); index++) {
      y.j.l box = (y.j.l) boxes.get(index);
      xs.add(Double.valueOf(box.sd() - gap));
      xs.add(Double.valueOf(box.sd() + box.pd() + gap));
      ys.add(Double.valueOf(box.td() - gap));
      ys.add(Double.valueOf(box.td() + box.qd() + gap));
    }
    for (int index = 0; index < xs.size(); index++) {
      double x = ((Double) xs.get(index)).doubleValue();
      candidates.add(new n[] {new n(x, s.e), new n(x, t.e)});
    }
    for (int index = 0; index < ys.size(); index++) {
      double y = ((Double) ys.get(index)).doubleValue();
      candidates.add(new n[] {new n(s.b, y), new n(t.b, y)});
    }

    n[] best = null;
    int fewest = Integer.MAX_VALUE;
    for (int index = 0; index < candidates.size() && fewest > 0; index++) {
      n[] bends = (n[]) candidates.get(index);
      int crossings = crossings(s, bends, t, boxes);
      if (crossings < fewest) {
        fewest = crossings;
        best = bends;
      }
    }
    cb points = new cb();
    for (int index = 0; index < best.length; index++) points.add(best[index]);
    graph.b(edge, points);
  }

  /** How many times the route from s through the bends to t passes through the inside of a box. */
  private static int crossings(n s, n[] bends, n t, ArrayList boxes) {
    int count = 0;
    n from = s;
    for (int index = 0; index <= bends.length; index++) {
      n to = index < bends.length ? bends[index] : t;
      for (int b = 0; b < boxes.size(); b++) {
        if (crosses(from, to, (y.j.l) boxes.get(b))) count++;
      }
      from = to;
    }
    return count;
  }

  /** Whether the axis-parallel segment runs through the inside of the box. */
  private static boolean crosses(n from, n to, y.j.l box) {
    double minX = Math.min(from.b, to.b), maxX = Math.max(from.b, to.b);
    double minY = Math.min(from.e, to.e), maxY = Math.max(from.e, to.e);
    return minX < box.sd() + box.pd() && maxX > box.sd() && minY < box.td() + box.qd() && maxY > box.td();
  }
}
