/*
 * Turns mouse events from an EditorView into edit calls in world coordinates for a subclass. A
 * press while not editing records the event and calls startEdit, which decides whether to set the
 * editing flag; while it is set, drags go to dragEdit, moves to moveEdit and the release to
 * finishEdit, which by default fall through to moveEdit and stopEdit. A press while editing calls
 * cancelEdit instead, which throws unless a subclass overrides it. lastEvent holds the latest
 * event even outside an edit.
 */
package graph.view;

import java.awt.event.MouseEvent;

import y.base.EdgeCursor;
import y.base.NodeCursor;
import y.geom.PointDouble;

/**
 * Base of the modes that turn the mouse events of an EditorView into edit steps in world coordinates: a press
 * starts an edit, drags and moves carry it on, the release finishes it, and a press during an edit cancels it.
 */
public abstract class InputMode implements Mode {
  /**
   * Left null by the no-argument constructor; the mouse handlers, getGraphView and updateView use
   * it without a check.
   */
  protected EditorView view;
  protected MouseEvent pressEvent;
  protected MouseEvent releaseEvent;
  protected MouseEvent lastEvent;
  /**
   * Decides whether moves, drags and releases reach the edit; cleared only by finish() or
   * setEditing.
   */
  private boolean editing;

  public InputMode() {
  }

  public InputMode(EditorView view) {
    this.view = view;
  }

  public GraphView getGraphView() {
    return view.getGraphView();
  }

  public void setEditing(boolean editing) {
    this.editing = editing;
  }

  public boolean isEditing() {
    return editing;
  }

  /** Starts an edit at the world point; sets the editing flag if there is something to edit. */
  public abstract void startEdit(double x, double y);

  /** Carries the edit on to the world point. */
  public abstract void moveEdit(double x, double y);

  /** Ends the edit at the world point. */
  public abstract void stopEdit(double x, double y);

  public void dragEdit(double x, double y) {
    moveEdit(x, y);
  }

  public void finishEdit(double x, double y) {
    stopEdit(x, y);
  }

  /** Drops the edit; this mode cannot. */
  public void cancelEdit() throws UnsupportedOperationException {
    throw new UnsupportedOperationException(getClass().getName() + " cannot cancel an edit");
  }

  /** Ends the gesture: the mode forgets its press and release. */
  public void finish() {
    editing = false;
    pressEvent = null;
    releaseEvent = null;
  }

  /** Cancels an edit in progress. */
  public void reset() {
    // Only an edit in progress is cancelled, so resetting an idle mode never reaches the throwing
    // default.
    if (isEditing()) cancelEdit();
  }

  /** Repaints the changed world area. */
  public void updateView(double x, double y, double width, double height) {
    view.repaintWorld(x, y, width, height);
  }

  public void mousePressed(MouseEvent e) {
    if (isEditing()) {
      // The second press ends here, and pressEvent still holds the first one.
      cancelEdit();
      return;
    }
    pressEvent = e;
    lastEvent = e;
    startEdit(view.toWorldX(e.getX()), view.toWorldY(e.getY()));
  }

  public void mouseDragged(MouseEvent e) {
    lastEvent = e;
    if (isEditing()) dragEdit(view.toWorldX(e.getX()), view.toWorldY(e.getY()));
  }

  public void mouseMoved(MouseEvent e) {
    lastEvent = e;
    if (isEditing()) moveEdit(view.toWorldX(e.getX()), view.toWorldY(e.getY()));
  }

  public void mouseReleased(MouseEvent e) {
    releaseEvent = e;
    lastEvent = e;
    // finishEdit does not clear the flag itself; until finish() or setEditing does, later moves
    // still reach moveEdit.
    if (isEditing()) finishEdit(view.toWorldX(e.getX()), view.toWorldY(e.getY()));
  }

  /** The topmost label whose box holds the world point: node labels lie over edge labels, later ones over earlier. */
  public LabelHitInfo findLabelAt(double x, double y) {
    GraphView graph = getGraphView();
    PointDouble p = new PointDouble(x, y);
    // Every label is tested and each hit overwrites the last, so the last label in node and label
    // order wins.
    NodeLabel nodeHit = null;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      NodeRealizer r = graph.getRealizer(nc.node());
      for (int i = 0; i < r.getLabelCount(); i++) {
        if (r.getLabel(i).getBox().contains(p)) nodeHit = r.getLabel(i);
      }
    }
    // Edge labels are searched only when no node label holds the point; when neither does, both
    // fields of the result are null.
    if (nodeHit != null) return new LabelHitInfo(nodeHit, null);
    EdgeLabel edgeHit = null;
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      EdgeRealizer r = graph.getRealizer(ec.edge());
      for (int i = 0; i < r.getLabelCount(); i++) {
        if (r.getLabel(i).getBox().contains(p)) edgeHit = r.getLabel(i);
      }
    }
    return new LabelHitInfo(null, edgeHit);
  }
}
