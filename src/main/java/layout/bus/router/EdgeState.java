/*
 * Mutable record for one edge: flag pairs picked by a boolean for the source or the target end, a
 * moved flag, the current work node, and an ordered list of path lines. The lines can be appended,
 * replaced as a whole or replaced at either end.
 */
package layout.bus.router;

import y.j.h;

/**
 * State of one edge while its ends are distributed: per end (true = source) whether it is fixed and whether
 * its direction is locked, whether an end of a one-line edge was already moved, and the lines of its path.
 */
class EdgeState {
  private final y.b.i edge;
  private boolean sourceFixed, targetFixed;
  private boolean sourceLocked, targetLocked;
  private boolean moved;
  private y.b.z workNode;
  /**
   * Starts as an empty list; setLines stores the given list object itself, not a copy.
   */
  private y.b.cb lines = new y.b.cb();

  EdgeState(y.b.i edge) {
    this.edge = edge;
  }

  /** Marks an end as fixed or free. */
  void setFixed(boolean source, boolean fixed) {
    if (source) sourceFixed = fixed;
    else targetFixed = fixed;
  }

  /** Whether the end is fixed. */
  boolean isFixed(boolean source) {
    return source ? sourceFixed : targetFixed;
  }

  /** Locks or frees the direction of an end. */
  void setLocked(boolean source, boolean locked) {
    if (source) sourceLocked = locked;
    else targetLocked = locked;
  }

  /** Whether the direction of the end is locked. */
  boolean isLocked(boolean source) {
    return source ? sourceLocked : targetLocked;
  }

  /** Records that an end of this one-line edge was moved, which moved the whole line. */
  void setMoved(boolean moved) {
    this.moved = moved;
  }

  /** Whether the edge's only line was moved already. */
  boolean isMoved() {
    return moved;
  }

  /** The work-graph node of the end being placed. */
  void setWorkNode(y.b.z node) {
    workNode = node;
  }

  /** Appends a line of the path. */
  void addLine(h line) {
    lines.add(line);
  }

  /** Cursor over the recorded lines, from the source end. */
  y.b.h lines() {
    return lines.df();
  }

  /** Replaces all recorded lines. */
  void setLines(y.b.cb newLines) {
    lines = newLines;
  }

  /** Replaces the first (source end) or the last recorded line. */
  void setEndLine(boolean source, h line) {
    // The source end is index 0 and the target end the last index, so with a one-line path both
    // calls replace the same line.
    if (source) lines.set(0, line);
    else lines.set(lines.size() - 1, line);
  }

  public String toString() {
    // Shows the edge, the work node (null until setWorkNode) and the lines.
    return "state of " + edge + " at " + workNode + ": " + lines;
  }
}
