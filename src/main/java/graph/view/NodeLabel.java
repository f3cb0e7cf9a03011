/*
 * Node label whose position is kept in modelParameter as the offset of its centre from the owner's
 * centre and computed through getModel(). The owner's size is remembered in setOwner and
 * onNodeResized so that a resize can scale the offset in proportion; port labels are instead put
 * back on their port by placeOnPort. write and read handle text, model code, offset and content
 * size in the same order and must stay in step.
 */
package graph.view;

import java.awt.Insets;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import y.base.Node;
import y.geom.OrientedRectangle;
import y.geom.PointDouble;
import y.layout.LabelModelParameter;
import y.layout.NodeLabelBase;
import y.layout.NodeLabelModel;

/** Label of a node realizer, placed by an offset from the node centre. */
public class NodeLabel extends YLabel implements NodeLabelBase, Cloneable {
  /** Model code of the free model: the offset stays as it is when the node is resized. */
  public static final byte FREE = 4;

  /**
   * One shared instance serves every label; the model keeps no fields of its own.
   */
  private static final NodeLabelModel FREE_MODEL = new FreeNodeLabelModel();

  private NodeRealizer owner;
  private LabelModelParameter labelModel;
  /** The port this label belongs to, or null; a port label sits on its port. */
  NodePort port;
  /** Node size the offset was last fitted to. */
  private double placedWidth, placedHeight;

  public void setOwner(NodeRealizer owner) {
    this.owner = owner;
    // A null owner leaves the remembered size as it was.
    if (owner != null) {
      placedWidth = owner.getWidth();
      placedHeight = owner.getHeight();
    }
  }

  public NodeRealizer getRealizer() {
    return owner;
  }

  public Node getNode() {
    return owner == null ? null : owner.getNode();
  }

  /** Sets the model and the parameter it made. */
  public void setLabelModel(LabelModelParameter model, Object parameter) {
    labelModel = model;
    setModelParameter(parameter);
  }

  /** Sets the model and the parameter it made. */
  public void setModelParameter(NodeLabelModel model, Object parameter) {
    setLabelModel(model, parameter);
  }

  /** The model that places the label: the free model in the FREE position or while no node-label model is set. */
  public NodeLabelModel getModel() {
    return model != FREE && labelModel instanceof NodeLabelModel ? (NodeLabelModel) labelModel : FREE_MODEL;
  }

  boolean isPlaced() {
    return owner != null;
  }

  OrientedRectangle place(OrientedRectangle box) {
    return getModel().computeOutline(box, owner, modelParameter);
  }

  Object parameterFor(OrientedRectangle box) {
    return getModel().getCandidateValue(box, owner);
  }

  PointDouble getReferencePoint() {
    // Without an owner the reference point is the origin.
    return owner == null ? new PointDouble(0, 0) : new PointDouble(owner.getCenterX(), owner.getCenterY());
  }

  /** Scales the offset with the node size, unless the label is free or placed by a node-label model. */
  public void onNodeResized() {
    double w = owner.getWidth(), h = owner.getHeight();
    // A remembered size of zero would divide by zero, so no scaling happens then, though the new
    // size is still recorded; for a width growing from 40 to 80, an offset x of 10 becomes 20.
    if (model != FREE && !(labelModel instanceof NodeLabelModel) && placedWidth > 0 && placedHeight > 0) {
      PointDouble o = (PointDouble) modelParameter;
      modelParameter = new PointDouble(o.x * w / placedWidth, o.y * h / placedHeight);
    }
    placedWidth = w;
    placedHeight = h;
  }

  /** Puts a port label back onto its port after the port moved. */
  void placeOnPort() {
    if (port == null || owner == null) return;
    y.j.n p = port.l();
    // The offset is measured from the node centre, the point the free model adds it back to when
    // placing the label.
    modelParameter = new PointDouble(p.b - owner.getCenterX(), p.e - owner.getCenterY());
  }

  public Object clone() {
    try {
      NodeLabel copy = (NodeLabel) super.clone();
      // Insets are mutable, so the copy gets its own; owner and port are cleared so the copy
      // belongs to no node until setOwner.
      copy.insets = (Insets) insets.clone();
      copy.owner = null;
      copy.port = null;
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public void write(ObjectOutputStream out) throws IOException {
    // Writes exactly the fields read() takes back, in the same order; owner, port, insets and the
    // label model are not written.
    out.writeUTF(text);
    out.writeByte(model);
    // The parameter is cast to a PointDouble offset, the form the free model and the resize
    // scaling keep.
    PointDouble o = (PointDouble) modelParameter;
    out.writeDouble(o.x);
    out.writeDouble(o.y);
    out.writeDouble(contentWidth);
    out.writeDouble(contentHeight);
  }

  public void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Reads into the existing object, so fields not in the stream keep their current values.
    text = in.readUTF();
    model = in.readByte();
    modelParameter = new PointDouble(in.readDouble(), in.readDouble());
    contentWidth = in.readDouble();
    contentHeight = in.readDouble();
  }
}
