/*
 * Adapts the short member names inherited from uc to named ones, converting point values to
 * PointDouble on the way out. Every accessor forwards to a single uc member; the only state kept
 * here is a nesting counter for update batches.
 */
package app.layout.edgerouter;

import y.b.cb;
import y.b.z;
import y.base.Edge;
import y.base.Node;
import y.base.NodeQueue;
import y.geom.PointDouble;
import y.geom.PointPath;
import y.geom.YDimension;
import y.geom.RectDouble;
import y.j.l;
import y.j.n;

/** Layout graph with the readable members, each the short one of the same meaning. */
public abstract class LayoutGraph extends uc {
  protected LayoutGraph() {
  }

  /** Copies the given nodes of the graph and the edges among them. */
  protected LayoutGraph(LayoutGraph graph, y.base.ObjectCursor nodes) {
    super(graph, nodes);
  }

  /** Boxes of the node's labels, in absolute coordinates. */
  public abstract RectDouble[] getNodeLabelBoxes(Node node);

  public PointDouble getCenter(Node node) {
    return point(q(node));
  }

  public NodeBox getNodeBox(Node node) {
    return (NodeBox) h(node);
  }

  public RectDouble getBounds(Node node) {
    // The box's sd, td, pd and qd become the x, y, width and height of the rectangle.
    l box = n(node);
    return new RectDouble(box.sd(), box.td(), box.pd(), box.qd());
  }

  /** The bends of the edge, as a new list of PointDouble. */
  public NodeQueue getPoints(Edge edge) {
    return points(q(edge));
  }

  public void setPoints(Edge edge, NodeQueue bends) {
    // b(edge, list) writes bends, whereas the b(edge, point) overload used in setSourcePoint
    // writes the source offset.
    b(edge, bends);
  }

  /** Source end, bends and target end of the edge, as a new list of PointDouble. */
  public PointPath getPath(Edge edge) {
    return points(m(edge));
  }

  public void setPath(Edge edge, NodeQueue path) {
    c(edge, path);
  }

  /** Takes the edge out of the graph until {@link #unhide(Edge)}; its layout is kept. */
  public void hide(Edge edge) {
    i(edge);
  }

  public void unhide(Edge edge) {
    reinsertEdge(edge);
  }

  private static PointPath points(cb list) {
    // The list is new on every call, but its elements may be the very points the graph returned,
    // as point shows.
    PointPath points = new PointPath();
    for (int index = 0; index < list.size(); index++) points.add(point((n) list.get(index)));
    return points;
  }

  private static PointDouble point(n p) {
    // No copy is made when the point already is a PointDouble; otherwise a new one is built from
    // its b and e fields.
    return p instanceof PointDouble ? (PointDouble) p : new PointDouble(p.b, p.e);
  }

  /** Centre y of the node. */
  public double p(z node) {
    return q(node).e;
  }

  /** Moves the node so that its centre is at (x, y). */
  public void e(z node, double x, double y) {
    // c(node, point) places the centre, while c(node, x, y) in setLocation places the upper-left
    // corner.
    c(node, new n(x, y));
  }

  /** Takes the bends off the edge and puts both its ports at the node centres. */
  public void resetEdgeLayout(Edge edge) {
    q_2 layout = k(edge);
    layout.clearPoints();
    layout.b(new n(0, 0));
    layout.c(new n(0, 0));
  }

  /** The layout of the node. */
  public y.h.ub getLayout(Object node) {
    return h(node);
  }

  /** Opens a batch of changes; batches nest. */
  public void beginUpdate() {
    // Calls stack: two beginUpdate calls need two endUpdate calls to bring the depth back to 0.
    updateDepth++;
  }

  /** Closes the batch opened last. */
  public void endUpdate() {
    // An unmatched endUpdate throws before touching the depth, so the depth never goes negative.
    if (updateDepth == 0) throw new IllegalStateException("endUpdate without beginUpdate");
    updateDepth--;
  }

  private int updateDepth;

  /** Source port offset relative to the source centre. */
  public PointDouble getSourcePoint(Edge edge) {
    // o, v, b and d work on offsets relative to the node centres; t, p, c and e work on absolute
    // points.
    return point(o(edge));
  }

  /** Target port offset relative to the target centre. */
  public PointDouble getTargetPoint(Edge edge) {
    return point(v(edge));
  }

  public void setSourcePoint(Edge edge, PointDouble offset) {
    b(edge, offset);
  }

  public void setTargetPoint(Edge edge, PointDouble offset) {
    d(edge, offset);
  }

  public PointDouble getSourcePointAbs(Edge edge) {
    return point(t(edge));
  }

  public PointDouble getTargetPointAbs(Edge edge) {
    return point(p(edge));
  }

  public void setSourcePointAbs(Edge edge, PointDouble point) {
    c(edge, point);
  }

  public void setTargetPointAbs(Edge edge, PointDouble point) {
    e(edge, point);
  }

  public void setCenter(Node node, PointDouble center) {
    c(node, center);
  }

  public void setCenter(Node node, double x, double y) {
    // Goes through e, which wraps the coordinates in a new point for the centre setter.
    e(node, x, y);
  }

  public YDimension getSize(Node node) {
    return new YDimension(r(node), y(node));
  }

  public void setSize(Node node, YDimension size) {
    b(node, size.pd(), size.qd());
  }

  public void setSize(Node node, double width, double height) {
    b(node, width, height);
  }

  /** Upper-left corner of the node. */
  public PointDouble getLocation(Node node) {
    return new PointDouble(v(node), o(node));
  }

  /** Moves the node so that its upper-left corner is at the point. */
  public void setLocation(Node node, PointDouble location) {
    c(node, location.x, location.y);
  }

  /** Sets the offset of the target port, the end at the node whose in-edge is placed. */
  public void setSourcePortOffset(Edge edge, n offset) {
    // Same call as setTargetPoint: it writes the offset at the target end.
    d(edge, offset);
  }

  /** Sets the offset of the source port, the end at the node whose out-edges are placed. */
  public void setPortOffset(Edge edge, n offset) {
    // Same call as setSourcePoint: it writes the offset at the source end.
    b(edge, offset);
  }

  public YDimension getNodeSize(Object node) {
    // Any argument that is not a Node throws ClassCastException.
    return getSize((Node) node);
  }
}
