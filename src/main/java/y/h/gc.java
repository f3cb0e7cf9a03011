/*
 * Wraps an optional pb core. gd runs it and fd asks it; with no core set they do nothing and
 * answer true.
 */
package y.h;

/** A layout stage around an optional core algorithm. */
public abstract class gc implements app.layout.edgerouter.LayoutStage {
  /**
   * May be null, both from the no-argument constructor and from setCore.
   */
  private pb core;

  public gc() {
    this(null);
  }

  public gc(pb core) {
    this.core = core;
  }

  /** The core algorithm, or null. */
  public pb fe() {
    return core;
  }

  /** Sets the core algorithm; null for none. */
  public void setCore(pb core) {
    this.core = core;
  }

  /** Runs the core on the graph; nothing without a core. */
  public void gd(uc graph) {
    if (core != null) core.i(graph);
  }

  /** Whether the core can lay out the graph; true without a core. */
  public boolean fd(uc graph) {
    // Example: without a core, fd reports true for every graph, and gd then leaves it untouched.
    return core == null || core.h(graph);
  }
}
