/*
 * Scales fractional edge costs to ints and hands the min-cost max-flow problem to
 * ConstraintSolver.solveBetween. A first pass over the edges finds the largest absolute cost,
 * which fixes one scale factor. A second pass stores each rounded, scaled cost in a fresh map that
 * the solver reads in place of costs. Capacities, flow and potentials pass through unchanged.
 */
package y.g;

import flow.ConstraintSolver;
import y.b.HashDataMap;
import y.b.ab;

/** Network flow entry point for the layout code. */
public class NetworkFlow {
  /**
   * Min-cost maximum flow from source to sink under the capacities; the flow of every edge goes to flow. Costs
   * may be fractional: the solver sees them multiplied by a factor chosen per call and rounded. The factor is
   * as large as the solver's int range allows, so that close costs keep their order: its sums of distances and
   * reduced costs reach about six times the dearest cost times the node count, so that product is kept within
   * an eighth of the int range. Returns the flow's cost in scaled units.
   */
  public static int minCostMaxFlow(y.b.e graph, y.b.z source, y.b.z sink, y.b.k capacities, y.b.k costs, y.b.k flow,
      y.b.j potentials) {
    HashDataMap scaled = new HashDataMap();
    double max = 0;
    for (ab edges = graph.f(); edges.d(); edges.c()) {
      max = Math.max(max, Math.abs(costs.d(edges.l())));
    }
    // Example: with a largest cost of 10 and graph.g() at 100, the factor is 2147483647 / 8 / 100
    // / 10 ≈ 268435.46, so a cost of 2.5 becomes 671089.
    double costScale = Integer.MAX_VALUE / 8.0 / graph.g() / max;
    for (ab edges = graph.f(); edges.d(); edges.c()) {
      scaled.b(edges.l(), (int) Math.round(costs.d(edges.l()) * costScale));
    }
    return ConstraintSolver.solveBetween(graph, source, sink, capacities, scaled, flow, potentials);
  }
}
