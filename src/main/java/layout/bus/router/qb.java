/*
 * Adds mutable routing state to the rectangle: crossings kept sorted by position, an obstacle list
 * that callers fill and clear, slot lists per side created on first use and kept sorted by
 * position, and the neighbour lists n and s that PathModelBuilder fills. The overloads of b
 * register, find, move or reshape crossings and add slots. isBlocked reads which side received the
 * last slot, so the slots of a side must be added before asking whether a line from that side is
 * blocked.
 */
package layout.bus.router;

import java.util.ArrayList;

import y.j.n;

/**
 * A segment of the path model in front of node sides. It keeps the lines of edges that run through it (its
 * crossings, sorted by position), the lines of the crossing segments that lie within its range (obstacles), the
 * slots where an edge end may be placed on either side, and its neighbours along the range.
 */
class qb extends mb {
  /** Neighbour segments whose range ends where this one starts. */
  y.b.cb n = new y.b.cb();
  /** Neighbour segments whose range starts where this one ends. */
  y.b.cb s = new y.b.cb();

  /**
   * Always sorted by ascending c, because every addition goes through insert().
   */
  private final ArrayList crossings = new ArrayList();
  /**
   * Each obstacle is read as a line crossing this segment: isBlocked compares its span d..e with a
   * position along this segment and its c with an interval across it.
   */
  private final ArrayList obstacles = new ArrayList();
  /** Slots for a node at j() (upper) and at c() (lower); null until one is added. */
  private y.b.cb upperSlots, lowerSlots;
  /**
   * Set by every added slot and false until the first one, so isBlocked measures from the lower
   * side before any slot exists.
   */
  private boolean upperSide;
  /**
   * Only print() reads this flag.
   */
  private boolean fromCrossings;

  qb(n min, n max, boolean vertical) {
    super(min, max, vertical);
  }

  /** Lateral bound on the low side. */
  double j() {
    // For a vertical segment the lateral coordinate is the corners' e, for a horizontal one their
    // b; c() mirrors this on the max corner.
    return n() ? e.e : e.b;
  }

  /** Lateral bound on the high side. */
  double c() {
    return n() ? g.e : g.b;
  }

  /** Registers a line of the edge at the position, spanning from..to across the segment. */
  void b(y.b.i edge, double position, double from, double to) {
    Crossing crossing = new Crossing();
    crossing.f = edge;
    // The span is stored ordered, so d <= e whatever order from and to come in.
    crossing.d = Math.min(from, to);
    crossing.e = Math.max(from, to);
    crossing.c = position;
    insert(crossing);
  }

  /** The crossing of the edge that reaches the side: j() when upper, else c(); null if none. */
  Crossing b(y.b.i edge, boolean upper) {
    for (int k = 0; k < crossings.size(); k++) {
      Crossing crossing = (Crossing) crossings.get(k);
      // For the upper side, d <= j() means the span starts at or before the low bound; the first
      // match in position order is returned.
      if (crossing.f == edge && (upper ? crossing.d <= j() : crossing.e >= c())) return crossing;
    }
    return null;
  }

  /** The first crossing of the edge, or null. */
  Crossing b(y.b.i edge) {
    for (int k = 0; k < crossings.size(); k++) {
      Crossing crossing = (Crossing) crossings.get(k);
      if (crossing.f == edge) return crossing;
    }
    return null;
  }

  /** Removes the crossing. */
  void b(Crossing crossing) {
    // Crossing does not override equals, so ArrayList.remove drops exactly this object.
    crossings.remove(crossing);
  }

  /** Moves the crossing to the position. */
  void b(Crossing crossing, double position) {
    // Removing and reinserting keeps the list sorted after the position changes.
    crossings.remove(crossing);
    crossing.c = position;
    insert(crossing);
  }

  /** Sets the crossing to the line from p to q. */
  void b(Crossing crossing, n p, n q) {
    crossings.remove(crossing);
    // The position is p's coordinate along the range, the one m() reads, and the span is the
    // extent of p and q across the segment.
    crossing.c = n() ? p.b : p.e;
    crossing.d = n() ? Math.min(p.e, q.e) : Math.min(p.b, q.b);
    crossing.e = n() ? Math.max(p.e, q.e) : Math.max(p.b, q.b);
    insert(crossing);
  }

  private void insert(Crossing crossing) {
    // Scans back from the end past larger positions, so equal positions keep their insertion
    // order. Example: inserting 3 into 1, 3, 3, 7 places it after both 3s and before 7.
    int k = crossings.size();
    while (k > 0 && ((Crossing) crossings.get(k - 1)).c > crossing.c) k--;
    crossings.add(k, crossing);
  }

  /** Cursor over the crossings by position. */
  y.b.h crossings() {
    // The cursor runs over a new list filled from the crossings, not over the internal list.
    y.b.cb list = new y.b.cb();
    list.addAll(crossings);
    return list.df();
  }

  /** Largest crossing position, NaN if there is no crossing. */
  double lastCrossing() {
    // The sorted order makes the last element the largest position and the first the smallest.
    return crossings.isEmpty() ? Double.NaN : ((Crossing) crossings.get(crossings.size() - 1)).c;
  }

  /** Smallest crossing position, NaN if there is no crossing. */
  double firstCrossing() {
    return crossings.isEmpty() ? Double.NaN : ((Crossing) crossings.get(0)).c;
  }

  /** Drops the obstacles. */
  void clearObstacles() {
    obstacles.clear();
  }

  /** Adds a line of a crossing segment as an obstacle. */
  void addObstacle(Crossing obstacle) {
    obstacles.add(obstacle);
  }

  /**
   * Whether a line of the edge at the position, reaching from the side of the slots added last to bound, meets
   * an obstacle of another edge.
   */
  boolean isBlocked(double position, double bound, y.b.i edge) {
    // Example: with the last slot on the upper side, j() = 0 and bound 15, an obstacle of another
    // edge with c = 10 and span 3..8 blocks position 5.
    double low = upperSide ? j() : bound;
    double high = upperSide ? bound : c();
    for (int k = 0; k < obstacles.size(); k++) {
      Crossing obstacle = (Crossing) obstacles.get(k);
      // Obstacles of the same edge never block, and all bounds are inclusive.
      if (obstacle.f != edge && obstacle.d <= position && position <= obstacle.e
          && low <= obstacle.c && obstacle.c <= high) {
        return true;
      }
    }
    return false;
  }

  /** Drops the slots of both sides before they are computed from the crossings. */
  void clearSlots() {
    // upperSide is left as it was; the next added slot sets it.
    upperSlots = null;
    lowerSlots = null;
    fromCrossings = false;
  }

  /** Records whether the slots were computed from crossings. */
  void setSlotsFromCrossings(boolean fromCrossings) {
    this.fromCrossings = fromCrossings;
  }

  /** Drops the slots of one side. */
  void h(boolean upper) {
    if (upper) upperSlots = null;
    else lowerSlots = null;
  }

  /** The slots of one side by position, or null. */
  y.b.cb g(boolean upper) {
    return upper ? upperSlots : lowerSlots;
  }

  /** Adds a slot of the width at the position on one side. */
  Slot b(double position, double width, boolean upper) {
    upperSide = upper;
    y.b.cb slots = g(upper);
    // The list of a side is created on the first slot added to it, so g() returns null until then.
    if (slots == null) {
      slots = new y.b.cb();
      if (upper) upperSlots = slots;
      else lowerSlots = slots;
    }
    Slot slot = new Slot();
    slot.position = position;
    slot.width = width;
    // Uses the same tie rule as insert(): a new slot goes after slots at an equal position.
    int k = slots.size();
    while (k > 0 && ((Slot) slots.get(k - 1)).position > position) k--;
    slots.add(k, slot);
    return slot;
  }

  /** Prints the segment with its crossings and slots. */
  void print() {
    // Writes to System.out, one line for the segment and one per crossing or slot list.
    System.out.println((n() ? "V " : "H ") + e + " - " + g + (fromCrossings ? " slots from crossings" : ""));
    for (int k = 0; k < crossings.size(); k++) System.out.println("  crossing " + crossings.get(k));
    if (upperSlots != null) System.out.println("  upper slots " + upperSlots);
    if (lowerSlots != null) System.out.println("  lower slots " + lowerSlots);
  }

  /** A place for an edge end on one side of the segment. */
  static class Slot {
    /** Width: how far a line at the slot may reach from the side. */
    double width;
    /** Position along the segment. */
    double position;
    /** Whether the slot lies at a crossing. */
    boolean atCrossing;
    /** Work-graph node of the slot. */
    y.b.z e;

    public String toString() {
      return position + " (" + width + ")";
    }
  }

  /** A line of an edge through the segment: its position along the segment and its span d..e across it. */
  static class Crossing {
    double c;
    double d;
    double e;
    y.b.i f;

    public String toString() {
      return f + " at " + c + " from " + d + " to " + e;
    }
  }
}
