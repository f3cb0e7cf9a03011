/*
 * Turns an sb label parameter into an oriented box on the edge path, and searches the other way,
 * from given bounds to the parameter that places a box there. Each entry point builds the same
 * clipped path; place makes the box, using normal and extent for the sideways offset, and
 * findParameter calls place once per candidate segment. The six setters hold state that every
 * computation reads, so they must be set before a box or parameter is computed.
 */
package y.view;

import java.util.ArrayList;

import app.layout.edgerouter.EdgeLabelLayout;
import app.layout.edgerouter.q_2;
import y.geom.OrientedRectangle;
import y.h.ub;
import y.j.h;
import y.j.n;
import y.layout.LabelCandidate;

/**
 * Edge-label geometry of sb: places a label on the edge path (clipped at the nodes) by segment index, ratio along
 * the segment, side and distance, turned by an angle; and finds the parameter that best gives a box.
 */
class EdgeLabelPlacer {
  private boolean fixed;
  private double angle;
  private double distance;
  private boolean mirrored;
  private boolean screenSides;
  private byte side;

  /** Whether the distance to the edge stays the configured one when a parameter is searched. */
  void setFixed(boolean fixed) {
    this.fixed = fixed;
  }

  /** Counter-clockwise angle of the label on the screen, in radians. */
  void setAngle(double angle) {
    // Java's % keeps the sign, so the angle stays inside (-2π, 2π): 7 becomes about 0.717 and -7
    // about -0.717.
    this.angle = angle % (2 * Math.PI);
  }

  void setDistance(double distance) {
    this.distance = distance;
  }

  /** Whether sides 1 and 2 swap. */
  void setMirrored(boolean mirrored) {
    this.mirrored = mirrored;
  }

  /** Whether side 1 is above the segment (left of a vertical one) instead of left of the edge's direction. */
  void setScreenSides(boolean screenSides) {
    this.screenSides = screenSides;
  }

  /** Side: 0 on the edge, 1 left of it, 2 right of it. */
  void setSide(byte side) {
    this.side = side;
  }

  /** The box of a label of the size at the parameter's segment, ratio and distance, on the configured side. */
  y.j.m getBox(y.j.j size, q_2 edge, ub source, ub target, sb._b param) {
    y.j.Polyline path = path(edge, source, target);
    // pd() and qd() are passed as width and height; the distance is the parameter's own, while
    // side and angle are this placer's.
    return place(size.pd(), size.qd(), path.b(segment(path, param.getIndex())), param.getRatio(), param.getDistance());
  }

  /** The candidate for the label: its box for the parameter, and the parameter with the configured settings. */
  LabelCandidate createCandidate(EdgeLabelLayout label, q_2 edge, ub source, ub target, sb._b param) {
    y.j.Polyline path = path(edge, source, target);
    OrientedRectangle box = place(label.getWidth(), label.getHeight(), path.b(segment(path, param.getIndex())), param.getRatio(), param.getDistance());
    // The new parameter copies index, ratio and distance but records this placer's fixed, side and
    // angle, the settings the box was built with.
    return new LabelCandidate(box, new sb._b(param.getIndex(), param.getRatio(), param.getDistance(), fixed, side, angle));
  }

  /**
   * The parameter whose box lies nearest to the bounds on the configured side: the nearest point of a segment,
   * and without the fixed flag the distance the bounds keep from the edge. Mode 1 keeps the current parameter's
   * segment. With mirror set, the parameter's side 1 and 2 swap.
   */
  sb._b findParameter(y.j.m bounds, q_2 edge, ub source, ub target, sb._b current, byte mode, boolean mirror) {
    y.j.Polyline path = path(edge, source, target);
    double w = bounds.ae(), hgt = bounds.xd();
    n centre = bounds.ge();
    int first = 0, last = path.k() - 2;
    if (mode == 1 && current != null) first = last = segment(path, current.getIndex());
    int bestIndex = first;
    double bestRatio = 0, bestDistance = distance, bestDeviation = Double.MAX_VALUE;
    for (int i = first; i <= last; i++) {
      h seg = path.b(i);
      double dx = seg.ed().b - seg.hd().b, dy = seg.ed().e - seg.hd().e;
      double len2 = dx * dx + dy * dy;
      // Projection of the centre onto the segment, 0 at hd() and 1 at ed(), then clamped to [0,
      // 1]; a zero-length segment gives 0. Example: segment (0,0) to (100,0), centre (30,-20):
      // ratio 0.3.
      double ratio = len2 == 0 ? 0 : ((centre.b - seg.hd().b) * dx + (centre.e - seg.hd().e) * dy) / len2;
      ratio = Math.max(0, Math.min(1, ratio));
      double dist = distance;
      if (side != sb._b.ON_EDGE && !fixed) {
        n normal = normal(seg);
        double offset = (centre.b - seg.hd().b - ratio * dx) * normal.b + (centre.e - seg.hd().e - ratio * dy) * normal.e;
        // Gap left between box and edge: the centre's offset along the normal less the box's half
        // extent, never below 0. Continuing with angle 0, side LEFT, no flags and height 10:
        // normal (0,-1), offset 20, extent 5, dist 15, and place's cx, cy come back to (30,-20).
        dist = Math.max(0, offset - extent(w, hgt, normal));
      }
      double deviation = n.e(place(w, hgt, seg, ratio, dist).ge(), centre);
      // Strictly less, so on a tie the earlier segment wins.
      if (deviation < bestDeviation) {
        bestDeviation = deviation;
        bestIndex = i;
        bestRatio = ratio;
        bestDistance = dist;
      }
    }
    byte resultSide = mirror && side != sb._b.ON_EDGE ? (byte) (3 - side) : side;
    sb._b result = new sb._b(bestIndex, bestRatio, bestDistance, fixed, resultSide, angle);
    h seg = path.b(bestIndex);
    result.setSegment(seg.hd().b, seg.hd().e, seg.ed().b, seg.ed().e);
    return result;
  }

  /** The edge path clipped at the nodes; when no part of it lies outside them, the line between its two ports. */
  private static y.j.Polyline path(q_2 edge, ub source, ub target) {
    y.j.Polyline path = y.h.RouteClipper.clip(edge, source, target, 0);
    if (path.k() >= 2) return path;
    ArrayList ends = new ArrayList();
    ends.add(new n(source.d() + source.c() / 2 + edge.ic().b, source.b() + source.e() / 2 + edge.ic().e));
    ends.add(new n(target.d() + target.c() / 2 + edge.jc().b, target.b() + target.e() / 2 + edge.jc().e));
    return new y.j.Polyline(ends);
  }

  /** The segment of the index, counted from the end when negative (-1 the last), held within the path. */
  private static int segment(y.j.Polyline path, int index) {
    int count = path.k() - 1;
    // Example with 3 segments: -1 gives 2, -5 gives -2 and clamps to 0, 7 clamps to 2.
    int i = index < 0 ? count + index : index;
    return Math.max(0, Math.min(count - 1, i));
  }

  /** The label box centred at the ratio along the segment, or beside it at the distance. */
  private OrientedRectangle place(double w, double hgt, h seg, double ratio, double dist) {
    double sin = Math.sin(angle), cos = Math.cos(angle);
    // Screen coordinates with y down: at angle 0 up is (0,-1) and the width runs along (1,0); at
    // π/2 up is (-1,0).
    double upX = -sin, upY = -cos, widthX = cos, widthY = -sin;
    double cx = seg.hd().b + ratio * (seg.ed().b - seg.hd().b);
    double cy = seg.hd().e + ratio * (seg.ed().e - seg.hd().e);
    if (side != sb._b.ON_EDGE) {
      n normal = normal(seg);
      double shift = dist + extent(w, hgt, normal);
      cx += shift * normal.b;
      cy += shift * normal.e;
    }
    // The first point is the centre less half the width and up vectors: the lower left corner on
    // screen when the angle is 0.
    return new OrientedRectangle(cx - widthX * w / 2 - upX * hgt / 2, cy - widthY * w / 2 - upY * hgt / 2, w, hgt, upX, upY);
  }

  /** Half the extent of the turned label box along the unit vector. */
  private double extent(double w, double hgt, n dir) {
    double sin = Math.sin(angle), cos = Math.cos(angle);
    // Half the width vector projected on dir plus half the up vector projected on dir; at angle 0
    // along (0,-1) this is hgt/2, at π/2 it is w/2.
    return Math.abs(w / 2 * (cos * dir.b - sin * dir.e)) + Math.abs(hgt / 2 * (-sin * dir.b - cos * dir.e));
  }

  /** Unit normal of the segment towards the configured side; a segment of length 0 runs along x. */
  private n normal(h seg) {
    double dx = seg.ed().b - seg.hd().b, dy = seg.ed().e - seg.hd().e;
    double len = Math.sqrt(dx * dx + dy * dy);
    if (len == 0) {
      dx = 1;
      len = 1;
    }
    dx /= len;
    dy /= len;
    // Left of the direction on the screen (y down) is (dy, -dx).
    double sign = side == sb._b.LEFT ? 1 : -1;
    if (mirrored) sign = -sign;
    // Flips for segments running leftwards or straight down, so side 1 stays above: (1,0) and
    // (-1,0) both get normal (0,-1) for side LEFT, and straight down (0,1) gets (-1,0).
    if (screenSides && (dx < 0 || dx == 0 && dy > 0)) sign = -sign;
    return new n(sign * dy, -sign * dx);
  }
}
