package y.g;

/** Progress check of an algorithm run on a graph: it aborts the run when its thread is interrupted. */
public class b {
  /** The check for a run on the graph. */
  public static b f(y.b.e graph) {
    return new b();
  }

  /** Throws if the running thread was interrupted. */
  public void f() {
    if (Thread.currentThread().isInterrupted()) throw new RuntimeException("algorithm aborted");
  }
}
