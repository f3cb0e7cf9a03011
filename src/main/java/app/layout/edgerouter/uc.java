package app.layout.edgerouter;

/** Layout graph of this package; every coordinate member is that of y.h.uc. */
public abstract class uc extends y.h.uc {
  protected uc() {
  }

  protected uc(y.base.Graph graph, y.base.ObjectCursor nodes) {
    super(graph, nodes);
  }
}
