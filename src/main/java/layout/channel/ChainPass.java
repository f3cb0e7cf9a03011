/*
 * All placement state lives in the chain: leftPass writes the lowest bounds, rightPass the
 * highest, and apply reads both together with the positions of earlier segments. The chain's order
 * decides who yields: each bound and each final position is pushed away only from segments on the
 * earlier side of the pass. Segments whose extents do not overlap never constrain each other.
 */
package layout.channel;

/**
 * Places the segments of a sorted chain: the left pass finds the least position of each segment, the right pass
 * the greatest, both inside its position range and at least the larger spacing away from every earlier (later)
 * segment whose extent overlaps its own; the final pass puts each segment as near the centre of its range as
 * those bounds and the segments placed before it allow. A segment that has a location stays there.
 */
class ChainPass {
  private final SegmentChain chain;

  /** The context is not read: the router has copied each edge's minimal distance into the segment spacings. */
  ChainPass(SegmentChain chain, LayoutContext context) {
    this.chain = chain;
  }

  void leftPass() {
    for (int i = 0; i < chain.segmentCount(); i++) {
      Segment segment = chain.getSegment(i);
      // A located segment takes its location as its bound and skips the spacing loop.
      double position = segment.hasLocation() ? segment.getLocation() : segment.getPositionRange().getMin();
      for (int j = 0; j < i && !segment.hasLocation(); j++) {
        Segment other = chain.getSegment(j);
        // Example: range minimum 0, one earlier overlapping segment with lowest bound 10, spacings
        // 5 and 8: the gap is 8, so the lowest bound is 18.
        if (overlap(segment, other)) position = Math.max(position, chain.getLowest(other) + gap(segment, other));
      }
      chain.setLowest(segment, position);
    }
  }

  void rightPass() {
    for (int i = chain.segmentCount() - 1; i >= 0; i--) {
      Segment segment = chain.getSegment(i);
      // Mirrors leftPass from the far end: later overlapping segments pull the highest bound down
      // by the gap.
      double position = segment.hasLocation() ? segment.getLocation() : segment.getPositionRange().getMax();
      for (int j = chain.segmentCount() - 1; j > i && !segment.hasLocation(); j--) {
        Segment other = chain.getSegment(j);
        if (overlap(segment, other)) position = Math.min(position, chain.getHighest(other) - gap(segment, other));
      }
      chain.setHighest(segment, position);
    }
  }

  /**
   * Sets the chain position of every segment. Where the bounds cross (the range is too small for the spacing),
   * the segment takes their middle, and the spacing to earlier segments still wins over the range.
   */
  static void apply(SegmentChain chain, LayoutContext context) {
    for (int i = 0; i < chain.segmentCount(); i++) {
      Segment segment = chain.getSegment(i);
      // A located segment keeps its location; the block below is skipped for it.
      double position = segment.getLocation();
      if (!segment.hasLocation()) {
        double low = chain.getLowest(segment);
        double high = chain.getHighest(segment);
        // A NaN bound falls back to the matching end of the position range.
        if (Double.isNaN(low)) low = segment.getPositionRange().getMin();
        if (Double.isNaN(high)) high = segment.getPositionRange().getMax();
        // Example: bounds 10..30 with centre 40 give 30; crossed bounds of 30 and 20 give their
        // middle, 25.
        position = low <= high ? Math.max(low, Math.min(high, segment.getPositionRange().getCenter())) : (low + high) / 2;
        for (int j = 0; j < i; j++) {
          Segment other = chain.getSegment(j);
          // This uses the final positions of earlier segments, so the result may exceed the
          // highest bound or the range.
          if (overlap(segment, other)) position = Math.max(position, chain.getPosition(other) + gap(segment, other));
        }
      }
      chain.setPosition(segment, position);
    }
  }

  private static boolean overlap(Segment a, Segment b) {
    return a.getExtent().overlaps(b.getExtent());
  }

  private static double gap(Segment a, Segment b) {
    // The larger of the two spacings wins, so the pair keeps the distance of the one that needs
    // more room.
    return Math.max(a.getSpacing(), b.getSpacing());
  }
}
