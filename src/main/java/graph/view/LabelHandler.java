/*
 * Snaps a dragged label to positions its model proposes. setAnchor fetches the candidates from the
 * label's node or edge model; snapPoint is then called for each drag position and returns either
 * that point or a candidate centre, keeping the chosen candidate between calls; finishSnap drops
 * that choice and reset drops everything. snapPoint needs setAnchor first and an attached view, as
 * it reads the candidate list and the zoom.
 */
package graph.view;

import y.base.NodeQueue;
import y.base.YCursor;
import y.geom.PointDouble;
import y.layout.LabelCandidate;

/** Snaps the centre of a dragged label to the centre of a candidate of the label's model once it comes near one. */
public class LabelHandler {
  /** How near, in screen pixels, a label centre must come to a candidate centre to snap to it. */
  public static final double SNAP_DISTANCE = 10;

  private EditorView view;
  /** The candidates of the dragged label, or null while no label is set. */
  private NodeQueue candidates;
  /** The candidate the label is snapped to, or null. */
  private LabelCandidate snapped;

  public LabelHandler(EditorView view) {
    this.view = view;
  }

  /** Sets the view whose zoom turns the snap distance into world units. */
  public void attach(EditorView view) {
    this.view = view;
  }

  /**
   * Starts snapping the label, pressed at the point, to the candidates of its model; they are taken now, while
   * the label still has its own position.
   */
  public void setAnchor(PointDouble press, YLabel label) {
    // Any label that is not a NodeLabel is cast to EdgeLabel, so only these two kinds can be
    // anchored.
    if (label instanceof NodeLabel) {
      NodeLabel l = (NodeLabel) label;
      candidates = l.getModel().findCandidates(l, l.getRealizer());
    } else {
      EdgeLabel l = (EdgeLabel) label;
      EdgeRealizer r = l.getRealizer();
      candidates = l.getModel().findCandidates(l, r, r.getSourceRealizer(), r.getTargetRealizer());
    }
    snapped = null;
  }

  /**
   * The centre of the nearest candidate if it lies within the snap distance of the point, else the point. A
   * candidate snapped to keeps the label while the point stays within twice the distance of it.
   */
  public PointDouble snapPoint(PointDouble center) {
    // Dividing by the zoom keeps the distance fixed on screen: at zoom 2, 10 pixels are 5 world
    // units.
    double reach = SNAP_DISTANCE / view.getZoom();
    // Once snapped, the label stays put until the point is more than twice the reach away, so it
    // does not jump back and forth at the edge of the reach.
    if (snapped != null && PointDouble.distance(center, snapped.getBox().getCenter()) <= 2 * reach) {
      return snapped.getBox().getCenter();
    }
    snapped = null;
    for (YCursor c = candidates.cursor(); c.ok(); c.next()) {
      LabelCandidate candidate = (LabelCandidate) c.current();
      double d = PointDouble.distance(center, candidate.getBox().getCenter());
      if (d <= reach) {
        // Shrinking the reach to each hit's distance leaves the nearest candidate at the end; on a
        // tie the later candidate wins.
        reach = d;
        snapped = candidate;
      }
    }
    return snapped == null ? center : snapped.getBox().getCenter();
  }

  /** Lets go of the candidate the label was snapped to. */
  public void finishSnap() {
    snapped = null;
  }

  /** Detaches from the view and forgets the label. */
  public void reset() {
    view = null;
    candidates = null;
    snapped = null;
  }
}
