/*
 * Runs MinCostFlowSolver and ConstraintSolver side by side on one four-node network and requires
 * equal costs for the same three problems. These are supplies of 2 at s and -2 at t, the same with
 * at least one unit on a -> t, and a maximum flow from s to t. edge stores each edge's capacity
 * and cost in the shared maps upper and cost.
 */
package net.valrorel.mincost;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import flow.ConstraintSolver;
import y.b.e;
import y.b.i;
import y.b.j;
import y.b.k;
import y.b.z;

public class MinCostFlowSolverTest {

    private final e graph = new e();
    private final k upper = graph.hb();
    private final k cost = graph.hb();

    private i edge(z from, z to, int capacity, int edgeCost) {
        i edge = graph.b(from, to);
        upper.b(edge, capacity);
        cost.b(edge, edgeCost);
        return edge;
    }

    @Test
    public void findsTheSameOptimaAsTheFlowPackage() {
        z s = graph.h(), a = graph.h(), b = graph.h(), t = graph.h();
        edge(s, a, 2, 1);
        edge(s, b, 2, 4);
        edge(a, b, 1, 1);
        i at = edge(a, t, 1, 5);
        edge(b, t, 3, 1);
        j supply = graph.r();
        supply.b(s, 2);
        supply.b(t, -2);
        k lower = graph.hb();
        // Only a -> t gets a lower bound; the other edges have none set.
        lower.b(at, 1);
        k flow = graph.hb();

        // two units: s-a-b-t (3) and s-b-t (5); a-t at least 1: s-a-t (6) and s-a-b-t (3);
        // between s and t: the maximum flow of 4 uses every edge, cost 19
        MinCostFlowSolver solver = new MinCostFlowSolver();
        // Both solvers write into the same flow map, so each assertion checks only the returned
        // cost.
        assertEquals(8, solver.solve(graph, upper, cost, supply, flow, null));
        assertEquals(8, ConstraintSolver.solve(graph, upper, cost, supply, flow, null));
        assertEquals(9, solver.solve(graph, lower, upper, cost, supply, flow, null));
        assertEquals(9, ConstraintSolver.solve(graph, lower, upper, cost, supply, flow, null));
        // With every edge full the cost is 2 * 1 + 2 * 4 + 1 * 1 + 1 * 5 + 3 * 1 = 19, and flow is
        // conserved at a (2 in, 1 + 1 out) and at b (2 + 1 in, 3 out).
        assertEquals(19, solver.solveBetweenNodes(graph, s, t, upper, cost, flow, null));
        assertEquals(19, ConstraintSolver.solveBetween(graph, s, t, upper, cost, flow, null));
    }
}
