/*
 * Collects the segments of one chain and keeps three numbers per segment in maps keyed by the
 * segment: its placed position, and the lowest and highest bounds that the left and right passes
 * record. Each getter returns NaN until its setter has run for that segment, so callers can tell
 * an unplaced segment from one at 0. The span only grows, as segments are added or merged. It is
 * not recomputed when the router sorts or regroups the live list that getSegments returns.
 */
package layout.channel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Segments of one channel that must be placed against each other, in chain order, with the position each one
 * gets in the chain and the bounds the left and right passes found for it.
 */
class SegmentChain {
  private final ArrayList segments = new ArrayList();
  private final ArrayList groups = new ArrayList();
  private final HashMap positions = new HashMap();
  private final HashMap lowest = new HashMap();
  private final HashMap highest = new HashMap();
  /**
   * Never null once constructed, because the constructor adds the first segment.
   */
  private Interval span;
  private boolean locked;

  SegmentChain(Segment segment) {
    add(segment);
  }

  /** The members in chain order; the router sorts and regroups this list in place. */
  ArrayList getSegments() {
    return segments;
  }

  void add(Segment segment) {
    segments.add(segment);
    // The first segment's range is taken as the span; later ones widen it, so ranges [0, 10] and
    // then [5, 20] give a span of [0, 20].
    span = span == null ? segment.getPositionRange() : Interval.hull(span, segment.getPositionRange());
  }

  /** Takes over the segments of the other chain. */
  void merge(SegmentChain other) {
    // Each segment goes through add, so this chain's span also takes in the other chain's ranges.
    for (int i = 0; i < other.segments.size(); i++) add((Segment) other.segments.get(i));
  }

  /** Hull of the position ranges of the segments added. */
  Interval getSpan() {
    return span;
  }

  int segmentCount() {
    return segments.size();
  }

  Segment getSegment(int index) {
    return (Segment) segments.get(index);
  }

  /** The position of the segment in this chain, NaN before the chain placed it. */
  double getPosition(Segment segment) {
    return get(positions, segment);
  }

  void setPosition(Segment segment, double position) {
    positions.put(segment, Double.valueOf(position));
  }

  /** The least position the left pass found for the segment, NaN before that pass. */
  double getLowest(Segment segment) {
    return get(lowest, segment);
  }

  void setLowest(Segment segment, double position) {
    lowest.put(segment, Double.valueOf(position));
  }

  /** The greatest position the right pass found for the segment, NaN before that pass. */
  double getHighest(Segment segment) {
    return get(highest, segment);
  }

  void setHighest(Segment segment, double position) {
    highest.put(segment, Double.valueOf(position));
  }

  private static double get(HashMap values, Segment segment) {
    Double value = (Double) values.get(segment);
    // A segment that is absent from the map yields NaN rather than the 0 a missing number might
    // suggest.
    return value == null ? Double.NaN : value.doubleValue();
  }

  /** Whether every segment is fixed, so that the chain is not placed. */
  boolean isLocked() {
    return locked;
  }

  void setLocked(boolean locked) {
    this.locked = locked;
  }

  /** Remembers a group whose representative replaced its members in the list. */
  void addGroup(SegmentGroup group) {
    groups.add(group);
  }

  int groupCount() {
    return groups.size();
  }

  SegmentGroup getGroup(int index) {
    return (SegmentGroup) groups.get(index);
  }
}
