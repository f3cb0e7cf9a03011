/*
 * Adds nothing to the heap e; every call goes to it.
 */
package y.e.b;

/** The default node priority queue of the min-cost flow solver. */
public class o extends e {
  public o(y.b.e graph) {
    super(graph);
  }
}
