/*
 * Checks FlowSupport.minimizeCost on the four-node network from the constructor comment, once
 * without a limit and once with a cost limit below the cost of the start. Both tests share the
 * node values in x, which the constructor sets as a feasible start, and they read back the final
 * values.
 */
package y.flow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeDataMap;

public class FlowSupportTest {
  private final Graph graph = new Graph();
  private final Node a = graph.h(), b = graph.h(), c = graph.h(), d = graph.h();
  private final EdgeMap minLength = graph.hb(), weight = graph.hb();
  private final NodeDataMap x = graph.r();

  /**
   * The chain a -> b -> c of minimum length 5, b -> d of 2 and d -> c of 0 (weight 2, the others 1): the sum
   * 3c - a - b - d is least with the chain tight and d at c, 15 in all.
   */
  public FlowSupportTest() {
    edge(a, b, 5, 1);
    edge(b, c, 5, 1);
    edge(b, d, 2, 1);
    edge(d, c, 0, 2);
    // A feasible start: 10 - 3 = 7 >= 5, 23 - 10 = 13 >= 5, 15 - 10 = 5 >= 2 and 23 - 15 = 8 >= 0.
    x.b(a, 3);
    x.b(b, 10);
    x.b(c, 23);
    x.b(d, 15);
  }

  private void edge(Node v, Node w, int length, int cost) {
    Edge e = graph.b(v, w);
    minLength.b(e, length);
    weight.b(e, cost);
  }

  @Test
  public void findsTheHandOptimumKeepingTheSmallestValue() {
    FlowSupport.minimizeCost(graph, x, weight, minLength, Long.MAX_VALUE);
    // a stays 3, b = 3 + 5, c = 8 + 5 and d = c, giving 3 * 13 - 3 - 8 - 13 = 15.
    assertValues(new int[] {3, 8, 13, 13});
  }

  /** The start costs 7 + 13 + 5 + 2 * 8 = 41. */
  @Test
  public void leavesAStartAboveTheCostLimitAsItIs() {
    // The limit of 40 lies below the start's 41, so the values must stay as they were.
    FlowSupport.minimizeCost(graph, x, weight, minLength, null, null, true, 40);
    assertValues(new int[] {3, 10, 23, 15});
  }

  private void assertValues(int[] expected) {
    Node[] nodes = {a, b, c, d};
    for (int n = 0; n < 4; n++) assertEquals(expected[n], x.b(nodes[n]));
  }
}
