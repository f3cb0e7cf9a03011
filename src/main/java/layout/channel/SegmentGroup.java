/*
 * Bundles segments that are placed as one unit and, once complete runs, holds a fresh
 * representative segment without an edge that stands for all of them in a chain. The members and
 * an optional position range must be set first. getRepresentative stays null until complete is
 * called, and every later call builds a new representative from the current members.
 */
package layout.channel;

import java.util.Iterator;
import java.util.List;

/** Segments placed together; a representative segment without an edge stands for them in a chain. */
class SegmentGroup {
  private final Interval span;
  private final List segments;
  private Interval positionRange;
  private Segment representative;

  /** A group of the members (filled before {@link #complete()}); span, if given, is its default position range. */
  SegmentGroup(Interval span, List segments) {
    this.span = span;
    this.segments = segments;
  }

  List getSegments() {
    return segments;
  }

  Segment getRepresentative() {
    return representative;
  }

  void setPositionRange(Interval positionRange) {
    this.positionRange = positionRange;
  }

  /**
   * Makes the representative: the first member's index and direction, the hull of the member extents, and the
   * position range set on the group, else the span, else the hull of the member position ranges.
   */
  void complete() {
    // An empty group yields index -1, a null direction and a null extent.
    Segment first = segments.isEmpty() ? null : (Segment) segments.get(0);
    Interval extent = null;
    Interval memberRange = null;
    for (Iterator i = segments.iterator(); i.hasNext();) {
      Segment member = (Segment) i.next();
      extent = extent == null ? member.getExtent() : Interval.hull(extent, member.getExtent());
      memberRange = memberRange == null ? member.getPositionRange() : Interval.hull(memberRange, member.getPositionRange());
    }
    // With no range set and a span of [2, 8], the range is [2, 8]; with neither, member ranges [0,
    // 3] and [5, 9] give [0, 9].
    Interval range = positionRange != null ? positionRange : span != null ? span : memberRange;
    representative = new Segment(null, first == null ? -1 : first.getIndex(), first == null ? null : first.getDirection(),
        range, null, extent, null);
  }
}
