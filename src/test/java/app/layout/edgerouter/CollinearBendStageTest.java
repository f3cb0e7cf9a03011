/*
 * Checks that CollinearBendStage, run by i, drops a bend on a straight run but keeps the one where
 * the path turns back: of the points (20,240), (20,250), (20,260), (20,40), only (20,260) remains
 * on the edge.
 */
package app.layout.edgerouter;

import static org.junit.Assert.assertEquals;

import y.b.cb;
import y.base.Edge;
import y.j.n;
import y.layout.DefaultLayoutGraph;

import org.junit.Test;

public class CollinearBendStageTest {
  @Test
  public void keepsTheTurningBackPointAndDropsTheStraightBend() {
    DefaultLayoutGraph graph = new DefaultLayoutGraph();
    Edge edge = graph.createEdge(graph.createNode(), graph.createNode());
    cb path = new cb();
    path.add(new n(20, 240));
    path.add(new n(20, 250));
    path.add(new n(20, 260));
    path.add(new n(20, 40));
    graph.c(edge, path);
    new CollinearBendStage().i(graph);
    assertEquals(1, graph.k(edge).hc());
    assertEquals(new n(20, 260), graph.k(edge).h(0));
  }
}
