/*
 * Abstract laid-out graph: subclasses supply h(node) and k(edge), and every other accessor reads
 * or writes coordinates only through those layouts. The accessors convert between a node's
 * upper-left corner and its centre, and between absolute end points and port offsets from the
 * centre. Path methods build on one another: m combines q with t and p, and c(edge, path) undoes
 * it through the two end setters and b(edge, bends).
 */
package y.h;

import app.layout.edgerouter.q_2;
import y.b.cb;
import y.b.i;
import y.b.z;
import y.base.Graph;
import y.j.j;
import y.j.l;
import y.j.n;

/**
 * Graph with a layout: every node has a node layout (its box) and every edge an edge layout (port offsets
 * relative to the node centres, and bends). All coordinates are read and written through these layouts.
 */
public abstract class uc extends Graph {
  protected uc() {
  }

  /** Copies the given nodes of the graph and the edges among them. */
  protected uc(Graph graph, y.base.ObjectCursor nodes) {
    super(graph, nodes);
  }

  /** The layout of the node. */
  public abstract ub h(Object node);

  /** The layout of the edge. */
  public abstract q_2 k(i edge);

  /** The layout of the node. */
  public ub x(z node) {
    // Forwards to the abstract h, as r(edge) forwards to k.
    return h(node);
  }

  /** The layout of the edge. */
  public q_2 r(i edge) {
    return k(edge);
  }

  /** Left x of the node. */
  public double v(z node) {
    return h(node).d();
  }

  /** Top y of the node. */
  public double o(z node) {
    return h(node).b();
  }

  /** Width of the node. */
  public double r(z node) {
    return h(node).c();
  }

  /** Height of the node. */
  public double y(z node) {
    return h(node).e();
  }

  /** Size of the node. */
  public j u(z node) {
    ub box = h(node);
    // A fresh size object is built on each call.
    return new j(box.c(), box.e());
  }

  /** Centre of the node. */
  public n q(z node) {
    ub box = h(node);
    // Example: a box at (10, 20) of size 30×40 has its centre at (25, 40).
    return new n(box.d() + box.c() / 2, box.b() + box.e() / 2);
  }

  /** Box of the node. */
  public l n(z node) {
    ub box = h(node);
    // A copy; later moves of the node do not reach it.
    return new l(box.d(), box.b(), box.c(), box.e());
  }

  /** Moves the node so that its centre is at the point. */
  public void c(z node, n center) {
    ub box = h(node);
    // Example: centre (25, 40) with size 30×40 puts the corner at (10, 20); the size stays.
    box.setLocation(center.b - box.c() / 2, center.e - box.e() / 2);
  }

  /** Moves the node so that its upper-left corner is at (x, y). */
  public void c(z node, double x, double y) {
    h(node).setLocation(x, y);
  }

  /** Sets the size of the node, keeping its upper-left corner. */
  public void b(z node, double width, double height) {
    h(node).setSize(width, height);
  }

  /** Source port offset relative to the source centre. */
  public n o(i edge) {
    return k(edge).ic();
  }

  /** Target port offset relative to the target centre. */
  public n v(i edge) {
    return k(edge).jc();
  }

  /** Sets the source port offset. */
  public void b(i edge, n offset) {
    k(edge).b(offset);
  }

  /** Sets the target port offset. */
  public void d(i edge, n offset) {
    k(edge).c(offset);
  }

  /** Absolute source end point. */
  public n t(i edge) {
    // The source node is edge.y(). Example: centre (25, 40) plus offset (5, −20) gives (30, 20).
    n c = q(edge.y());
    n offset = k(edge).ic();
    return new n(c.b + offset.b, c.e + offset.e);
  }

  /** Absolute target end point. */
  public n p(i edge) {
    n c = q(edge.w());
    n offset = k(edge).jc();
    return new n(c.b + offset.b, c.e + offset.e);
  }

  /** Puts the source end at the absolute point. */
  public void c(i edge, n point) {
    n c = q(edge.y());
    // Stores the point minus the current centre. The node must already be in place, and moving it
    // later carries the end along.
    k(edge).b(new n(point.b - c.b, point.e - c.e));
  }

  /** Puts the target end at the absolute point. */
  public void e(i edge, n point) {
    n c = q(edge.w());
    k(edge).c(new n(point.b - c.b, point.e - c.e));
  }

  /** The bends of the edge, as a new list of points. */
  public cb q(i edge) {
    q_2 layout = k(edge);
    cb bends = new cb();
    // Copies the points into a new list, so editing the list leaves the layout alone.
    for (int index = 0; index < layout.hc(); index++) bends.add(layout.h(index));
    return bends;
  }

  /** Replaces the bends of the edge by the points of the list. */
  public void b(i edge, cb bends) {
    q_2 layout = k(edge);
    // Clearing first keeps old bends from remaining alongside the new ones.
    layout.clearPoints();
    for (int index = 0; index < bends.size(); index++) {
      n point = (n) bends.get(index);
      layout.addPoint(point.b, point.e);
    }
  }

  /** The whole path of the edge: source end, bends and target end, as a new list of points. */
  public cb m(i edge) {
    cb path = q(edge);
    // q returns a new list, so adding the ends does not touch the stored bends.
    path.addFirst(t(edge));
    path.addLast(p(edge));
    return path;
  }

  /** Sets the whole path: the first point is the source end, the last the target end, the others the bends. */
  public void c(i edge, cb path) {
    cb bends = new cb();
    // Works on a copy, so the caller's list keeps its points. The path must hold at least the two
    // ends.
    bends.addAll(path);
    c(edge, (n) bends.removeFirst());
    e(edge, (n) bends.removeLast());
    // The ends are set before the bends, which are whatever points remain.
    b(edge, bends);
  }

  /** The whole path of the edge: source end, bends and target end. */
  public y.j.Polyline u(i edge) {
    // Polyline copies the list again, so the result is independent of the layout.
    return new y.j.Polyline(m(edge));
  }
}
