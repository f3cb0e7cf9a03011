/*
 * Builds the dual min-cost flow on temporary maps, hands it to ConstraintSolver.solve, turns the
 * potentials back into values and releases the maps; the second overload drops its extra
 * arguments.
 */
package y.flow;

import flow.ConstraintSolver;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeDataMap;

/** Optimal integer node values under difference constraints, found as the dual of a min-cost flow. */
public class FlowSupport {
  /**
   * Sets x, which must start feasible, to integer values that minimise the sum of weight(e) * (x(w) - x(v))
   * over the edges e = (v, w) subject to x(w) - x(v) >= minLength(e); the weights must not be negative.
   * The smallest value stays the smallest start value. When that sum for the start exceeds costLimit, x is
   * left as it is.
   */
  public static void minimizeCost(Graph graph, NodeDataMap x, EdgeMap weight, EdgeMap minLength, long costLimit) {
    long startCost = 0;
    for (EdgeCursor ec = graph.f(); ec.d(); ec.c()) {
      Edge e = ec.l();
      startCost += (long) weight.b(e) * (x.b(e.w()) - x.b(e.y()));
    }
    // Returns before any map is made, leaving x unchanged, when g() is 0 or the start cost exceeds
    // costLimit.
    if (graph.g() == 0 || startCost > costLimit) return;

    // The dual: a flow f >= 0 of cost -minLength per unit, in which every node sends its out-weight less its
    // in-weight; the potentials of an optimal flow, negated, are optimal values.
    EdgeMap upper = graph.hb();
    EdgeMap cost = graph.hb();
    NodeDataMap supply = graph.r();
    for (EdgeCursor ec = graph.f(); ec.d(); ec.c()) {
      Edge e = ec.l();
      // Integer.MAX_VALUE as capacity leaves each edge's flow practically unbounded, as the dual's
      // f >= 0 needs.
      upper.b(e, Integer.MAX_VALUE);
      cost.b(e, -minLength.b(e));
      // Supplies sum to zero; one edge (v, w) of weight 3 gives v 3 and w -3.
      supply.b(e.y(), supply.b(e.y()) + weight.b(e));
      supply.b(e.w(), supply.b(e.w()) - weight.b(e));
    }
    EdgeMap flow = graph.hb();
    NodeDataMap potential = graph.r();
    ConstraintSolver.solve(graph, upper, cost, supply, flow, potential);

    // Both extremes are found before any x is overwritten, since least comes from the start
    // values.
    int least = Integer.MAX_VALUE;
    int highest = Integer.MIN_VALUE;
    for (NodeCursor nc = graph.n(); nc.d(); nc.c()) {
      Node v = nc.j();
      least = Math.min(least, x.b(v));
      highest = Math.max(highest, potential.b(v));
    }
    for (NodeCursor nc = graph.n(); nc.d(); nc.c()) {
      Node v = nc.j();
      // Negating and shifting puts the node of highest potential at least and keeps all
      // differences; least 4 with potentials 0, -3 and -5 gives 4, 7 and 9.
      x.b(v, least + highest - potential.b(v));
    }
    graph.b(upper);
    graph.b(cost);
    graph.b(flow);
    graph.b(supply);
    graph.b(potential);
  }

  /**
   * The same optimum. The tight edges of the start, the second map and the flag are what a solver that pivots
   * from the start would take; the flow solver reaches the optimum without them.
   */
  public static void minimizeCost(Graph graph, NodeDataMap x, EdgeMap weight, EdgeMap minLength, EdgeMap tight,
      Object nodeData, boolean fromTight, long costLimit) {
    minimizeCost(graph, x, weight, minLength, costLimit);
  }
}
