/*
 * The y.h.uc overloads cast to this package's uc and dispatch to the abstract overloads, so
 * subclasses implement only those two.
 */
package app.layout.edgerouter;

import y.h.pb;

/** Layout stage that works on the layout graphs of this package. */
public abstract class gc extends y.h.gc {
  public gc() {
  }

  public gc(pb core) {
    super(core);
  }

  /** Lays out the graph. */
  public abstract void i(uc graph);

  /** Whether the graph can be laid out. */
  public abstract boolean h(uc graph);

  public void i(y.h.uc graph) {
    i((uc) graph);
  }

  public boolean h(y.h.uc graph) {
    return h((uc) graph);
  }
}
