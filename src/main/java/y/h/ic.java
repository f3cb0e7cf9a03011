package y.h;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.layout.edgerouter.q_2;
import y.j.n;
import y.j.s;

/** Edge paths read from the edge and node layouts. */
public class ic {
  /**
   * The path from the source port through the bends to the target port, cut where it leaves the source box and
   * where it enters the target box, both boxes grown by the distance. A path wholly inside a box stays uncut there.
   */
  public static s c(q_2 edge, ub source, ub target, double distance) {
    List points = new ArrayList();
    points.add(new n(source.d() + source.c() / 2 + edge.ic().b, source.b() + source.e() / 2 + edge.ic().e));
    for (int i = 0; i < edge.hc(); i++) points.add(edge.h(i));
    points.add(new n(target.d() + target.c() / 2 + edge.jc().b, target.b() + target.e() / 2 + edge.jc().e));
    clipStart(points, source, distance);
    Collections.reverse(points);
    clipStart(points, target, distance);
    Collections.reverse(points);
    return new s(points);
  }

  /** Drops the leading points inside the box and starts the path where it leaves the box. */
  private static void clipStart(List points, ub box, double distance) {
    double x0 = box.d() - distance, y0 = box.b() - distance;
    double x1 = box.d() + box.c() + distance, y1 = box.b() + box.e() + distance;
    for (int i = 0; i + 1 < points.size(); i++) {
      n p = (n) points.get(i), q = (n) points.get(i + 1);
      if (inside(q, x0, y0, x1, y1)) continue;
      if (!inside(p, x0, y0, x1, y1)) return;
      // p is inside and q outside: the exit is the largest t with p + t (q - p) in the box.
      double t = Math.min(exit(p.b, q.b - p.b, x0, x1), exit(p.e, q.e - p.e, y0, y1));
      points.subList(0, i + 1).clear();
      points.add(0, new n(p.b + t * (q.b - p.b), p.e + t * (q.e - p.e)));
      return;
    }
  }

  private static boolean inside(n p, double x0, double y0, double x1, double y1) {
    return p.b >= x0 && p.b <= x1 && p.e >= y0 && p.e <= y1;
  }

  /** Largest t at which start + t * delta is still within [lo, hi], for a start within it. */
  private static double exit(double start, double delta, double lo, double hi) {
    if (delta > 0) return (hi - start) / delta;
    if (delta < 0) return (lo - start) / delta;
    return Double.POSITIVE_INFINITY;
  }
}
