/*
 * Gives every edge of each path that path's capacity, then caps the units at the amount
 * computeFlowAmount finds those capacities can carry. It then solves a least-cost flow with that
 * many units supplied at the source and demanded at the target.
 */
package layout.simplex;

import java.util.ArrayList;

import flow.ConstraintSolver;

/**
 * Solver for when the path capacities cannot carry all units: it sends as many
 * as they can at least cost, and leaves paths with flow at both ends as they are.
 */
class FallbackSolver implements RankAssigner {

	public int solve(y.b.e graph, y.b.z source, y.b.z target,
			y.b.k weight, y.b.k flow, int sup,
			ArrayList unique, ArrayList pathGroups, y.b.k nextEdges,
			y.b.k prevEdges) {
		y.b.k capacities = graph.hb();
		for (int i = 0; i < unique.size(); i++) {
			Path path = (Path) unique.get(i);
			for (y.b.ab k = path.edges(); k.d(); k.c())
				capacities.b(k.l(), path.capacity());
		}
		// With sup 5 and a carried amount of 3, 3 units are sent, so the supply stays within what
		// the capacities allow.
		int units = Math.min(sup, ConstraintSolver.computeFlowAmount(graph,
				source, target, capacities, flow));
		y.b.j supply = graph.r();
		supply.b(source, units);
		supply.b(target, -units);
		int cost = ConstraintSolver.solve(graph, capacities, weight, supply,
				flow, null);
		graph.b(supply);
		graph.b(capacities);
		return cost;
	}
}
