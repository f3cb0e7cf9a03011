/*
 * Holds one edge's route as an ordered list of segments whose indices always match their places in
 * the list, kept so by add and by the renumbering in insertSegments. getPath turns the segments
 * into points: the first segment's start, one bend for each pair of neighbours taken at the next
 * segment's location, and the last segment's end.
 */
package layout.channel;

import java.util.ArrayList;

import y.base.Edge;
import y.base.NodeQueue;
import y.geom.PointDouble;

/** The route of one edge as a list of orthogonal segments from its source to its target. */
public class Track {
  private final Edge edge;
  private final ArrayList segments = new ArrayList();

  public Track(Edge edge) {
    this.edge = edge;
  }

  public Edge getEdge() {
    return edge;
  }

  /** Appends the segment; its index becomes its place in the track. */
  public void add(Segment segment) {
    segment.setIndex(segments.size());
    segments.add(segment);
  }

  /** The segment at the index, or null if there is none. */
  public Segment getSegment(int index) {
    return index >= 0 && index < segments.size() ? (Segment) segments.get(index) : null;
  }

  public int size() {
    return segments.size();
  }

  /** Inserts both segments at their own indices, the lower one first, and renumbers the track. */
  void insertSegments(Segment first, Segment second) {
    Segment lower = first.getIndex() <= second.getIndex() ? first : second;
    Segment upper = lower == first ? second : first;
    // Inserting the lower segment first makes the upper index count it: in a track s0, s1, s2,
    // indices 1 and 2 give s0, lower, upper, s1, s2.
    segments.add(lower.getIndex(), lower);
    segments.add(upper.getIndex(), upper);
    for (int i = 0; i < segments.size(); i++) ((Segment) segments.get(i)).setIndex(i);
  }

  /**
   * The edge's path from the segment locations: the start of the first segment, a bend where each segment meets the
   * next, and the end of the last segment, as a list of PointDouble.
   */
  public NodeQueue getPath() {
    NodeQueue path = new NodeQueue();
    // Expects at least one segment, since getSegment returns null on an empty track.
    Segment segment = getSegment(0);
    path.add(point(segment, segment.start()));
    for (int i = 1; i < segments.size(); i++) {
      Segment next = getSegment(i);
      path.add(point(segment, next.getLocation()));
      segment = next;
    }
    path.add(point(segment, segment.end()));
    return path;
  }

  /** The point of the segment at the coordinate along its direction. */
  private static PointDouble point(Segment segment, double along) {
    // A reversed segment takes its location as x and runs along y; any other segment runs along x
    // at y equal to its location.
    return segment.isReversed() ? new PointDouble(segment.getLocation(), along)
        : new PointDouble(along, segment.getLocation());
  }
}
