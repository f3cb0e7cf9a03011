/*
 * Drives port assignment one node at a time: c(graph, ...) builds one comparator for in-edges and
 * one for out-edges, then passes both, with the context and the sink, to the subclass hook b for
 * every node of the graph. The comparators read the orientation field at every comparison, so
 * setOrientation must be called before the run. The mirror mask is only stored here, for
 * subclasses to read through c().
 */
package layout.ports;

import java.util.Comparator;

import y.b.f;
import y.b.i;
import y.b.z;
import y.h.uc;

/**
 * Base of a port-assignment stage: the driver visits every node and hands it, with the orders of its in-edges
 * and out-edges, to the per-node hook. The orientation (0 top to bottom, 1, 2, 3) and the mirror mask tell how
 * candidate offsets are turned.
 */
public abstract class PortAssignmentStage {
  private byte orientation;
  private int mirrorMask;

  /** The layout orientation. */
  public byte b() {
    return orientation;
  }

  public void setOrientation(byte orientation) {
    this.orientation = orientation;
  }

  /** The mirror mask handed to the candidates' offset transforms. */
  public int c() {
    return mirrorMask;
  }

  public void setMirrorMask(int mirrorMask) {
    this.mirrorMask = mirrorMask;
  }

  /**
   * Assigns ports at every node. In-edges are ordered by where their source lies along the layer, out-edges
   * by where their target lies.
   */
  public void c(uc graph, lb monitor, PortLayoutData context, PortConstraintSink sink) {
    // Built once per run and shared by all nodes, since they hold no per-node state.
    Comparator inOrder = new EndOrder(graph, true);
    Comparator outOrder = new EndOrder(graph, false);
    for (f nodes = graph.n(); nodes.d(); nodes.c()) {
      b(nodes.j(), inOrder, outOrder, graph, context, sink);
    }
  }

  /** Assigns the ports of the edges at the node. */
  protected abstract void b(z node, Comparator inOrder, Comparator outOrder, uc graph, PortLayoutData context, PortConstraintSink sink);

  /** Orders edges by the centre of their source (or target) along the layer: x, or y when the layout is turned. */
  private class EndOrder implements Comparator {
    private final uc graph;
    private final boolean bySource;

    EndOrder(uc graph, boolean bySource) {
      this.graph = graph;
      this.bySource = bySource;
    }

    public int compare(Object first, Object second) {
      return Double.compare(position((i) first), position((i) second));
    }

    private double position(i edge) {
      y.j.n center = graph.q(bySource ? edge.y() : edge.w());
      // Orientations 1 and 3 compare by e and all others by b; with orientation 0, ends whose
      // centres have b values 10 and 30 sort first before second. Double.compare places NaN after
      // every number.
      return orientation == 1 || orientation == 3 ? center.e : center.b;
    }
  }
}
