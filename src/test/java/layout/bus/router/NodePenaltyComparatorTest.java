/*
 * Checks that NodePenaltyComparator, built for one owner node, orders the edges at that node by
 * the port constraint on their owner end. The comparator reads that end from the source and target
 * constraint maps registered on the graph.
 */
package layout.bus.router;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import app.layout.edgerouter.PortConstraintKeys;
import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.h.mb;
import y.layout.DefaultLayoutGraph;

/** Edges at one node ordered by the port constraints of their ends there. */
public class NodePenaltyComparatorTest {
  @Test
  public void strongBeforeSidedBeforeNoneAndTiesKeepTheirOrder() {
    DefaultLayoutGraph graph = new DefaultLayoutGraph();
    Node owner = graph.createNode();
    EdgeMap sources = graph.createEdgeMap(), targets = graph.createEdgeMap();
    graph.b(PortConstraintKeys.SOURCE_CONSTRAINT_KEY, sources);
    graph.b(PortConstraintKeys.TARGET_CONSTRAINT_KEY, targets);
    Edge strongNorth = graph.createEdge(owner, graph.createNode());
    Edge strongAny = graph.createEdge(graph.createNode(), owner);
    Edge weakEast = graph.createEdge(owner, graph.createNode());
    Edge none = graph.createEdge(owner, graph.createNode());
    Edge otherEnd = graph.createEdge(graph.createNode(), owner);
    Edge none2 = graph.createEdge(owner, graph.createNode());
    // Only the owner end counts. otherEnd has a constraint on its source, which is the far node,
    // so at owner it counts as having none.
    sources.set(strongNorth, mb.d((byte) 1, true));
    targets.set(strongAny, mb.d((byte) 0, true));
    sources.set(weakEast, mb.j((byte) 4));
    sources.set(otherEnd, mb.d((byte) 1, true));

    ArrayList edges = new ArrayList(Arrays.asList(new Edge[] {none, otherEnd, weakEast, strongAny, strongNorth, none2}));
    // Collections.sort is stable, so edges the comparator ranks equal keep their input order.
    Collections.sort(edges, new NodePenaltyComparator(graph, owner));

    // The two mb.d ends come first in input order, then the mb.j end, then the unconstrained none,
    // otherEnd and none2, still in input order.
    assertEquals(Arrays.asList(new Edge[] {strongNorth, strongAny, weakEast, none, otherEnd, none2}), edges);
  }
}
