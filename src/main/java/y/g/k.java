package y.g;

import flow.ConstraintSolver;
import y.b.DataMap;
import y.b.ab;

/** Network flow entry point for the layout code. */
public class k {
  /** Costs are scaled to integers by this factor, so that fractional costs keep their order. */
  private static final double costScale = 100.0;

  /**
   * Min-cost maximum flow from source to sink under the capacities; the flow of every edge goes to flow. Costs
   * may be fractional: the solver sees them multiplied by costScale and rounded. Returns the flow's cost in
   * scaled units.
   */
  public static int b(y.b.e graph, y.b.z source, y.b.z sink, y.b.k capacities, y.b.k costs, y.b.k flow,
                      y.b.j potentials) {
    DataMap scaled = new DataMap();
    for (ab edges = graph.f(); edges.d(); edges.c()) {
      scaled.b(edges.l(), (int) Math.round(costs.d(edges.l()) * costScale));
    }
    return ConstraintSolver.solveBetween(graph, source, sink, capacities, scaled, flow, potentials);
  }
}
