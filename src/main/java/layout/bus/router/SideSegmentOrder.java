/*
 * Compares mb segments by m() minus a value read from box: sd() for vertical segments and td()
 * otherwise. The box must be an l, or the cast in the constructor fails.
 */
package layout.bus.router;

import java.util.Comparator;

import y.j.l;

/** Orders the segments along one side of a node by where their range starts, from the node's corner. */
class SideSegmentOrder implements Comparator {
  private final l box;

  SideSegmentOrder(Object box) {
    this.box = (l) box;
  }

  public int compare(Object o1, Object o2) {
    return Double.compare(fromCorner((mb) o1), fromCorner((mb) o2));
  }

  private double fromCorner(mb segment) {
    return segment.m() - (segment.n() ? box.sd() : box.td());
  }
}
