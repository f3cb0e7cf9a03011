/*
 * Builds a DefaultLayoutGraph copy of another LayoutGraph by handing GraphFactory.copy a factory.
 * That factory creates each node and edge in this graph and writes the values read from the source
 * graph onto it.
 */
package y.layout;

import app.layout.edgerouter.LayoutGraph;
import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.util.GraphFactory;

/** Copy of a layout graph: the same structure, with copies of the node boxes and edge layouts. */
public class GraphView extends DefaultLayoutGraph {
  public GraphView(final LayoutGraph graph) {
    GraphFactory.copy(graph, graph.nodes(), this, new GraphFactory.Factory() {
      public Node createNode(Graph target, Node original) {
        // Needs GraphView.this because the anonymous class's own createNode would hide the outer
        // method.
        Node v = GraphView.this.createNode();
        b(v, graph.r(original), graph.y(original));
        c(v, graph.v(original), graph.o(original));
        return v;
      }

      public Edge createEdge(Graph target, Node s, Node t, Edge original) {
        Edge e = GraphView.this.createEdge(s, t);
        b(e, graph.o(original));
        d(e, graph.v(original));
        b(e, graph.q(original));
        return e;
      }
    });
  }
}
