/*
 * Tests the stages LayouterBase wraps around a core through Column, a core that places nodes at
 * fixed spots and records what it was handed: orientation turning and mirroring, undirected edges
 * and the label translator, plus CompactionStep on its own.
 */
package app.layout.edgerouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import y.base.Edge;
import y.base.Node;
import y.geom.RectDouble;
import y.j.n;
import y.layout.DefaultLayoutGraph;

import org.junit.Test;

public class LayouterBaseTest {
  /** Core that stacks the nodes top to bottom in node order, 50 apart, and records the edges' sources. */
  static class Column extends LayouterBase {
    Node seenSource;
    double seenWidth;

    public void layout(LayoutGraph graph) {
      double y = 0;
      for (y.base.NodeCursor c = graph.nodes(); c.ok(); c.next()) {
        // Each node is put 50 further along than the one before, starting at 0.
        graph.c(c.node(), 0, y);
        y += 50;
      }
      // The tests give Column graphs with exactly one edge, so that edge's source and r() of its
      // target are what get recorded.
      Edge edge = (Edge) graph.gb();
      seenSource = edge.source();
      seenWidth = graph.r(edge.target());
    }

    public boolean isApplicable(LayoutGraph graph) {
      return true;
    }
  }

  @Test
  public void stagesTurnKeepPlaceAndRestoreEdgeDirection() {
    DefaultLayoutGraph graph = new DefaultLayoutGraph();
    Node a = graph.createNode(), b = graph.createNode();
    Edge edge = graph.createEdge(b, a);
    graph.c(a, 100, 100);
    graph.c(b, 100, 300);
    graph.b(b, 30, 10);
    graph.d(edge, new n(0, -5));
    Column layouter = new Column();
    layouter.setUndirectedEdges(true);
    layouter.f(new wb((byte) 3));
    layouter.i(graph);
    // left to right: a then b in a row; the drawing starts where the input started
    assertEquals(new n(115, 115), graph.q(a));
    // The first coordinates differ by 165 - 115 = 50, Column's step, so the column became a row.
    assertEquals(new n(165, 125), graph.q(b));
    // y(b) reads 10, the second value passed to graph.b, even though the core was handed b turned.
    assertEquals(10, graph.y(b), 0);
    // the core saw the edge pointing away from the root a and got b turned (30 x 10 became 10 x 30)
    assertSame(a, layouter.seenSource);
    assertEquals(10, layouter.seenWidth, 0);
    // The edge is again b to a and v() matches the (0, -5) passed to d, so the reversal the core
    // was shown does not remain.
    assertSame(b, edge.source());
    assertEquals(new n(0, -5), graph.v(edge));
  }

  @Test
  public void mirrorBitsFollowTheOrientation() {
    wb mask = new wb((byte) 1);
    mask.pc(8);
    assertEquals(true, mask.bc((byte) 1));
    assertEquals(false, mask.bc((byte) 0));
    DefaultLayoutGraph graph = new DefaultLayoutGraph();
    Node a = graph.createNode(), b = graph.createNode();
    graph.createEdge(a, b);
    Column layouter = new Column();
    layouter.f(mask);
    layouter.i(graph);
    // right to left, mirrored across the flow: b lies to the left of a on the same line
    assertEquals(graph.q(a).e, graph.q(b).e, 0);
    assertEquals(-50, graph.q(b).b - graph.q(a).b, 0);
  }

  @Test
  public void labelTranslatorGrowsNodesForTheCoreOnly() {
    DefaultLayoutGraph graph = new DefaultLayoutGraph();
    Node a = graph.createNode(), b = graph.createNode();
    graph.createEdge(a, b);
    graph.addNodeLabelBox(b, new RectDouble(0, 30, 30, 10));
    Column layouter = new Column();
    LabelLayoutTranslator translator = new LabelLayoutTranslator();
    translator.setNodeLabeling(true);
    translator.setLabelingEnabled(true);
    translator.setPlaceLabelsOnEdges(true);
    layouter.setTranslator(translator);
    layouter.i(graph);
    assertEquals(30, layouter.seenWidth, 0);
    layouter.setLabelLayout(true);
    layouter.i(graph);
    assertSame(translator, layouter.getCurrentTranslator());
    // After the labelled run b's y() and r() both read 30, the r() the core saw without label
    // layout, so what the translator changed for the core is not left on b.
    assertEquals(30, graph.y(b), 0);
    assertEquals(30, graph.r(b), 0);
  }

  @Test
  public void compactionClosesGapsAndMovesBendsAlong() {
    DefaultLayoutGraph graph = new DefaultLayoutGraph();
    Node a = graph.createNode(), b = graph.createNode(), c = graph.createNode(), d = graph.createNode();
    graph.c(a, 0, 0);
    graph.c(b, 50, 10);
    graph.c(c, 0, 80);
    graph.c(d, 0, 200);
    Edge edge = graph.createEdge(c, d);
    graph.k(edge).addPoint(15, 155);
    new CompactionStep().run(graph);
    // layers [0, 40] and [80, 110] keep their gap of 40; [200, 230] moves up by 50
    assertEquals(10, graph.o(b), 0);
    assertEquals(80, graph.o(c), 0);
    assertEquals(150, graph.o(d), 0);
    // The bend at y 155 sat halfway across the 90 gap from 110 to 200; that gap shrinks to 40 and
    // the bend stays halfway, at 130, its x unchanged.
    assertEquals(new n(15, 130), graph.k(edge).h(0));
  }
}
