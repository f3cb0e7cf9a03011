/*
 * Holds an edge's port data in public fields that callers write directly and that are read back
 * through the getters. A fresh object has both constraints and both candidate lists null and both
 * flags false, which means no constraint, no candidates, not pinned and closed ends.
 */
package layout.ports;

import java.util.Collection;

import y.h.mb;

/** Port data of an edge: constraint and candidate list (of n_2) at each end, and two flags; null means none. */
public class EdgePortData {
  public mb sourceConstraint, targetConstraint;
  public Collection sourceCandidates, targetCandidates;
  /** The edge is pinned: a blocked candidate costs it less. */
  public boolean pinned;
  /** The edge's ends are open: same-side costs count the far side as the near one. */
  public boolean endsOpen;

  /** Source constraint. */
  public mb getSourceConstraint() {
    return sourceConstraint;
  }

  /** Target constraint. */
  public mb getTargetConstraint() {
    return targetConstraint;
  }

  /** Source candidates. */
  public Collection getSourceCandidates() {
    return sourceCandidates;
  }

  /** Target candidates. */
  public Collection getTargetCandidates() {
    return targetCandidates;
  }

  public boolean isPinned() {
    return pinned;
  }

  public boolean hasOpenEnds() {
    return endsOpen;
  }
}
