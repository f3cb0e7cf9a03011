/*
 * Ties a label to its owning realizer, through which every placement call reaches the source and
 * target realizers of the edge. place, parameterFor and the model path of getBestParameter need an
 * owner that holds an edge, which isPlaced tests. getModel returns the set edge-label model only
 * while the inherited model field is not NodeLabel.FREE.
 */
package graph.view;

import app.layout.edgerouter.PortState;
import y.base.Edge;
import y.geom.Box;
import y.geom.OrientedRectangle;
import y.geom.PointDouble;
import y.layout.EdgeLabelBase;
import y.layout.EdgeLabelModel;
import y.layout.EdgeLabelModelParameter;
import y.layout.FreeEdgeLabelModel;

/** Label of an edge realizer, placed by an offset from the middle between the edge's end points. */
public class EdgeLabel extends YLabel implements EdgeLabelBase, app.layout.edgerouter.EdgeLabelLayout, Cloneable {
  private static final EdgeLabelModel FREE_MODEL = new FreeEdgeLabelModel();

  private EdgeRealizer owner;
  private EdgeLabelModelParameter labelModel;
  private PortState portState;

  void setOwner(EdgeRealizer owner) {
    this.owner = owner;
  }

  public EdgeRealizer getRealizer() {
    return owner;
  }

  public Edge getEdge() {
    return owner == null ? null : owner.getEdge();
  }

  /** Sets the model and the parameter it made. */
  public void setLabelModel(EdgeLabelModelParameter model, Object parameter) {
    labelModel = model;
    setModelParameter(parameter);
  }

  public Object zb() {
    return modelParameter;
  }

  public void setPortState(PortState portState) {
    this.portState = portState;
  }

  /** The parameter that places this label closest to the box: the model's, or the plain offset without one. */
  public Object getBestParameter(Box box) {
    // A label with no owner, or whose owner has no edge, never reaches the model, because the
    // model needs the end realizers.
    if (labelModel == null || owner == null || owner.getEdge() == null) return offsetFor(box);
    return labelModel.createModelParameter(box, owner, owner.getSourceRealizer(), owner.getTargetRealizer());
  }

  /** Sets the model and the parameter it made. */
  public void setModelParameter(EdgeLabelModel model, Object parameter) {
    setLabelModel(model, parameter);
  }

  /** The model that places the label: the free model in the FREE position or while no edge-label model is set. */
  public EdgeLabelModel getModel() {
    return model != NodeLabel.FREE && labelModel instanceof EdgeLabelModel ? (EdgeLabelModel) labelModel : FREE_MODEL;
  }

  boolean isPlaced() {
    return owner != null && owner.getEdge() != null;
  }

  OrientedRectangle place(OrientedRectangle box) {
    // Needs isPlaced to hold; without an owner or an edge, the realizer lookups fail.
    return getModel().computeOutline(box, owner, owner.getSourceRealizer(), owner.getTargetRealizer(), modelParameter);
  }

  Object parameterFor(OrientedRectangle box) {
    return getModel().getCandidateValue(box, owner, owner.getSourceRealizer(), owner.getTargetRealizer());
  }

  PointDouble getReferencePoint() {
    if (owner == null || owner.getEdge() == null) return new PointDouble(0, 0);
    PointDouble s = owner.getAbsoluteSourcePoint(), t = owner.getAbsoluteTargetPoint();
    // Example: ends at (0, 0) and (10, 4) give (5, 2); an unplaced label uses the origin.
    return new PointDouble((s.x + t.x) / 2, (s.y + t.y) / 2);
  }

  public Object clone() {
    try {
      EdgeLabel copy = (EdgeLabel) super.clone();
      // insets gets its own copy, so the two labels don't share one mutable Insets. The owner is
      // cleared, so the copy belongs to no realizer until addLabel is called.
      copy.insets = (java.awt.Insets) insets.clone();
      copy.owner = null;
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
