/*
 * Extends LayoutGraph and leaves realizer lookup and change firing to subclasses. Its short-named
 * members build on those by casting the argument and forwarding to getRealizer. A change in port
 * selection is reported through fireViewChange with the port as source, and an optional annotator
 * is only stored and returned.
 */
package graph.view;

import app.layout.edgerouter.LayoutGraph;
import app.layout.edgerouter.q_2;
import y.base.Edge;
import y.base.Node;
import y.base.ObjectCursor;
import y.geom.RectDouble;

/** Graph view under its short name: the short members delegate to the readable ones of GraphView. */
public abstract class ic extends LayoutGraph {
  protected ic() {
  }

  protected ic(LayoutGraph graph, ObjectCursor nodes) {
    super(graph, nodes);
  }

  public abstract NodeRealizer getRealizer(Node v);

  public abstract EdgeRealizer getRealizer(Edge e);

  public abstract void fireViewChange(Object source);

  /** Realizer of the edge. */
  public EdgeRealizer y(y.b.i e) {
    // The argument must be an Edge, or the cast throws; k, h and hb cast in the same way.
    return getRealizer((Edge) e);
  }

  /** Told that the selection of the port changed. */
  void p(NodePort port) {
    fireViewChange(port);
  }

  /** Boxes of the node's labels. */
  public RectDouble[] getNodeLabelBoxes(Node node) {
    NodeRealizer r = getRealizer(node);
    // Gives one box per label, in label order; a node without labels gives an empty array.
    RectDouble[] boxes = new RectDouble[r.getLabelCount()];
    for (int i = 0; i < boxes.length; i++) boxes[i] = r.getLabel(i).getBox();
    return boxes;
  }

  /** Node layout: the node's realizer. */
  public y.h.ub h(Object node) {
    return getRealizer((Node) node);
  }

  /** Edge layout: the edge's realizer. */
  public q_2 k(y.b.i e) {
    return getRealizer((Edge) e);
  }

  /**
   * Null until setAnnotator is called.
   */
  private y.view.b.HierarchyAnnotator annotator;

  /** Realizer of the node. */
  public NodeRealizer hb(y.b.z node) {
    return getRealizer((Node) node);
  }

  /** The hierarchy annotator of the view, or null. */
  public y.view.b.HierarchyAnnotator ad() {
    return annotator;
  }

  /** Installs the hierarchy annotator; null for none. */
  public void setAnnotator(y.view.b.HierarchyAnnotator annotator) {
    this.annotator = annotator;
  }
}
