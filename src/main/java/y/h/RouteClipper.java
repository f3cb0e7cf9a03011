/*
 * Cuts an edge route down to the part outside its end node boxes. The route becomes absolute
 * points: source port, bends, target port. Leading points inside the source box and trailing
 * points inside the target box are skipped. The two crossing segments are then cut where they meet
 * the box borders. offset, box and border serve these three steps.
 */
package y.h;

import java.util.ArrayList;

import app.layout.edgerouter.q_2;
import y.j.h;
import y.j.l;
import y.j.n;
import y.j.Polyline;

/** Clips edge routes at node boxes. */
public class RouteClipper {
  /**
   * The route of the edge (ports relative to the box centres, and bends) from where it leaves the source box to
   * where it enters the target box; empty when it never gets out of one of the boxes.
   */
  public static Polyline clip(q_2 route, ub source, ub target) {
    // A distance of 0 clips at the node boxes themselves.
    return clip(route, source, target, 0);
  }

  /** The route of the edge clipped as above, at the node boxes grown by the distance on every side. */
  public static Polyline clip(q_2 route, ub source, ub target, double distance) {
    ArrayList points = new ArrayList();
    // Port offsets are relative to the box centre, so half the width and height are added to the
    // corner.
    points.add(offset(source, route.ic()));
    for (int index = 0; index < route.hc(); index++) points.add(route.h(index));
    points.add(offset(target, route.jc()));

    l sourceBox = box(source, distance), targetBox = box(target, distance);
    int last = points.size() - 1;
    int exit = 0;
    while (exit < last && sourceBox.e((n) points.get(exit + 1))) exit++;
    int entry = last;
    while (entry > 0 && targetBox.e((n) points.get(entry - 1))) entry--;
    ArrayList clipped = new ArrayList();
    // The result is empty when every point sits in one box, or when the two runs meet or cross, as
    // with overlapping boxes.
    if (exit == last || entry == 0 || exit >= entry) return new Polyline(clipped);

    clipped.add(border(points, exit, sourceBox, true));
    // Only the runs at each end are cut; a middle bend that re-enters a box stays.
    for (int index = exit + 1; index < entry; index++) clipped.add(points.get(index));
    // Example: with points 0 to 3, exit = 1 and entry = 2, both cuts lie on the segment from point
    // 1 to point 2.
    clipped.add(border(points, entry - 1, targetBox, false));
    return new Polyline(clipped);
  }

  /** Where the segment from point index to index + 1 leaves (leaving) or enters the box; its outer end if it misses. */
  private static n border(ArrayList points, int index, l box, boolean leaving) {
    h segment = new h((n) points.get(index), (n) points.get(index + 1));
    double[] range = segment.clip(box);
    if (range == null) return leaving ? segment.hd() : segment.ed();
    // Of the segment's range inside the box, a leaving segment takes the larger parameter and an
    // entering one the smaller.
    return segment.at(leaving ? range[1] : range[0]);
  }

  private static n offset(ub box, n port) {
    // Example: a box at (10, 20) of size 30×40 with port (5, 0) gives the point (30, 40).
    return new n(box.d() + box.c() / 2 + port.b, box.b() + box.e() / 2 + port.e);
  }

  private static l box(ub box, double distance) {
    // Grows the box on every side: distance 5 turns (10, 20, 30, 40) into (5, 15, 40, 50). A
    // negative distance shrinks it.
    return new l(box.d() - distance, box.b() - distance, box.c() + 2 * distance, box.e() + 2 * distance);
  }
}
