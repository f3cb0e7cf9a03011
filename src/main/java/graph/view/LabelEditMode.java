/*
 * Interactive mode for dragging node and edge labels. startEdit hit-tests a label and saves its
 * position and label model. If the model is an EditorProvider, its LabelEditListener takes over;
 * otherwise the label switches to FREE position and may attach the LabelHandler for snapping.
 * moveEdit then shifts the label by the pointer delta, snaps it unless the modifier is held, and
 * sets a new model parameter, while the inner CandidateDrawer overlay paints candidates or the
 * current outline. stopEdit, finishEdit or cancelEdit must end each edit: they commit under the
 * saved model and position and clear the shared state.
 */
package graph.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.EventObject;
import y.base.Edge;
import y.base.ElementCursor;
import y.base.Node;
import y.base.NodeQueue;
import y.geom.BoundsDouble;
import y.geom.OrientedRectangle;
import y.geom.PointDouble;
import y.layout.EdgeLabelModel;
import y.layout.FreeEdgeLabelModel;
import y.layout.LabelCandidate;
import y.layout.NodeLabelModel;
import y.layout.SmartNodeLabelModel;

public class LabelEditMode extends InputMode {

  /**
   * Position values stored in labelState; stopEdit resets it to 0, the same value as STATE_NONE.
   */
  public static final byte STATE_NODE = 1;
  public static final byte STATE_EDGE = 2;
  public static final byte STATE_NONE = 0;
  private static final Color HIGHLIGHT_COLOR = new Color(0x33, 0x33, 0x33);
  /**
   * Coordinates passed to startEdit; stopEdit subtracts them from the release point to get the
   * total offset it hands to onEditBounds.
   */
  double lastX;
  double lastY;
  /**
   * Reference point for the next drag delta, moved after every updateAnchor step and replaced by
   * the snapped center when snapping applies.
   */
  double anchorX;
  double anchorY;
  /**
   * Label being edited, or null between edits; every other edit field is only meaningful while
   * this is non-null.
   */
  YLabel currentLabel;
  /**
   * LabelCandidate elements from the saved model; the drawer's cached bounds and the
   * nearest-candidate search both read this queue.
   */
  private NodeQueue candidates;
  private CandidateDrawer candidateDrawer;
  /**
   * Label position saved before the label is switched to FREE, written back by commitLabel or by
   * the next startEdit.
   */
  private byte labelState;
  private boolean labelVisible = true;
  /**
   * Models saved at the start of the edit; commit and outline painting use these rather than
   * whatever model the label reports later.
   */
  private NodeLabelModel nodeModel;
  private EdgeLabelModel edgeModel;
  private HighlightSet highlightSet;
  private LabelEditListener editListener;
  private LabelHandler labelHandler;
  private boolean snapEnabled = true;
  /**
   * Bits tested against MouseEvent.getModifiers(); when any of them is set, snapping is skipped
   * for that event.
   */
  private int modifierMask;

  public LabelEditMode(final EditorView view) {
    super(view);
    setModifierMask(InputEvent.CTRL_MASK);
  }

  public LabelEditMode() {
    setModifierMask(InputEvent.CTRL_MASK);
  }

  public void setModifierMask(int mask) {
    this.modifierMask = mask;
  }

  public int getModifierMask() {
    return modifierMask;
  }

  /**
   * For example, with the default CTRL_MASK, a drag with Ctrl held gives a non-zero AND, so
   * isCandidateHit returns false and the label moves freely.
   */
  protected boolean matchesModifier(MouseEvent evt) {
    return (evt.getModifiers() & getModifierMask()) != 0;
  }

  /**
   * Created lazily on first use, so overriding createLabelHandler takes effect as long as no
   * handler has been set or requested before.
   */
  public LabelHandler getLabelHandler() {
    if (this.labelHandler == null) {
      this.labelHandler = createLabelHandler();
    }
    return this.labelHandler;
  }

  public void setLabelHandler(final LabelHandler labelHandler) {
    // The outgoing handler is reset first so it does not keep any snapping state after it is
    // replaced.
    if (this.labelHandler != null) {
      this.labelHandler.reset();
    }
    this.labelHandler = labelHandler;
  }

  public boolean isSnapEnabled() {
    return this.snapEnabled;
  }

  public void setSnapEnabled(final boolean snapEnabled) {
    this.snapEnabled = snapEnabled;
  }

  protected LabelHandler createLabelHandler() {
    return new LabelHandler(view);
  }

  public boolean isLabelVisible() {
    return this.labelVisible;
  }

  public void setLabelVisible(final boolean b) {
    this.labelVisible = b;
  }

  /**
   * Starting a new edit first settles any edit still open: the old label gets its saved position
   * back and a model parameter recomputed from where it now lies, and any open listener is
   * cancelled.
   */
  public void startEdit(final double x, final double y) {
    if (highlightSet != null) {
      this.highlightSet.clear();
    }

    // A fresh set is built for each call; the previous one is cleared above so its highlights do
    // not remain.
    this.highlightSet = new HighlightSet();
    this.anchorX = x;
    this.lastX = x;
    this.anchorY = y;
    this.lastY = y;
    final GraphView gv = getGraphView();
    // Old edit state is captured before the fields are nulled so it can be restored below if the
    // click hits no label.
    final YLabel oldLabel = currentLabel;
    final byte oldState = labelState;
    final NodeLabelModel oldNodeModel = nodeModel;
    final EdgeLabelModel oldEdgeModel = edgeModel;

    this.currentLabel = null;
    this.candidates = null;

    if (candidateDrawer != null) {
      view.removeOverlay(candidateDrawer);
      candidateDrawer = null;
    }

    if (editListener != null) {
      editListener.onCancel();
      editListener = null;
    }

    if (oldLabel != null) {
      getLabelHandler().reset();
      final OrientedRectangle r = oldLabel.getLayout();
      // Writing the saved position back before setting the parameter undoes the FREE position
      // applied in beginNodeEdit or beginEdgeEdit.
      oldLabel.setPosition(oldState);

      if (oldLabel instanceof NodeLabel) {
        final NodeLabel oldNodeLabel = (NodeLabel) oldLabel;
        oldNodeLabel.setModelParameter(
            oldNodeModel,
            oldNodeModel.getCandidateValue(r, oldNodeLabel.getRealizer()));
      } else { // oldLabel instanceof EdgeLabel
        final EdgeLabel oldEdgeLabel = (EdgeLabel) oldLabel;
        final EdgeRealizer oldRealizer = oldEdgeLabel.getRealizer();
        oldEdgeLabel.setModelParameter(
            oldEdgeModel,
            oldEdgeModel.getCandidateValue(r, oldRealizer,
                oldRealizer.getSourceRealizer(), oldRealizer.getTargetRealizer()));
      }
    }

    // Node labels win over edge labels when the hit info reports both.
    final LabelHitInfo hits = findLabelAt(x, y);

    if (hits.nodeLabel() != null) {
      setEditing(true);
      final NodeLabel nodeLabel = hits.nodeLabel();
      this.labelState = nodeLabel.getPosition();
      this.nodeModel = nodeLabel.getModel();
      beginNodeEdit(gv, nodeLabel, x, y);
      this.currentLabel = nodeLabel;
    } else if (hits.edgeLabel() != null) {
      setEditing(true);
      final EdgeLabel edgeLabel = hits.edgeLabel();
      this.labelState = edgeLabel.getPosition();
      this.edgeModel = edgeLabel.getModel();
      beginEdgeEdit(gv, edgeLabel, x, y);
      this.currentLabel = edgeLabel;
    }

    // nothing hit: keep editing the previous label
    if (oldLabel != null && currentLabel == null) {
      this.labelState = oldState;
      this.nodeModel = oldNodeModel;
      this.edgeModel = oldEdgeModel;

      if (oldLabel instanceof NodeLabel) {
        beginNodeEdit(gv, (NodeLabel) oldLabel, x, y);
      } else {
        beginEdgeEdit(gv, (EdgeLabel) oldLabel, x, y);
      }

      this.currentLabel = oldLabel;
    }

    if (currentLabel != null) {
      // Without a listener the built-in candidate overlay is set up; with one, the listener is
      // told the edit started and draws nothing here.
      if (editListener == null) {
        updateCandidates();
      } else {
        editListener.onStart(createEvent(currentLabel, this.pressEvent, x, y));
      }
      view.refresh();
      this.highlightSet.addLabel(view, currentLabel);
      view.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }
  }

  /**
   * Order matters: candidates are computed before addCandidates and the highlight update, and the
   * listener check decides whether snapping is attached and the label freed.
   */
  private void beginNodeEdit(final GraphView gv, final NodeLabel nodeLabel, final double x, final double y) {
    final Node node = nodeLabel.getNode();
    highlightSet.addNode(gv, node);
    this.candidates = nodeModel.findCandidates(nodeLabel, gv.getRealizer(node));
    addCandidates(gv, node);
    highlightSet.updateNode(gv, node);

    this.editListener = findListener(nodeLabel);
    if (this.editListener == null) {
      if (isSnapEnabled()) {
        final LabelHandler lh = getLabelHandler();
        lh.attach(view);
        lh.setAnchor(new PointDouble(x, y), nodeLabel);
      }
      // FREE lets dispatchCandidate place the label at any point during the drag; commitLabel
      // later restores labelState.
      nodeLabel.setPosition(NodeLabel.FREE);
    }
  }

  /**
   * Mirrors beginNodeEdit for edges, asking the saved edge model for candidates using the edge's
   * realizer and the realizers of both end nodes.
   */
  private void beginEdgeEdit(final GraphView gv, final EdgeLabel edgeLabel, final double x, final double y) {
    final Edge edge = edgeLabel.getEdge();
    this.candidates = edgeModel.findCandidates(
        edgeLabel,
        gv.getRealizer(edge),
        gv.getRealizer(edge.getSource()),
        gv.getRealizer(edge.getTarget()));
    addEdgeCandidates(gv, edge);
    highlightSet.addEdge(gv, edge);

    this.editListener = findListener(edgeLabel);
    if (this.editListener == null) {
      if (isSnapEnabled()) {
        final LabelHandler lh = getLabelHandler();
        lh.attach(view);
        lh.setAnchor(new PointDouble(x, y), edgeLabel);
      }
      edgeLabel.setPosition(NodeLabel.FREE);
    }
  }

  /**
   * Returns a listener only when the label's model implements EditorProvider; null means the
   * mode's own snapping, overlay and commit logic is used.
   */
  protected LabelEditListener findListener(final YLabel label) {
    if (label instanceof EdgeLabel) {
      final EdgeLabelModel elm = ((EdgeLabel) label).getModel();
      if (elm instanceof EditorProvider) {
        return ((EditorProvider) elm).getListener();
      }
    } else if (label instanceof NodeLabel) {
      final NodeLabelModel nlm = ((NodeLabel) label).getModel();
      if (nlm instanceof EditorProvider) {
        return ((EditorProvider) nlm).getListener();
      }
    }
    return null;
  }

  /**
   * Must run after candidates is set, because the CandidateDrawer constructor computes its bounds
   * from that queue. Type 1 paints candidates and type 2 paints the live outline.
   */
  private void updateCandidates() {
    if (labelState == 4 || labelState == 4) {
      candidates = null;
    }
    if (candidates != null) {
      final byte type;
      if (currentLabel instanceof NodeLabel) {
        type = chooseNodeType(nodeModel);
      } else {
        type = chooseEdgeType(edgeModel);
      }
      switch (type) {
        case 0: {
          this.candidateDrawer = null;
          return;
        }
        case 1: {
          this.candidateDrawer = new CandidateDrawer();
          candidateDrawer.setActive(false);
          view.addOverlay(candidateDrawer);
          return;
        }
        case 2: {
          this.candidateDrawer = new CandidateDrawer();
          candidateDrawer.setActive(true);
          view.addOverlay(candidateDrawer);
          return;
        }
        default:
          throw new IllegalStateException("Unknown Candidates Type");
      }
    }
  }

  /**
   * Highlighting is skipped entirely when label visibility is turned off.
   */
  protected void addCandidates(final GraphView gv, final Node node) {
    if (isLabelVisible()) {
      applyNodeCandidates(gv, node, true);
    }
  }

  protected void addEdgeCandidates(final GraphView gv, final Edge e) {
    if (isLabelVisible()) {
      applyEdgeCandidates(gv, e, true);
    }
  }

  /**
   * Edges are marked by selection state rather than by a highlight.
   */
  protected void applyEdgeCandidates(final GraphView gv, final Edge e, final boolean usage) {
    gv.setEdgeSelected(e, usage);
  }

  protected void applyNodeCandidates(final GraphView gv, final Node node, final boolean usage) {
    if (usage) {
      NodeHighlighter.addHighlight(gv, node);
    } else {
      NodeHighlighter.removeHighlight(gv, node);
    }
  }

  public void finishEdit(double x, double y) {
    stopEdit(x, y);
  }


  public void stopEdit(double x, double y) {
    stopEdit(x, y, false);
  }

  /**
   * With no listener, the label is committed; with one, onCancel or onEnd is called depending on
   * cancel. The shared fields are then cleared in every case, and finish() ends the mode.
   */
  private void stopEdit(double x, double y, boolean cancel) {
    if (currentLabel != null) {
      if (editListener == null) {
        commitLabel();
      } else {
        if (cancel) {
          editListener.onCancel();
        } else {
          editListener.onEnd(createEvent(currentLabel, this.releaseEvent, x, y));
        }
        editListener = null;
      }

      final GraphView gv = getGraphView();
      highlightSet.refresh(gv);
      getLabelHandler().reset();
      view.beginEdit();
      view.setCursorMode(0);
      // Passes the release point's offset from the start point followed by the release point
      // itself.
      onEditBounds(x - lastX, y - lastY, x, y);
      setEditing(false);
      gv.resetModes();
    } else {
      setEditing(false);
    }
    this.labelState = 0;
    this.currentLabel = null;
    this.edgeModel = null;
    this.nodeModel = null;
    this.candidates = null;

    if (highlightSet != null) {
      this.highlightSet.clear();
    }
    this.highlightSet = null;

    finish();
  }

  /**
   * The overlay is removed before the value is chosen so no stale drawing remains after commit.
   */
  private void commitLabel() {
    if (candidateDrawer != null) {
      view.removeOverlay(candidateDrawer);
      candidateDrawer = null;
    }

    final OrientedRectangle r = currentLabel.getLayout();
    final boolean nodeLabel = currentLabel instanceof NodeLabel;
    final byte type;
    if (nodeLabel) {
      type = chooseNodeType(nodeModel);
    } else {
      type = chooseEdgeType(edgeModel);
    }
    final Object value;
    switch (type) {
      // Types 0 and 2 take the value the model computes from the label's current rectangle.
      case 0:
      case 2: {
        value = nodeLabel ? getCandidateValue(nodeModel, r, getNodeLabel().getRealizer(), this.releaseEvent) :
            getCandidateValue(edgeModel, r, getEdgeLabel().getRealizer(), this.releaseEvent);
        break;
      }
      // Type 1 snaps to the candidate whose center is closest; with no candidate found it falls
      // back to the model's own value.
      case 1: {
        final LabelCandidate candidate = findCandidate(r);
        if (candidate == null) {
          value = nodeLabel ? getCandidateValue(nodeModel, r, getNodeLabel().getRealizer(), this.releaseEvent) :
              getCandidateValue(edgeModel, r, getEdgeLabel().getRealizer(), this.releaseEvent);
        } else {
          value = candidate.getValue();
        }
        break;
      }
      default:
        throw new IllegalStateException("Unknown Candidates Type");
    }

    // Position is restored before the parameter is set so the label leaves FREE and is interpreted
    // under its original position and model.
    currentLabel.setPosition(labelState);
    if (nodeLabel) {
      getNodeLabel().setModelParameter(nodeModel, value);
    } else {
      getEdgeLabel().setModelParameter(edgeModel, value);
    }
  }

  private EdgeLabel getEdgeLabel() {
    return (EdgeLabel) currentLabel;
  }

  private NodeLabel getNodeLabel() {
    return (NodeLabel) currentLabel;
  }

  /**
   * True when snapping is on and the modifier is not held; this same flag is sent to listeners as
   * LabelEditEvent.isCandidateHit.
   */
  private boolean isCandidateHit(MouseEvent mouseEvent) {
    return isSnapEnabled() && !matchesModifier(mouseEvent);
  }

  public void dragEdit(double x, double y) {
    moveEdit(x, y);
  }

  /**
   * Listener edits only get onDrag; the mode's own path moves, snaps and re-parameterizes the
   * label, then both paths refresh highlights and the view.
   */
  public void moveEdit(double x, double y) {
    if (currentLabel != null) {
      if (editListener == null) {
        updateAnchor(x, y);
      } else {
        editListener.onDrag(createEvent(currentLabel, this.lastEvent, x, y));
      }
      highlightSet.refresh(view.getGraphView());
      view.refresh();
    }
  }

  /**
   * The delta is taken from the anchor, not from the press point, so each call moves the label
   * only by the change since the last call. Example: anchor (10, 10) and pointer (15, 12)
   * translate the layout by (5, 2).
   */
  private void updateAnchor(double x, double y) {
    final double dx = x - anchorX;
    final double dy = y - anchorY;
    anchorX = x;
    anchorY = y;

    final byte type;
    if (currentLabel instanceof NodeLabel) {
      type = chooseNodeType(nodeModel);
    } else {
      type = chooseEdgeType(edgeModel);
    }
    // The overlay is brought in line with the type the model now yields: removed for 0, created
    // inactive for 1 or active for 2 when missing.
    switch (type) {
      case 0:
        if (candidateDrawer != null) {
          view.removeOverlay(candidateDrawer);
          candidateDrawer = null;
        }
        break;
      case 1:
        if (candidateDrawer == null) {
          candidateDrawer = new CandidateDrawer();
          view.addOverlay(candidateDrawer);
          candidateDrawer.setActive(false);
        }
        break;
      case 2:
        if (candidateDrawer == null) {
          candidateDrawer = new CandidateDrawer();
          view.addOverlay(candidateDrawer);
          candidateDrawer.setActive(true);
        }
        break;
      default:
        throw new IllegalStateException("Unknown Candidates Type");
    }

    final OrientedRectangle r = currentLabel.getLayout().translated(dx, dy);

    // When snapping applies, the anchor jumps to the snapped center so the next delta is measured
    // from there; otherwise any snap in progress is ended.
    if (isCandidateHit(this.lastEvent)) {
      final PointDouble point = getLabelHandler().snapPoint(r.getCenter());
      r.setCenter(point);
      anchorX = point.getX();
      anchorY = point.getY();
    } else {
      if (isSnapEnabled()) {
        getLabelHandler().finishSnap();
      }
    }
    dispatchCandidate(r);
  }

  private LabelCandidate findCandidate(OrientedRectangle r) {
    return findCandidate(r, candidates);
  }

  protected LabelCandidate findCandidate(OrientedRectangle r, NodeQueue candidates) {
    return nearestCandidate(r.getCenter(), candidates);
  }

  /**
   * Linear scan by distance between centers; strict comparison keeps the first of equal
   * candidates, and a null or empty queue yields null. Example: centers at distance 4 and 2 from
   * the label pick the second.
   */
  private LabelCandidate nearestCandidate(final PointDouble center, final NodeQueue candidates) {
    if (candidates == null) {
      return null;
    }
    double min = Double.MAX_VALUE;
    LabelCandidate nearestCandidate = null;
    for (final ElementCursor ec = candidates.cursor(); ec.ok(); ec.next()) {
      final LabelCandidate current = (LabelCandidate) ec.current();
      final double distance = PointDouble.distance(center, current.getBox().getCenter());
      if (distance < min) {
        min = distance;
        nearestCandidate = current;
      }
    }
    return nearestCandidate;
  }

  /**
   * The label's parameter is set from its model's value for rectangle r, then the overlay learns
   * the nearest candidate and, when active, the value used to compute the outline it paints.
   */
  private void dispatchCandidate(final OrientedRectangle r) {
    final MouseEvent event = lastEvent;
    Object value;
    if (currentLabel instanceof NodeLabel) {
      final NodeLabel nLabel = getNodeLabel();
      final NodeLabelModel nLabelModel = nLabel.getModel();
      final NodeRealizer nLabelRealizer = nLabel.getRealizer();
      value = getCandidateValue(nLabelModel, r, nLabelRealizer, event);
      currentLabel.setModelParameter(value);
    } else if (currentLabel instanceof EdgeLabel) {
      final EdgeLabel eLabel = getEdgeLabel();
      value = getCandidateValue(eLabel.getModel(), r, eLabel.getRealizer(), event);
      currentLabel.setModelParameter(value);
    }

    if (candidateDrawer != null) {
      candidateDrawer.setCurrentCandidate(findCandidate(r));
      if (candidateDrawer.isActive()) {
        if (currentLabel instanceof NodeLabel) {
          value = getCandidateValue(nodeModel, r, getNodeLabel().getRealizer(), event);
          candidateDrawer.setUserData(value);
          return;
        }
        if (currentLabel instanceof EdgeLabel) {
          value = getCandidateValue(edgeModel, r, getEdgeLabel().getRealizer(), event);
          candidateDrawer.setUserData(value);
        }
      }
    }
  }

  /**
   * Called once per finished edit, after commit and before editing is switched off.
   */
  protected void onEditBounds(double x, double y, double w, double h) {
    // to override
  }

  /**
   * Ending at the anchor with cancel set sends onCancel to a listener; without one the label is
   * still committed.
   */
  public void cancelEdit() throws UnsupportedOperationException {
    if (isEditing()) {
      stopEdit(anchorX, anchorY, true);
    }
  }

  // 0: no candidates are used, 1: the label snaps to the nearest candidate
  protected byte chooseNodeType(final NodeLabelModel nodeModel) {
    // Free and smart node models place labels anywhere, so they get type 0 and no overlay.
    if (nodeModel instanceof FreeNodeLabelModel)
      return 0;
    if (nodeModel instanceof SmartNodeLabelModel)
      return 0;
    return 1;
  }

  /**
   * Same rule for edges: discrete and free models get type 0, all others type 1; type 2 only
   * arises from an override.
   */
  protected byte chooseEdgeType(final EdgeLabelModel elm) {
    if (elm instanceof DiscreteLabelModel)
      return 0;
    if (elm instanceof FreeEdgeLabelModel)
      return 0;
    return 1;
  }

  /**
   * Overridable hook; the event is passed so subclasses can vary the value by modifiers, though
   * this default ignores it.
   */
  protected Object getCandidateValue(final NodeLabelModel model, final OrientedRectangle candidate,
                                     final NodeRealizer realizer, final MouseEvent event) {
    return model.getCandidateValue(candidate, realizer);
  }

  protected Object getCandidateValue(final EdgeLabelModel model, final OrientedRectangle candidate,
                                     final EdgeRealizer realizer, final MouseEvent event) {
    return model.getCandidateValue(candidate, realizer,
        realizer.getSourceRealizer(), realizer.getTargetRealizer());
  }


  private LabelEditEvent createEvent(final YLabel label, final MouseEvent mouseEvent, final double x, final double y) {
    // The event carries extended modifiers (getModifiersEx), while the snap flag is derived from
    // the event's plain modifiers.
    return new LabelEditEvent(this, label, mouseEvent.getModifiersEx(), x, y, isCandidateHit(mouseEvent));
  }

  /**
   * Immutable snapshot handed to LabelEditListener with the mode as source, the label, modifiers,
   * pointer point and whether snapping would apply.
   */
  public static class LabelEditEvent extends EventObject {
    private final LabelEditMode editMode;
    private final YLabel label;
    private final int modifiers;
    private final double x;
    private final double y;
    private final boolean candidateHit;

    public LabelEditEvent(final LabelEditMode editMode, final YLabel label, final int modifiers,
                          final double x, final double y, final boolean candidateHit) {
      super(editMode);
      this.editMode = editMode;
      this.label = label;
      this.modifiers = modifiers;
      this.x = x;
      this.y = y;
      this.candidateHit = candidateHit;
    }

    public LabelEditMode getEditMode() {
      return editMode;
    }

    public YLabel getLabel() {
      return label;
    }

    public int getModifiers() {
      return modifiers;
    }

    public double getX() {
      return x;
    }

    public double getY() {
      return y;
    }

    public boolean isCandidateHit() {
      return candidateHit;
    }
  }

  /**
   * Called in order onStart, any number of onDrag, then either onEnd or onCancel.
   */
  public interface LabelEditListener {
    void onStart(LabelEditEvent evt);

    void onDrag(LabelEditEvent evt);

    void onEnd(LabelEditEvent evt);

    void onCancel();
  }

  public interface EditorProvider {
    LabelEditListener getListener();
  }


  /**
   * Overlay with two modes: inactive paints every candidate with the nearest one thickened, active
   * paints the outline the model computes for the dragged label.
   */
  private class CandidateDrawer implements ViewOverlay {

    /**
     * The thick stroke marks the current candidate, and its width is also the margin added to the
     * cached bounds.
     */
    private final BasicStroke thinStroke = new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
    private final BasicStroke thickStroke = new BasicStroke(3f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
    private boolean boundsEnabled = true;
    private boolean linesEnabled = false;

    private Rectangle cachedBounds;
    private LabelCandidate currentCandidate;
    private boolean active;
    private Object userData;

    private CandidateDrawer() {
      updateBounds();
    }

    /**
     * Active bounds follow the label and are recomputed on each call; inactive bounds are fixed at
     * construction and are null when there were no candidates.
     */
    public Rectangle getBounds() {
      if (this.isActive()) {
        if (currentLabel instanceof NodeLabel) {
          return toRectangle(labelOutline(getNodeLabel()));
        } else if (currentLabel instanceof EdgeLabel) {
          return toRectangle(labelOutline(getEdgeLabel()));
        } else {
          // A negative size marks an empty rectangle when no label is being edited.
          return new Rectangle(0, 0, -1, -1);
        }
      } else {
        return cachedBounds;
      }
    }

    private Rectangle toRectangle(final OrientedRectangle r) {
      final BoundsDouble bounds = r.getBounds();
      // The origin is floored and the far corner ceiled. For example, x = 1.5 with width 2.2 gives x = 1
      // and width 3.
      return new Rectangle((int) Math.floor(bounds.getX()),
          (int) Math.floor(bounds.getY()),
          (int) Math.ceil(bounds.getX() + bounds.getWidth()) - (int) Math.floor(bounds.getX()),
          (int) Math.ceil(bounds.getY() + bounds.getHeight()) - (int) Math.floor(bounds.getY()));
    }

    public void paint(final Graphics2D gfx) {
      if (isActive()) {
        paintSelection(gfx);
      } else {
        paintCandidates(gfx);
      }
    }

    /**
     * The current candidate is drawn last with the thick stroke so it lies on top; the original
     * stroke and color are restored afterwards.
     */
    private void paintCandidates(final Graphics2D gfx) {
      final Stroke originalStroke = gfx.getStroke();
      final Color originalColor = gfx.getColor();
      gfx.setColor(HIGHLIGHT_COLOR);
      if (candidates != null) {
        for (final ElementCursor ec = candidates.cursor(); ec.ok(); ec.next()) {
          final LabelCandidate candidate = (LabelCandidate) ec.current();
          if (!candidate.equals(currentCandidate)) {
            paintCandidate(gfx, candidate, thinStroke);
          }
        }
      }
      if (currentCandidate != null) {
        paintCandidate(gfx, currentCandidate, thickStroke);
      }
      gfx.setStroke(originalStroke);
      gfx.setColor(originalColor);
    }

    /**
     * Draws the candidate's axis-aligned bounds for node labels with bounds enabled or edge labels
     * with lines enabled, and its oriented box otherwise.
     */
    private void paintCandidate(final Graphics2D gfx, final LabelCandidate candidate, final Stroke stroke) {
      if (candidate == null) {
        return;
      }

      gfx.setStroke(stroke);
      final Line2D.Double l = PaintCache.getInstance().line;

      final PointDouble[] corners;
      if (((currentLabel instanceof NodeLabel) && isBoundsEnabled()) ||
          ((currentLabel instanceof EdgeLabel) && isLinesEnabled())) {
        corners = OrientedRectangle.getCorners(new OrientedRectangle(candidate.getBounds()));
      } else {
        corners = OrientedRectangle.getCorners(candidate.getBox());
      }

      // Each corner is joined to the previous one, with the first wrapping to the last; with four
      // corners the pairs are (0,3), (1,0), (2,1) and (3,2).
      for (int i = 0; i < corners.length; i++) {
        final int pred = i == 0 ? corners.length - 1 : i - 1;
        l.setLine(corners[i].getX(), corners[i].getY(), corners[pred].getX(), corners[pred].getY());
        gfx.draw(l);
      }
    }

    private void paintSelection(final Graphics2D gfx) {
      if (currentLabel instanceof EdgeLabel) {
        paintOutline(gfx, labelOutline(getEdgeLabel()));
        return;
      }
      if (currentLabel instanceof NodeLabel) {
        paintOutline(gfx, labelOutline(getNodeLabel()));
      }
    }

    /**
     * The model computes the outline from the label's layout, the realizers and the value stored
     * by dispatchCandidate.
     */
    private OrientedRectangle labelOutline(final EdgeLabel label) {
      final EdgeRealizer realizer = label.getRealizer();
      return edgeModel.computeOutline(label.getLayout().copy(), realizer,
          realizer.getSourceRealizer(), realizer.getTargetRealizer(), userData);
    }

    private OrientedRectangle labelOutline(final NodeLabel label) {
      return nodeModel.computeOutline(label.getLayout().copy(), label.getRealizer(), userData);
    }

    /**
     * Uses the same box choice and corner loop as paintCandidate but always with a 3-pixel stroke,
     * restoring color and stroke afterwards.
     */
    private void paintOutline(final Graphics2D gfx, final OrientedRectangle r) {
      final Color originalColor = gfx.getColor();
      final Stroke originalStroke = gfx.getStroke();
      gfx.setColor(HIGHLIGHT_COLOR);
      gfx.setStroke(new BasicStroke(3f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));

      final Line2D.Double l = PaintCache.getInstance().line;
      final PointDouble[] corners;
      if (((currentLabel instanceof NodeLabel) && isBoundsEnabled()) ||
          ((currentLabel instanceof EdgeLabel) && isLinesEnabled())) {
        corners = OrientedRectangle.getCorners(new OrientedRectangle(r.getBounds()));
      } else {
        corners = OrientedRectangle.getCorners(r);
      }

      for (int i = 0; i < corners.length; i++) {
        final int pred = i == 0 ? corners.length - 1 : i - 1;
        l.setLine(corners[i].getX(), corners[i].getY(), corners[pred].getX(), corners[pred].getY());
        gfx.draw(l);
      }
      gfx.setColor(originalColor);
      gfx.setStroke(originalStroke);
    }

    private void setUserData(final Object userData) {
      this.userData = userData;
    }

    private void setCurrentCandidate(final LabelCandidate currentCandidate) {
      this.currentCandidate = currentCandidate;
    }

    /**
     * Computed once, from the queue present when the drawer is created. Example: minX 10.4 and
     * maxX 20.2 with inset 3 give x = floor(7.4) = 7 and width ceil(23.2) - 7 = 17.
     */
    private void updateBounds() {
      if (candidates == null || candidates.isEmpty()) {
        cachedBounds = null;
        return;
      }

      double
          minX = Double.MAX_VALUE,
          minY = Double.MAX_VALUE,
          maxX = -Double.MAX_VALUE,
          maxY = -Double.MAX_VALUE;

      for (final ElementCursor ec = candidates.cursor(); ec.ok(); ec.next()) {
        final LabelCandidate candidate = (LabelCandidate) ec.current();
        final BoundsDouble b = candidate.getBounds();
        minX = Math.min(minX, b.getX());
        minY = Math.min(minY, b.getY());
        maxX = Math.max(maxX, b.getX() + b.getWidth());
        maxY = Math.max(maxY, b.getY() + b.getHeight());
      }
      // leave room for the thick stroke of the current candidate
      final double strokeInset = thickStroke.getLineWidth();
      cachedBounds = new Rectangle(
          (int) Math.floor(minX - strokeInset),
          (int) Math.floor(minY - strokeInset),
          (int) Math.ceil(maxX + strokeInset) - (int) Math.floor(minX - strokeInset),
          (int) Math.ceil(maxY + strokeInset) - (int) Math.floor(minY - strokeInset)
      );
    }

    public boolean isActive() {
      return active;
    }

    /**
     * Selects outline painting when true and candidate painting when false; paint and getBounds
     * both branch on it.
     */
    public void setActive(final boolean active) {
      this.active = active;
    }

    /**
     * Defaults: node labels use axis-aligned bounds and edge labels use their oriented boxes.
     */
    public boolean isBoundsEnabled() {
      return boundsEnabled;
    }

    public void setBoundsEnabled(final boolean boundsEnabled) {
      this.boundsEnabled = boundsEnabled;
    }

    public boolean isLinesEnabled() {
      return linesEnabled;
    }

    public void setLinesEnabled(final boolean linesEnabled) {
      this.linesEnabled = linesEnabled;
    }
  }
}
