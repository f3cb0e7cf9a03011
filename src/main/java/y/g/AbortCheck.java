/*
 * Gives a long algorithm run a way to stop early: code calls check() between steps, and it throws
 * once the thread is interrupted.
 */
package y.g;

/** Progress check of an algorithm run on a graph: it aborts the run when its thread is interrupted. */
public class AbortCheck {
  /** The check for a run on the graph. */
  public static AbortCheck forGraph(y.b.e graph) {
    return new AbortCheck();
  }

  /** Throws if the running thread was interrupted. */
  public void check() {
    // isInterrupted() leaves the flag set, so every later check throws as well.
    if (Thread.currentThread().isInterrupted()) throw new RuntimeException("algorithm aborted");
  }
}
