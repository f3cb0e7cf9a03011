/*
 * Abstract subclass of y.h.uc that adds s, which returns n(node); both constructors pass straight
 * to the superclass.
 */
package app.layout.edgerouter;

/** Layout graph of this package; every coordinate member is that of y.h.uc. */
public abstract class uc extends y.h.uc {
  protected uc() {
  }

  protected uc(y.base.Graph graph, y.base.ObjectCursor nodes) {
    super(graph, nodes);
  }

  /** Box of the node, the reference of the segment order at its sides. */
  public y.j.l s(y.b.z node) {
    return n(node);
  }
}
