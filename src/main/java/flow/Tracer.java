/*
 * A run makes one with forGraph and calls step before each augmentation; step only delegates to
 * the graph's abort check. traceFlag is a mutable static shared by every caller.
 */
package flow;

/** Progress check of one min-cost flow run; a run stops when its thread is interrupted. */
class Tracer {
  /** Debug switch of the flow classes; 0 keeps their normal behaviour. */
  static int traceFlag = 0;

  private final y.g.AbortCheck progress;

  private Tracer(y.g.AbortCheck progress) {
    this.progress = progress;
  }

  static Tracer forGraph(y.b.e graph) {
    return new Tracer(y.g.AbortCheck.forGraph(graph));
  }

  /** Called before each augmentation. */
  void step() {
    progress.check();
  }
}
