/*
 * Holds a segment's fixed geometry (edge, direction, extent and position range) and its changeable
 * placement state: index, port range, bundle, group, fixed flag, location and spacing. The
 * location starts unset, and setLocation both stores it and raises the located flag, which nothing
 * clears; the chain passes read hasLocation to leave such segments in place. The direction drives
 * both the orientation, through isReversed, and the sense of travel, through isIncreasing, from
 * which start and end are read off the extent.
 */
package layout.channel;

import y.base.Edge;
import y.layout.Direction;

/**
 * One orthogonal segment of an edge's track: its extent along its direction, the range its location (the other
 * coordinate) may take, an optional port range inside the extent, and the location chosen for it.
 */
public class Segment {
  private final Edge edge;
  /**
   * Not final: setIndex renumbers it, and ChainComparator reads it to find the neighbouring
   * segments on the edge's track.
   */
  private int index;
  private final Direction direction;
  private final Interval extent;
  private Interval portRange;
  private final Interval positionRange;
  private SegmentGroup bundle;
  private SegmentGroup group;
  private boolean fixed;
  /**
   * A separate flag is needed because 0 is a valid location; getLocation returns 0 before any
   * setLocation.
   */
  private boolean located;
  private double location;
  /**
   * Stays 0 until setSpacing; ChainPass keeps overlapping segments apart by the larger spacing of
   * the pair.
   */
  private double spacing;

  /**
   * A segment at the index of the edge's track: the range its location may take, an optional port range and its
   * extent. Edge null makes a group's stand-in; bundle is usually null.
   */
  public Segment(Edge edge, int index, Direction direction, Interval positionRange, Interval portRange,
      Interval extent, SegmentGroup bundle) {
    this.edge = edge;
    this.index = index;
    this.direction = direction;
    this.extent = extent;
    this.portRange = portRange;
    this.positionRange = positionRange;
    this.bundle = bundle;
  }

  public Edge getEdge() {
    return edge;
  }

  public int getIndex() {
    return index;
  }

  void setIndex(int index) {
    this.index = index;
  }

  public Direction getDirection() {
    return direction;
  }

  public Interval getExtent() {
    return extent;
  }

  public Interval getPortRange() {
    return portRange;
  }

  public void setPortRange(Interval portRange) {
    this.portRange = portRange;
  }

  public Interval getPositionRange() {
    return positionRange;
  }

  /** Whether the location is given and may not move; a fixed segment needs a location. */
  public boolean isFixed() {
    return fixed;
  }

  public void setFixed(boolean fixed) {
    this.fixed = fixed;
  }

  SegmentGroup getBundle() {
    return bundle;
  }

  void setBundle(SegmentGroup bundle) {
    this.bundle = bundle;
  }

  SegmentGroup getGroup() {
    return group;
  }

  void setGroup(SegmentGroup group) {
    this.group = group;
  }

  /** Whether the segment is vertical: its location is an x and its extent runs along y, the reverse of a horizontal one. */
  public boolean isReversed() {
    return direction == Direction.UP || direction == Direction.DOWN;
  }

  public boolean hasLocation() {
    return located;
  }

  public double getLocation() {
    return location;
  }

  public void setLocation(double location) {
    this.location = location;
    this.located = true;
  }

  double getSpacing() {
    return spacing;
  }

  void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  /** Whether the segment runs towards greater coordinates (RIGHT, DOWN). */
  boolean isIncreasing() {
    // LEFT and UP count as running towards lesser coordinates.
    return direction == Direction.RIGHT || direction == Direction.DOWN;
  }

  /** Where the segment starts along its direction. */
  double start() {
    // Example: extent [10, 30] with direction LEFT starts at 30 and ends at 10; with RIGHT it
    // starts at 10.
    return isIncreasing() ? extent.getMin() : extent.getMax();
  }

  /** Where the segment ends along its direction. */
  double end() {
    return isIncreasing() ? extent.getMax() : extent.getMin();
  }
}
