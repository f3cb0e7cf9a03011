/*
 * Finds the extent of the drawing from the node boxes and the path points, then widens it by the
 * frame. It sweeps that area once per orientation: the area is cut into strips at every node
 * border, and each strip is split around the nodes that cover it, so every free piece becomes a qb
 * whose bounding nodes go into segmentNodes. A second stage links pieces that meet end to end and
 * files the deep enough ones under the node sides they face. Last, each vertical piece is paired
 * with the horizontal pieces it meets. Setters take effect only if called before build(), which
 * fills the lists and maps that the getters return.
 */
package layout.bus.router;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeSet;

import app.layout.edgerouter.uc;
import y.b.HashDataMap;
import y.j.n;

/**
 * Builds the path model of a layout graph: the free space inside a frame around the drawing, cut into
 * rectangles (segments) at every node border, once into columns that vertical lines cross and once into rows
 * that horizontal lines cross. Each segment knows the nodes on its two sides, each node the segments in front
 * of its four sides, each segment its neighbours along its range, and each vertical segment the horizontal
 * ones that may overlap it.
 */
class PathModelBuilder {
  private final uc graph;
  private final y.b.b edges;
  private int frame = 50;
  private double spacing;
  private boolean merge;
  /**
   * The default 8 matches neither 2 nor 4, so build() makes both orientations.
   */
  private byte mode = 8;

  /**
   * These lists start empty and stay empty when mode skips an orientation or the drawing has no
   * extent, so the getters never return null.
   */
  private y.b.cb verticals = new y.b.cb();
  private y.b.cb horizontals = new y.b.cb();
  /**
   * Maps each qb to a SideLists with at most one node per side: top and bottom for vertical
   * segments, left and right for horizontal ones.
   */
  private final HashDataMap segmentNodes = new HashDataMap();
  /**
   * Gets one SideLists per node in build(); linkNeighbours later adds the segments that face each
   * side.
   */
  private final HashDataMap nodeSegments = new HashDataMap();
  private final HashDataMap overlaps = new HashDataMap();

  /** The model of the graph; the frame encloses the nodes and the paths of the edges (all edges if none given). */
  PathModelBuilder(uc graph, y.b.b edges) {
    this.graph = graph;
    this.edges = edges;
  }

  /** Distance of the frame from the drawing. */
  void setFrame(int frame) {
    this.frame = frame;
  }

  /** Least depth of a segment that serves a node side; shallower ones are left out of the side lists. */
  void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  /** Whether neighbouring pieces with the same nodes on both sides are merged into one segment. */
  void setMerge(boolean merge) {
    this.merge = merge;
  }

  /** Which segments are built: 4 only vertical, 2 only horizontal, other values (8) both. */
  void setMode(byte mode) {
    this.mode = mode;
  }

  /** Builds the model. */
  void build() {
    // Each entry is {node, box}; box holds the low corner at indices 0 and 1 and the high corner
    // at 2 and 3.
    ArrayList boxes = new ArrayList();
    // Starting from the extreme values lets the first included point set all four bounds; if
    // nothing is included, min stays above max.
    double[] bounds = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
    for (y.b.f nc = graph.n(); nc.d(); nc.c()) {
      y.b.z node = nc.j();
      // Every node gets empty side lists before any cutting, because linkNeighbours looks up the
      // lists of the nodes that border each segment.
      nodeSegments.b(node, new SideLists());
      double[] box = {graph.v(node), graph.o(node), graph.v(node) + graph.r(node), graph.o(node) + graph.y(node)};
      boxes.add(new Object[] {node, box});
      include(bounds, box[0], box[1]);
      include(bounds, box[2], box[3]);
    }
    // Path points are included so that bends lying outside all nodes still fall inside the frame.
    y.b.ab ec = edges.isEmpty() ? graph.f() : edges.sf();
    for (; ec.d(); ec.c()) {
      y.b.cb path = graph.m(ec.l());
      for (int k = 0; k < path.size(); k++) {
        n p = (n) path.get(k);
        include(bounds, p.b, p.e);
      }
    }
    // Reached only with no nodes and no path points; every list and map is then left empty.
    if (bounds[0] > bounds[2]) return;
    // Example: bounds 0..200 on both axes with frame 50 give outer -50..250 on both axes.
    double[] outer = {bounds[0] - frame, bounds[1] - frame, bounds[2] + frame, bounds[3] + frame};
    if (mode != 2) verticals = cut(boxes, outer, true);
    if (mode != 4) horizontals = cut(boxes, outer, false);
    // Linking needs the side nodes that cut stored in segmentNodes, so it must come after both
    // cuts.
    linkNeighbours(verticals);
    linkNeighbours(horizontals);
    for (y.b.h sc = verticals.df(); sc.d(); sc.c()) {
      qb v = (qb) sc.e();
      y.b.cb candidates = new y.b.cb();
      for (y.b.h hc = horizontals.df(); hc.d(); hc.c()) {
        qb h = (qb) hc.e();
        // The rectangles are tested as closed on both axes, so a horizontal piece that only
        // touches the vertical one along a border or at a corner still counts; every pair is
        // compared, so the cost grows with the product of both counts.
        if (h.e.b <= v.g.b && h.g.b >= v.e.b && h.e.e <= v.g.e && h.g.e >= v.e.e) candidates.add(h);
      }
      overlaps.b(v, candidates);
    }
  }

  /**
   * Widens {min, min, max, max} so that it contains the point.
   */
  private static void include(double[] bounds, double x, double y) {
    bounds[0] = Math.min(bounds[0], x);
    bounds[1] = Math.min(bounds[1], y);
    bounds[2] = Math.max(bounds[2], x);
    bounds[3] = Math.max(bounds[3], y);
  }

  /**
   * Cuts the free space into segments: strips between consecutive node borders along the range, each split
   * across at the nodes that cover it. vertical: the range runs along x.
   */
  private y.b.cb cut(ArrayList boxes, double[] outer, boolean vertical) {
    // Vertical pieces take their range from indices 0 and 2 and are split across at indices 1 and
    // 3; horizontal pieces swap the two.
    int lo = vertical ? 0 : 1;
    int across = vertical ? 1 : 0;
    // The TreeSet sorts the borders and drops duplicates, so nodes that share a border give one
    // cut and no strip of zero width.
    TreeSet borders = new TreeSet();
    borders.add(Double.valueOf(outer[lo]));
    borders.add(Double.valueOf(outer[lo + 2]));
    for (int k = 0; k < boxes.size(); k++) {
      double[] box = (double[]) ((Object[]) boxes.get(k))[1];
      borders.add(Double.valueOf(box[lo]));
      borders.add(Double.valueOf(box[lo + 2]));
    }
    // Every box lies inside outer, so the first and last cuts are always the outer ends of the
    // range.
    Double[] cuts = (Double[]) borders.toArray(new Double[borders.size()]);
    y.b.cb result = new y.b.cb();
    // Holds the pieces of the previous strip, the only ones piece() may extend when merging.
    ArrayList open = new ArrayList();
    for (int c = 0; c + 1 < cuts.length; c++) {
      double start = cuts[c].doubleValue();
      double end = cuts[c + 1].doubleValue();
      ArrayList covering = new ArrayList();
      for (int k = 0; k < boxes.size(); k++) {
        double[] box = (double[]) ((Object[]) boxes.get(k))[1];
        // The overlap with the strip is strict, so a node that ends exactly at start does not
        // cover it; nodes with no extent across split nothing.
        if (box[lo] < end && box[lo + 2] > start && box[across + 2] > box[across]) covering.add(boxes.get(k));
      }
      Object[] sorted = covering.toArray();
      Arrays.sort(sorted, new Comparator() {
        public int compare(Object o1, Object o2) {
          return Double.compare(((double[]) ((Object[]) o1)[1])[across], ((double[]) ((Object[]) o2)[1])[across]);
        }
      });
      ArrayList pieces = new ArrayList();
      // reached is the highest point covered so far in the sweep, and before is the node that set
      // it (null means the frame).
      double reached = outer[across];
      Object before = null;
      for (int k = 0; k < sorted.length; k++) {
        Object[] entry = (Object[]) sorted[k];
        double[] box = (double[]) entry[1];
        // Example: nodes A across 10..20 and B across 15..30, with outer -40..90: piece -40..10
        // has before null and after A; B starts below reached 20, so it makes no piece, but it
        // raises reached to 30 with before B; the tail is 30..90.
        if (box[across] > reached) pieces.add(piece(open, result, vertical, start, end, reached, box[across], before, entry[0]));
        // A node lying inside one already passed changes neither reached nor before.
        if (box[across + 2] > reached) {
          reached = box[across + 2];
          before = entry[0];
        }
      }
      // The free tail up to the outer frame has no node after it.
      if (outer[across + 2] > reached) pieces.add(piece(open, result, vertical, start, end, reached, outer[across + 2], before, null));
      // pieces holds the segments returned by piece(), merged ones included, so a merged segment
      // stays open and can grow across many strips.
      open = pieces;
    }
    return result;
  }

  /** A segment for the piece, or the segment of the previous strip extended over it when merging. */
  private qb piece(ArrayList open, y.b.cb result, boolean vertical, double start, double end, double low, double high,
      Object before, Object after) {
    if (merge) {
      for (int k = 0; k < open.size(); k++) {
        qb previous = (qb) open.get(k);
        SideLists nodes = (SideLists) segmentNodes.e(previous);
        y.b.cb beforeList = vertical ? nodes.top : nodes.left;
        y.b.cb afterList = vertical ? nodes.bottom : nodes.right;
        // The match uses exact double equality: the previous segment must end where this strip
        // starts, span exactly low..high across, and have the same first node on each side.
        if (previous.g() == start && previous.j() == low && previous.c() == high
            && first(beforeList) == before && first(afterList) == after) {
          // Only the max corner moves, to end along the range, so the segment now covers both
          // strips and keeps its side lists.
          previous.g = vertical ? new n(end, high) : new n(high, end);
          return previous;
        }
      }
    }
    // Corners are built as (range, across) for vertical and (across, range) for horizontal, which
    // m(), g(), j() and c() read back.
    qb segment = vertical ? new qb(new n(start, low), new n(end, high), true) : new qb(new n(low, start), new n(high, end), false);
    SideLists nodes = new SideLists();
    segmentNodes.b(segment, nodes);
    // A null neighbour means the outer frame on that side, and that list stays empty.
    if (before != null) (vertical ? nodes.top : nodes.left).add(before);
    if (after != null) (vertical ? nodes.bottom : nodes.right).add(after);
    result.add(segment);
    return segment;
  }

  private static Object first(y.b.cb list) {
    return list.isEmpty() ? null : list.getFirst();
  }

  /**
   * Links each segment to those of the same orientation that touch it at the ends of its range, and puts the
   * segments deep enough into the side lists of their nodes.
   */
  private void linkNeighbours(y.b.cb segments) {
    // Sorts neighbours by their low lateral bound j().
    Comparator across = new Comparator() {
      public int compare(Object o1, Object o2) {
        return Double.compare(((qb) o1).j(), ((qb) o2).j());
      }
    };
    for (y.b.h sc = segments.df(); sc.d(); sc.c()) {
      qb segment = (qb) sc.e();
      for (y.b.h oc = segments.df(); oc.d(); oc.c()) {
        qb other = (qb) oc.e();
        // The strict < needs the lateral ranges to share a stretch of positive length. Example:
        // this one across 0..10 and another starting at its end across 10..20 share only a point,
        // so they are not linked.
        if (other.m() == segment.g() && Math.max(other.j(), segment.j()) < Math.min(other.c(), segment.c())) {
          segment.s.add(other);
          other.n.add(segment);
        }
      }
      // Shallower segments still get neighbour links but are kept out of the nodes' side lists.
      if (segment.l() >= spacing) {
        SideLists nodes = (SideLists) segmentNodes.e(segment);
        if (segment.n()) {
          // A vertical segment whose top node is X lies below X, so it goes into X's bottom list;
          // the other cases mirror this.
          if (!nodes.top.isEmpty()) ((SideLists) nodeSegments.e(nodes.top.getFirst())).bottom.add(segment);
          if (!nodes.bottom.isEmpty()) ((SideLists) nodeSegments.e(nodes.bottom.getFirst())).top.add(segment);
        } else {
          if (!nodes.left.isEmpty()) ((SideLists) nodeSegments.e(nodes.left.getFirst())).right.add(segment);
          if (!nodes.right.isEmpty()) ((SideLists) nodeSegments.e(nodes.right.getFirst())).left.add(segment);
        }
      }
    }
    // Sorting waits until every segment has been visited, because links made in later iterations
    // also add to earlier segments' n lists.
    for (y.b.h sc = segments.df(); sc.d(); sc.c()) {
      qb segment = (qb) sc.e();
      segment.n.sort(across);
      segment.s.sort(across);
    }
  }

  /** Segments that vertical lines cross. */
  y.b.cb getVerticalSegments() {
    return verticals;
  }

  /** Segments that horizontal lines cross. */
  y.b.cb getHorizontalSegments() {
    return horizontals;
  }

  /** For each segment, the nodes on its sides, in SideLists: top and bottom, or left and right. */
  y.b.l getSegmentNodes() {
    return segmentNodes;
  }

  /** For each node, the segments in front of its sides. */
  y.b.l getNodeSegments() {
    return nodeSegments;
  }

  /** For each vertical segment, the horizontal ones whose rectangles meet it. */
  y.b.l getOverlaps() {
    return overlaps;
  }
}
