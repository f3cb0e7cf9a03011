/*
 * Tests for a min-cost and max-flow solver over integer edge maps: each test builds a small
 * network with a shared helper, fills the lower, upper, cost and supply maps, calls a solver entry
 * point, then checks the total it returns against the per-edge values written into the flow map
 * and, for min-cost runs, the node potentials map. The maps are fields, so every edge and node a
 * test creates is keyed into the same maps that the assertion helpers read back. The last tests
 * feed inconsistent or overflowing input and check which exception type reports it.
 */
package flow;

import static org.junit.Assert.*;

import org.junit.Test;

import y.b.HashDataMap;
import y.b.e;
import y.b.i;
import y.b.z;

public class ConstraintSolverTest {
  private final e g = new e();
  private final HashDataMap lower = new HashDataMap(), upper = new HashDataMap(), cost = new HashDataMap();
  private final HashDataMap supply = new HashDataMap(), flow = new HashDataMap(), potentials = new HashDataMap();

  /**
   * Registers capacity and cost under the returned edge and leaves the lower bound unset, so tests
   * without lower bounds leave the lower map empty.
   */
  private i edge(z s, z t, int cap, int c) {
    i edge = g.b(s, t);
    upper.b(edge, cap);
    cost.b(edge, c);
    return edge;
  }

  /** a supplies 4 units to d; b->c has a negative cost. */
  private i[] network(z a, z b, z c, z d) {
    supply.b(a, 4);
    supply.b(d, -4);
    // Index order here is the order that assertFlows expects: 0 a->b, 1 b->c, 2 b->d, 3 a->c, 4
    // c->d.
    return new i[] {edge(a, b, 3, 1), edge(b, c, 1, -1), edge(b, d, 2, 1), edge(a, c, 2, 3), edge(c, d, 3, 1)};
  }

  private void assertFlows(i[] edges, int[] expected) {
    for (int n = 0; n < edges.length; n++) assertEquals("edge " + n, expected[n], flow.b(edges[n]));
  }

  /** Every residual arc has a non-negative reduced cost cost + p(source) - p(target). */
  private void assertOptimalPotentials(i[] edges) {
    for (int n = 0; n < edges.length; n++) {
      // According to the assertions at the end of the first test, y() gives the edge's source and
      // w() its target for b->c.
      int reduced = cost.b(edges[n]) + potentials.b(edges[n].y()) - potentials.b(edges[n].w());
      // A forward residual arc exists only while flow is below capacity, and a backward one only
      // while flow is above the lower bound, so each sign test applies only when that arc exists.
      if (flow.b(edges[n]) < upper.b(edges[n])) assertTrue("forward " + n, reduced >= 0);
      if (flow.b(edges[n]) > lower.b(edges[n])) assertTrue("backward " + n, reduced <= 0);
    }
  }

  @Test
  public void solvesMinCostFlowWithSuppliesAndRestoresTheGraph() {
    z a = g.h(), b = g.h(), c = g.h(), d = g.h();
    i[] edges = network(a, b, c, d);
    // Cost 9 is 3*1 + 1*(-1) + 2*1 + 1*3 + 2*1 from the flows checked next.
    assertEquals(9, ConstraintSolver.solve(g, upper, cost, supply, flow, potentials));
    assertFlows(edges, new int[] {3, 1, 2, 1, 2});
    assertOptimalPotentials(edges);
    // a->c and c->d carry part of their capacity, which fixes c and d against a, the minimum
    assertEquals(0, potentials.b(a));
    assertEquals(3, potentials.b(c));
    assertEquals(4, potentials.b(d));
    // These equal the four nodes and five edges built above, after solve has returned.
    assertEquals(4, g.g());
    assertEquals(5, g.j());
    for (int n = 0; n < edges.length; n++) assertEquals(n, edges[n].db());
    assertSame(b, edges[1].y());
    assertSame(c, edges[1].w());
    assertEquals(2, b.d());
    assertEquals(2, c.p());
  }

  @Test
  public void solvesMinCostFlowWithLowerBounds() {
    z a = g.h(), b = g.h(), c = g.h(), d = g.h();
    i[] edges = network(a, b, c, d);
    lower.b(edges[3], 2);
    // The bound forces 2 units onto the cost-3 edge a->c: 2*1 - 1 + 1 + 2*3 + 3*1 = 11.
    assertEquals(11, ConstraintSolver.solve(g, lower, upper, cost, supply, flow, potentials));
    assertFlows(edges, new int[] {2, 1, 1, 2, 3});
    assertOptimalPotentials(edges);
  }

  @Test
  public void solvesMinCostMaxFlowBetweenTwoNodes() {
    z s = g.h(), x = g.h(), y = g.h(), t = g.h();
    i[] edges = {edge(s, x, 3, 1), edge(s, y, 1, 1), edge(x, t, 1, 1), edge(y, t, 3, 1),
        edge(x, y, 2, 1), edge(x, y, 2, 5)};
    // All 4 units reach t at cost 1 per edge on each two-edge path, plus the 2 units on the cost-1
    // x->y copy: 3+1+1+3+2 = 10, while the cost-5 parallel edge stays empty.
    assertEquals(10, ConstraintSolver.solveBetween(g, s, t, upper, cost, flow, potentials));
    assertFlows(edges, new int[] {3, 1, 1, 3, 2, 0});
  }

  @Test
  public void computesMaxFlowWithUnboundedEdges() {
    z s = g.h(), a = g.h(), b = g.h(), t = g.h();
    i[] edges = {edge(s, a, Integer.MAX_VALUE, 0), edge(a, t, 3, 0), edge(s, b, 2, 0),
        edge(b, t, Integer.MAX_VALUE, 0), edge(a, b, 4, 0)};
    // The cut {s, a} has finite capacity a->t 3 + s->b 2 + a->b 4 = 9, and the unbounded edges
    // carry 7 = 3 + 4 into a and 6 = 2 + 4 out of b.
    assertEquals(9, ConstraintSolver.computeFlowAmount(g, s, t, upper, flow));
    assertFlows(edges, new int[] {7, 3, 2, 6, 4});

    HashDataMap reachable = new HashDataMap();
    assertEquals(9, ConstraintSolver.sendMaxFlow(g, s, t, upper, flow, reachable));
    // Only the source side of that minimum cut stays reachable once the flow saturates it.
    assertTrue(reachable.c(s) && reachable.c(a));
    assertFalse(reachable.c(b) || reachable.c(t));

    edge(s, t, Integer.MAX_VALUE, 0);
    // A direct unbounded s->t edge makes the flow unbounded, reported as Integer.MAX_VALUE.
    assertEquals(Integer.MAX_VALUE, ConstraintSolver.computeFlowAmount(g, s, t, upper, flow));
  }

  @Test
  public void rejectsAnInfinityScalingThatWrapsToAPositiveValue() {
    z s = g.h(), a = g.h(), t = g.h();
    edge(s, a, Integer.MAX_VALUE, 0);
    edge(a, t, 1431655766, 0);
    edge(s, t, 1431655766, 0);
    try {
      ConstraintSolver.computeFlowAmount(g, s, t, upper, flow);
      fail("3 * 1431655766 + 1 wraps to 3");
    } catch (RuntimeException expected) {
    }
  }

  @Test
  public void cycleCheckAcceptsAnEdgeAtItsLowerBound() {
    z a = g.h(), b = g.h();
    // Edge 0 costs 5 with lower bound 2; edge 1 costs 1. The forced 2 units cost 10 and the third
    // unit takes the cheap edge, giving 11. With edge 0 at its bound there is no backward arc on
    // it, so the cheap-forward, expensive-backward cycle must not count as negative.
    i[] edges = {edge(a, b, 5, 5), edge(a, b, 5, 1)};
    lower.b(edges[0], 2);
    supply.b(a, 3);
    supply.b(b, -3);
    MinCostFlowSolver solver = new MinCostFlowSolver();
    solver.setCheckCycles(true);
    assertEquals(11, solver.solve(g, lower, upper, cost, supply, flow, potentials));
    assertFlows(edges, new int[] {2, 1});
  }

  @Test
  public void rejectsBadInput() {
    z a = g.h(), b = g.h(), c = g.h(), d = g.h();
    i[] edges = network(a, b, c, d);
    // Edge 0 has capacity 3, so a lower bound of 4 cannot be met.
    lower.b(edges[0], 4);
    try {
      ConstraintSolver.solve(g, lower, upper, cost, supply, flow, potentials);
      fail("lower bound above upper bound");
    } catch (y.b.InvalidInputException expected) {
    }
    try {
      ConstraintSolver.computeFlowAmount(g, a, a, upper, flow);
      fail("source equals target");
    } catch (y.b.InvalidInputException expected) {
    }
    // a and d differ, so only the -1 capacity on b->d is left to reject.
    upper.b(edges[2], -1);
    try {
      ConstraintSolver.computeFlowAmount(g, a, d, upper, flow);
      fail("negative capacity");
    } catch (y.b.InvalidInputException expected) {
    }
  }

  @Test
  public void reportsANetworkWithoutFeasibleFlow() {
    z a = g.h(), b = g.h(), c = g.h(), d = g.h();
    network(a, b, c, d);
    // Only a->b 3 and a->c 2 leave a, so at most 5 of the 6 units can go.
    supply.b(a, 6);
    supply.b(d, -6);
    try {
      ConstraintSolver.solve(g, upper, cost, supply, flow, potentials);
      fail("only 5 units fit");
    } catch (RuntimeException expected) {
      // Infeasibility must surface as a different RuntimeException than the one used for malformed
      // input.
      assertFalse(expected instanceof y.b.InvalidInputException);
    }
    // The edge count is checked after the failure as well as after a normal solve.
    assertEquals(5, g.j());
  }
}
