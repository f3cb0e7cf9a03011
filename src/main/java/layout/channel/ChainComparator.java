/*
 * The constructor maps every segment of the given chains to its chain, so a neighbour that already
 * has a chain position can be found. compare lets both segments vote: turns() looks up the
 * previous and next segment of each one's track through TrackMap. A neighbour counts only if its
 * location, chain position or the shared end falls strictly inside the other segment's extent. The
 * difference of the votes gives the order; only when it is zero do the range centres decide.
 * Segments without an edge, or whose edge has no track, cast no vote.
 */
package layout.channel;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import y.base.NodeQueue;
import y.util.Sorting;

/**
 * Orders two segments of a chain so that they do not cross needlessly. Where a segment ends inside the extent of
 * the other and turns from there towards greater positions, its turn would cross the other one unless it lies
 * after it, and a turn towards lesser positions wants it before; the turns of both segments vote. A tie keeps the
 * order of the position range centres.
 */
class ChainComparator implements Comparator {
  private final TrackMap tracks;
  /**
   * If a segment appears in several chains, the last chain iterated wins.
   */
  private final HashMap chainOf = new HashMap();

  /** chains are all chains of the channel pass; those placed already tell where a neighbouring segment lies. */
  ChainComparator(NodeQueue chains, TrackMap tracks, LayoutContext context) {
    this.tracks = tracks;
    for (Iterator c = chains.iterator(); c.hasNext();) {
      SegmentChain chain = (SegmentChain) c.next();
      for (int i = 0; i < chain.segmentCount(); i++) chainOf.put(chain.getSegment(i), chain);
    }
  }

  public int compare(Object o1, Object o2) {
    Segment a = (Segment) o1;
    Segment b = (Segment) o2;
    // A positive result puts a after b. Example: a's next segment lies at 12, inside b's extent
    // (10, 20), and runs towards greater positions, so turns(a, b) = 1; with turns(b, a) = 0,
    // compare returns 1.
    int votes = turns(a, b) - turns(b, a);
    if (votes != 0) return votes > 0 ? 1 : -1;
    return Sorting.compare(a.getPositionRange().getCenter(), b.getPositionRange().getCenter());
  }

  /** Sum over the ends of a inside the extent of b of the side a turns to there: 1 towards greater positions, -1 towards lesser. */
  private int turns(Segment a, Segment b) {
    Track track = a.getEdge() == null ? null : tracks.getTrack(a.getEdge());
    if (track == null) return 0;
    int votes = 0;
    Segment previous = track.getSegment(a.getIndex() - 1);
    // A previous segment running towards greater positions subtracts one vote and a next one adds
    // one; either counts only when its position lies inside b's extent.
    if (previous != null && inside(position(previous, a.start()), b.getExtent())) votes -= side(previous);
    Segment next = track.getSegment(a.getIndex() + 1);
    if (next != null && inside(position(next, a.end()), b.getExtent())) votes += side(next);
    return votes;
  }

  /** Where the neighbouring segment lies: its location, its position in a chain placed already, else the given end. */
  private double position(Segment neighbour, double end) {
    if (neighbour.hasLocation()) return neighbour.getLocation();
    SegmentChain chain = (SegmentChain) chainOf.get(neighbour);
    double position = chain == null ? Double.NaN : chain.getPosition(neighbour);
    // A NaN chain position, or no chain at all, falls back to the shared end of the segments.
    return Double.isNaN(position) ? end : position;
  }

  private static boolean inside(double value, Interval extent) {
    // Both bounds are excluded, so a neighbour exactly at an end of the extent casts no vote.
    return extent.getMin() < value && value < extent.getMax();
  }

  private static int side(Segment segment) {
    return segment.isIncreasing() ? 1 : -1;
  }
}
