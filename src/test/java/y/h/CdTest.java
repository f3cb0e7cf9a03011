/*
 * Checks the cd stage on a DefaultLayoutGraph. One test assigns candidates on a node's border to
 * edge ends in border order, one runs with only a given OrthogonalEdgeRouter, and one uses group
 * mode, which splits edges at group boxes, routes the parts and merges them back. Each test
 * registers its data under graph keys and runs i. It then checks the edge values, that the maps it
 * registered are the same objects afterwards, and that keys the stage used itself are gone.
 */
package y.h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.layout.edgerouter.PortCandidateSet;
import app.layout.edgerouter.PortConstraintKeys;
import app.layout.edgerouter.n_2;
import layout.bus.router.OrthogonalEdgeRouter;
import org.junit.Test;
import y.b.i;
import y.b.j;
import y.b.k;
import y.b.z;
import y.j.n;
import y.layout.DefaultLayoutGraph;

public class CdTest {
  private final DefaultLayoutGraph graph = new DefaultLayoutGraph();

  private z node(double x, double y, double width, double height) {
    z v = graph.h();
    graph.c(v, x, y);
    graph.b(v, width, height);
    return v;
  }

  @Test
  public void endsTakeCandidatesInBorderOrder() {
    z bottom = node(0, 100, 60, 30);
    // a, b and c stand in a row above bottom at x -15, 15 and 45; left lies far to the left at the
    // same y as bottom.
    z a = node(-15, 0, 30, 30), b = node(15, 0, 30, 30), c = node(45, 0, 30, 30), left = node(-100, 100, 30, 30);
    PortCandidateSet tops = new PortCandidateSet();
    // Three candidates on bottom, built from x -20, 0 and 20 at -15, each with cost 1.
    for (int x = -20; x <= 20; x += 20) tops.add(n_2.b(x, -15, 1), 1);
    PortCandidateSet under = new PortCandidateSet();
    // a gets a one-candidate set of its own.
    under.add(n_2.c(2), 1);
    j sets = y.e.gb.d();
    sets.b(bottom, tops);
    sets.b(a, under);
    graph.b(PortCandidateSet.KEY, sets);
    k targetConstraints = y.e.gb.c();
    graph.b(PortConstraintKeys.TARGET_CONSTRAINT_KEY, targetConstraints);
    // Created out of border order; the left edge runs straight into the left side of the bottom node.
    i fromB = graph.b(b, bottom), fromC = graph.b(c, bottom), fromLeft = graph.b(left, bottom), fromA = graph.b(a, bottom);
    targetConstraints.b(fromLeft, mb.j((byte) 2));

    new cd().i(graph);

    assertEquals(new n(-20, -15), graph.v(fromA));
    assertEquals(new n(0, -15), graph.v(fromB));
    assertEquals(new n(20, -15), graph.v(fromC));
    // The top candidates are used up and none is at the bottom, so the end keeps its own constraint.
    assertEquals(new n(0, 15), graph.v(fromLeft));
    assertEquals(new n(0, 15), graph.o(fromA));
    assertEquals(new n(0, 0), graph.o(fromB));
    // The very map objects the test registered must be in place after the run.
    assertSame(sets, graph.c(PortCandidateSet.KEY));
    assertSame(targetConstraints, graph.c(PortConstraintKeys.TARGET_CONSTRAINT_KEY));
    assertNull(graph.c(n_2.SOURCE_CANDIDATES_KEY));
    assertNull(graph.c(n_2.TARGET_CANDIDATES_KEY));
    assertNull(graph.c(y.h.e.GroupingKeys.GROUP_NODE_KEY));
  }

  @Test
  public void withoutProvidersOnlyTheCoreRuns() {
    z a = node(0, 0, 30, 30), b = node(100, 100, 30, 30);
    i edge = graph.b(a, b);
    // No candidate or constraint data is registered, so only the given router acts on the edge.
    new cd(new OrthogonalEdgeRouter()).i(graph);
    assertEquals(1, graph.q(edge).size());
    assertEquals(new n(0, 0), graph.o(edge));
    assertNull(graph.c(n_2.SOURCE_CANDIDATES_KEY));
  }

  @Test
  public void groupModeRoutesSplitEdgesAndMergesThemBack() {
    // child lies inside group's area, and outside lies beyond it to the lower right.
    z group = node(0, 0, 200, 200), child = node(30, 130, 40, 40), outside = node(300, 250, 40, 40);
    PortCandidateSet set = new PortCandidateSet();
    set.add(n_2.b(0, 100, 2), 1);
    set.add(n_2.b(100, 0, 4), 1);
    j sets = y.e.gb.d();
    sets.b(group, set);
    graph.b(PortCandidateSet.KEY, sets);
    i out = graph.b(group, outside), in = graph.b(group, child);

    cd stage = new cd();
    // With splitting on, edges at group boxes are cut, routed in parts and joined again.
    stage.setSplitAtGroupBoxes(true);
    stage.i(graph);

    // The split part from the right port to the enlarged box got one bend from the router; the inset is the box
    // distance to the other end divided by 2 and twice by the square root of 2.
    double border = 200 + Math.hypot(100, 50) / 4;
    // 3 and 2 equal the nodes and edges the test made, so no split part remains.
    assertEquals(3, graph.g());
    assertEquals(2, graph.j());
    assertEquals(new n(100, 0), graph.o(out));
    assertEquals(2, graph.q(out).size());
    n first = (n) graph.q(out).get(0);
    assertEquals(border, first.b, 1e-9);
    assertEquals(100, first.e, 0);
    assertEquals(border, ((n) graph.q(out).get(1)).b, 1e-9);
    // The edge to the child stays whole and is routed orthogonally between the node centres.
    assertEquals(1, graph.q(in).size());
    assertEquals(new n(50, 100), graph.q(in).get(0));
    assertNull(graph.c(y.h.e.GroupingKeys.GROUP_NODE_KEY));
    assertNull(graph.c(OrthogonalEdgeRouter.ROUTE_EDGES_KEY));
  }
}
