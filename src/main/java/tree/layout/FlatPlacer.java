/*
 * Bit 1 of ends sets every out-edge's port to the offset (0, 0), and bit 2 does the same for the
 * first in-edge; a node without in-edges skips the second step.
 */
package tree.layout;

import app.layout.edgerouter.LayoutGraph;
import y.base.EdgeCursor;
import y.base.Node;
import y.j.n;

/** Puts ports at the node centre: bit 1 those of the out-edges, bit 2 that of the in-edge. */
public class FlatPlacer implements PortAssigner {
  private final byte ends;

  public FlatPlacer(byte ends) {
    this.ends = ends;
  }

  public void placePort(LayoutGraph graph, Node node) {
    n centre = new n(0, 0);
    if ((ends & 1) != 0) {
      for (EdgeCursor c = node.outEdges(); c.ok(); c.next()) graph.b(c.edge(), centre);
    }
    if ((ends & 2) != 0 && node.inDegree() > 0) graph.d(node.firstInEdge(), centre);
  }
}
