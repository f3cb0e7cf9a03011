/*
 * Tests PortPlacer's choice of port candidates for edge ends. Nodes get a type in PortLayoutData,
 * and node-level PortCandidateSets are stored under PortCandidateSet.KEY. Per-edge candidate lists
 * sit in the edge data. place runs the placer's b step and then its c step; each chosen constraint
 * goes to the sink, which files it per end in sourceSides or targetSides. The cases are: the
 * cheapest feasible choice when uses are limited, uncrossing by order optimisation, non-integer
 * costs, a large number of edges, and nearly equal costs.
 */
package layout.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;

import app.layout.edgerouter.PortCandidateSet;
import app.layout.edgerouter.n_2;
import org.junit.Test;
import y.b.i;
import y.b.z;
import y.h.mb;
import y.j.n;
import y.layout.DefaultLayoutGraph;

public class PortPlacerTest {
  private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
  private final PortLayoutData context = new PortLayoutData();
  private final HashMap sourceSides = new HashMap();
  private final HashMap targetSides = new HashMap();
  /**
   * Only the last constraint per edge and end is kept, so a map's size counts the edges that
   * received one.
   */
  private final PortConstraintSink sink = new PortConstraintSink() {
    public void b(i edge, boolean atSource, mb constraint) {
      (atSource ? sourceSides : targetSides).put(edge, constraint);
    }
  };

  private z node(double x, double y, int type) {
    z v = graph.h();
    graph.c(v, x, y);
    context.getNodeData(v).type = type;
    return v;
  }

  /** The node's candidate set: bottom at -5 (cost 0) and bottom at 5, one use each. */
  private PortCandidateSet bottomPair(z v, double eastCost) {
    PortCandidateSet set = new PortCandidateSet();
    set.add(new n_2(2, true, -5, 15, 0), 1);
    set.add(new n_2(2, true, 5, 15, eastCost), 1);
    y.b.j sets = y.e.gb.d();
    sets.b(v, set);
    graph.b(PortCandidateSet.KEY, sets);
    return set;
  }

  private void place() {
    PortPlacer placer = new PortPlacer();
    // b runs before c with the same context and sink; the order test calls c alone.
    placer.b(graph, null, context, sink);
    placer.c(graph, null, context, sink);
  }

  /** Places one edge from a node whose set holds a fixed and a free bottom candidate; returns the edge. */
  private i placeFixedOrFree(double fixedCost, double freeCost) {
    z top = node(0, 0, 0), below = node(0, 100, 1);
    PortCandidateSet set = new PortCandidateSet();
    // Both candidates sit on side 2 at x 0. The fixed one has offset 15, the free one offset 0.
    set.add(new n_2(2, true, 0, 15, fixedCost), 1);
    set.add(new n_2(2, false, 0, 0, freeCost), 1);
    y.b.j sets = y.e.gb.d();
    sets.b(top, set);
    graph.b(PortCandidateSet.KEY, sets);
    i down = graph.b(top, below);
    place();
    return down;
  }

  @Test
  public void eachEndGetsItsCheapestFeasibleCandidate() {
    z top = node(0, 0, 0), left = node(-100, 100, 1), right = node(100, 100, 1);
    z upper = node(0, -100, 1);
    bottomPair(top, 1);
    i toLeft = graph.b(top, left), toRight = graph.b(top, right), down = graph.b(upper, top);
    for (i edge : new i[] {toLeft, toRight}) {
      // Each target end may use n_2.c(1) or a side-8 candidate of cost 5.
      context.getEdgeData(edge).targetCandidates = Arrays.asList(n_2.c(1), new n_2(8, false, 0, 0, 5));
    }
    context.getEdgeData(down).sourceCandidates = Arrays.asList(new n_2(4, false, 0, 0, 3), n_2.c(2));
    context.getEdgeData(down).targetCandidates = Arrays.asList(n_2.c(1), new n_2(8, false, 0, 0, 2));

    place();

    // Both out-edges want the cheap bottom candidate; it has one use, so they take one each, uncrossed.
    n leftPort = graph.o(toLeft), rightPort = graph.o(toRight);
    assertEquals(new n(-5, 15), leftPort);
    assertEquals(new n(5, 15), rightPort);
    assertNotSame(leftPort, rightPort);
    // All three edges were reported at both ends.
    assertEquals(3, sourceSides.size());
    assertEquals(3, targetSides.size());
    // toLeft's source takes side 2 with so() true, and down's source also gets side 2 rather than
    // its cost-3 side-4 option.
    assertEquals(2, ((mb) sourceSides.get(toLeft)).to());
    assertTrue(((mb) sourceSides.get(toLeft)).so());
    for (i edge : new i[] {toLeft, toRight, down}) assertEquals(1, ((mb) targetSides.get(edge)).to());
    assertEquals(2, ((mb) sourceSides.get(down)).to());
  }

  @Test
  public void orderOptimisationUncrossesTwoEdges() {
    z top = node(0, 0, 0), left = node(-100, 100, 1), right = node(100, 100, 1);
    PortCandidateSet set = bottomPair(top, 0);
    java.util.Iterator entries = set.iterator();
    n_2 west = ((PortCandidateSet.Entry) entries.next()).getCandidate(), east = ((PortCandidateSet.Entry) entries.next()).getCandidate();
    i toLeft = graph.b(top, left), toRight = graph.b(top, right);
    // Each edge lists the far candidate first, so the start assignment crosses the two edges.
    context.getEdgeData(toLeft).sourceCandidates = Arrays.asList(east, west);
    context.getEdgeData(toRight).sourceCandidates = Arrays.asList(west, east);
    PortPlacer placer = new PortPlacer();
    placer.setEnabled(true);
    placer.c(graph, null, context, sink);
    // Uncrossed means toLeft's x is smaller, so toLeft takes the west port at -5 and toRight the
    // east one at 5.
    assertTrue(graph.o(toLeft).b < graph.o(toRight).b);
    assertEquals(new n(5, 15), graph.o(toRight));
  }

  @Test
  public void fractionalCostsDecideTheSideAssignment() {
    // Fixed candidate: 6 * 1.165 = 6.99 plus 0.5 for its position; free one: 6 * (1 + 1/6) = 7. Cut to integers
    // the fixed one would win.
    i down = placeFixedOrFree(0.165, 1.0 / 6);
    // The free candidate wins: the port stays at (0, 0), and the source constraint has side 2 but
    // so() false.
    assertEquals(new n(0, 0), graph.o(down));
    assertEquals(2, ((mb) sourceSides.get(down)).to());
    assertFalse(((mb) sourceSides.get(down)).so());
  }

  @Test
  public void manyEdgesStayWithinTheSolverRange() {
    z top = node(0, 0, 0);
    // 72 edges, each with a choice of n_2.c(2) or a cost-1 side-4 candidate. Every edge must still
    // receive a source constraint.
    i[] edges = new i[72];
    for (int k = 0; k < edges.length; k++) {
      z below = node(30 * k, 200, 1);
      graph.h(below).setSize(20, 20);
      edges[k] = graph.b(top, below);
      context.getEdgeData(edges[k]).sourceCandidates = Arrays.asList(n_2.c(2), new n_2(4, false, 0, 0, 1));
    }
    place();
    for (i edge : edges) assertTrue(sourceSides.containsKey(edge));
  }

  /**
   * The exact costs still decide: 6.5 is below 6.503, so the fixed candidate wins and the port
   * lands at (0, 15).
   */
  @Test
  public void closeCostsKeepTheirOrder() {
    // Fixed candidate 6 + 0.5, free one 6 * (1 + 1/12 + 0.0005) = 6.503: both 650 when scaled by 100.
    assertEquals(new n(0, 15), graph.o(placeFixedOrFree(0, 1.0 / 12 + 0.0005)));
  }
}
