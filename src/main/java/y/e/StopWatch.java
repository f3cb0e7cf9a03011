/*
 * Wall-clock stop watch: d() marks the start, and toString reports the time since then, or 0 ms
 * when not running, as before the first d().
 */
package y.e;

/** Stop watch. */
public class StopWatch {
  private long start = System.currentTimeMillis();
  private boolean running;

  /** Stops the watch and sets the elapsed time to zero. */
  public void e() {
    running = false;
  }

  /** Starts the watch. */
  public void d() {
    start = System.currentTimeMillis();
    running = true;
  }

  /** Elapsed time in milliseconds. */
  public String toString() {
    long time = running ? System.currentTimeMillis() - start : 0;
    return time + " ms";
  }
}
