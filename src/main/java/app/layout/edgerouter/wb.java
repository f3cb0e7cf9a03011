/*
 * Wraps a core that lays out top to bottom. i maps every node centre, port offset and bend into
 * the core's frame, runs the core through gd, and maps the result back out in a finally block. The
 * graph is therefore always mapped back, even when the core throws. Orientation 0 without
 * mirroring skips both passes.
 */
package app.layout.edgerouter;

import y.b.ab;
import y.b.cb;
import y.b.f;
import y.b.i;
import y.b.z;
import y.h.pb;
import y.j.n;

/**
 * Orientation stage: its core lays the graph out top to bottom, and the stage turns the result into
 * the orientation (0 top to bottom, 1 right to left, 2 bottom to top, 3 left to right), mirrored
 * across the flow when the mirror bit of that orientation is set.
 */
public class wb extends gc {
  /** Mirror bit of each orientation. */
  private static final int[] MIRROR_BITS = {1, 8, 4, 2};

  private byte orientation;
  private int mirrorMask;

  public wb() {
    this((byte) 0);
  }

  public wb(byte orientation) {
    this.orientation = orientation;
  }

  /** Mirrors every orientation (true) or none (false). */
  public void hi(boolean mirrored) {
    // 15 sets all four bits; pc(8), for example, would mirror only orientation 1.
    mirrorMask = mirrored ? 15 : 0;
  }

  /** The orientation, 0 to 3. */
  public byte khb() {
    return orientation;
  }

  /** Whether the drawing is mirrored in the orientation. */
  public boolean bc(byte orientation) {
    // orientation & 3 keeps the index inside the table for any byte.
    return (mirrorMask & MIRROR_BITS[orientation & 3]) != 0;
  }

  /** Sets the mirror bits: 1 for orientation 0, 8 for 1, 4 for 2 and 2 for 3. */
  public void pc(int mirrorMask) {
    this.mirrorMask = mirrorMask;
  }

  /** Sets the core that lays out in the top to bottom frame. */
  public void c(pb core) {
    setCore(core);
  }

  public void i(uc graph) {
    if (orientation == 0 && !bc(orientation)) {
      gd(graph);
      return;
    }
    transform(graph, true);
    try {
      gd(graph);
    } finally {
      transform(graph, false);
    }
  }

  public boolean h(uc graph) {
    return fd(graph);
  }

  /** Moves every node, port and bend into the core frame (inverse) or out of it. */
  private void transform(uc graph, boolean inverse) {
    for (f c = graph.n(); c.d(); c.c()) {
      z node = c.j();
      n center = map(graph.q(node), inverse);
      // On odd orientations a quarter turn swaps the node's extents, so the values from y and r
      // are written back in the other order; the centre is mapped before this and set after it.
      if ((orientation & 1) != 0) graph.b(node, graph.y(node), graph.r(node));
      graph.c(node, center);
    }
    for (ab c = graph.f(); c.d(); c.c()) {
      i edge = c.l();
      graph.b(edge, map(graph.o(edge), inverse));
      graph.d(edge, map(graph.v(edge), inverse));
      cb bends = graph.q(edge);
      for (int index = 0; index < bends.size(); index++) {
        bends.set(index, map((n) bends.get(index), inverse));
      }
      graph.b(edge, bends);
    }
  }

  /** Out of the core frame: mirror, then turn a quarter clockwise per orientation step. */
  private n map(n p, boolean inverse) {
    boolean mirror = bc(orientation);
    // Out of the frame, the mirror comes first and the turns after; the inverse turns (4 -
    // orientation) & 3 times and mirrors last, which undoes it exactly. Example for orientation 1:
    // the core's downward (0, 1) turns once to (-1, 0), which points left, and the inverse turns
    // it three times back to (0, 1).
    double x = p.b, y = p.e;
    if (!inverse && mirror) x = -x;
    int turns = inverse ? (4 - orientation) & 3 : orientation & 3;
    for (int t = 0; t < turns; t++) {
      double old = x;
      x = -y;
      y = old;
    }
    if (inverse && mirror) x = -x;
    return new n(x, y);
  }
}
