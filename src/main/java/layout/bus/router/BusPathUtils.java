/*
 * Static helpers for the bus router. buildChains splits a set of edges into EdgeChain groups
 * joined at marked nodes, and ChainEndpoint measures straight runs of edges from a node; both read
 * positions from the LayoutGraph. The coordinate helpers treat values closer than EPSILON as
 * equal, and intersect computes segment crossings with the parametric line formula.
 */
package layout.bus.router;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import app.layout.edgerouter.LayoutGraph;
import y.base.Edge;
import y.base.EdgeArray;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeMap;
import y.geom.PointDouble;

/** Path and chain helpers of the bus router: edge chains through marked nodes, points, coordinates, crossings. */
class BusPathUtils {
  /** Coordinates closer than this count as equal. */
  private static final double EPSILON = 1e-6;

  /**
   * Groups the edges into chains: edges that meet at a marked node belong to one chain, so a chain holds all edges
   * reachable from one of them through marked nodes. An edge between two unmarked nodes is a chain of its own.
   * Chain labels are the chain numbers.
   */
  static EdgeChain[] buildChains(LayoutGraph graph, EdgeCursor edges, NodeMap marks) {
    // The given edges are first deduplicated in cursor order, so a repeated edge joins only one
    // chain and chain numbers follow first appearance.
    HashSet given = new HashSet();
    EdgeArray order = new EdgeArray();
    for (; edges.ok(); edges.next()) {
      if (given.add(edges.edge())) order.add(edges.edge());
    }
    // taken spans all chains, so every given edge ends up in exactly one chain.
    HashSet taken = new HashSet();
    ArrayList chains = new ArrayList();
    for (EdgeCursor ec = order.edges(); ec.ok(); ec.next()) {
      if (!taken.add(ec.edge())) continue;
      EdgeArray chain = new EdgeArray(ec.edge());
      NodeList open = new NodeList();
      open.add(ec.edge().source());
      open.add(ec.edge().target());
      // expanded belongs to one chain and stops a marked node from being expanded twice when a
      // cycle leads back to it.
      HashSet expanded = new HashSet();
      while (!open.isEmpty()) {
        Node node = open.popNode();
        // Unmarked nodes stop the walk, and edges outside the given set are never followed, even
        // at marked nodes.
        if (!marks.getBool(node) || !expanded.add(node)) continue;
        for (EdgeCursor at = node.edges(); at.ok(); at.next()) {
          if (given.contains(at.edge()) && taken.add(at.edge())) {
            chain.add(at.edge());
            open.add(at.edge().opposite(node));
          }
        }
      }
      // Example: edges e1 from A to M and e2 from M to B, with only M marked, form one chain
      // labelled 0; a further edge between unmarked C and D becomes chain 1.
      chains.add(new EdgeChain(graph, chain, marks, new Integer(chains.size())));
    }
    return (EdgeChain[]) chains.toArray(new EdgeChain[chains.size()]);
  }

  /** The path without points equal to the one before them. */
  static PointDouble[] normalizePath(PointDouble[] path) {
    ArrayList points = new ArrayList(path.length);
    for (int n = 0; n < path.length; n++) {
      // Only neighbours are compared, by PointDouble.equals: [(0,0), (0,0), (1,0), (0,0)] becomes
      // [(0,0), (1,0), (0,0)], and an empty path stays empty.
      if (n == 0 || !path[n].equals(path[n - 1])) points.add(path[n]);
    }
    return (PointDouble[]) points.toArray(new PointDouble[points.size()]);
  }

  /** A point of the same coordinates, of the plain PointDouble class. */
  static PointDouble copyPoint(PointDouble point) {
    return new PointDouble(point.x, point.y);
  }

  static boolean nearlyEqual(double a, double b) {
    return Math.abs(a - b) < EPSILON;
  }

  /** -1, 0 or 1 as a lies before, at (nearly) or after b. */
  static int compareCoordinates(double a, double b) {
    // Example: comparing 1.0 and 1.0000005 gives 0, and comparing 1 and 2 gives -1.
    return nearlyEqual(a, b) ? 0 : a < b ? -1 : 1;
  }

  /** The x coordinate of the point if horizontal is true, else its y coordinate. */
  static double coordinate(PointDouble point, boolean horizontal) {
    return horizontal ? point.x : point.y;
  }

  /**
   * The point where the two segments meet, or null if they are parallel or do not meet. With closed, the end points
   * count as part of a segment; otherwise only the interior does. Axis-parallel segments give the exact coordinates
   * of their lines.
   */
  static Point2D intersect(Segment a, Segment b, boolean closed) {
    double dxA = a.x2 - a.x1, dyA = a.y2 - a.y1, dxB = b.x2 - b.x1, dyB = b.y2 - b.y1;
    // A zero cross product means parallel directions, so even overlapping collinear segments
    // return null.
    double denominator = dxA * dyB - dyA * dxB;
    if (denominator == 0) return null;
    // alongA and alongB are the fractions at which the lines meet, 0 at a segment's first end and
    // 1 at its second.
    double alongA = ((b.x1 - a.x1) * dyB - (b.y1 - a.y1) * dxB) / denominator;
    double alongB = ((b.x1 - a.x1) * dyA - (b.y1 - a.y1) * dxA) / denominator;
    // With closed false, a segment that only touches the other at an end point, as in a T
    // junction, does not count.
    boolean meet = closed ? alongA >= 0 && alongA <= 1 && alongB >= 0 && alongB <= 1
        : alongA > 0 && alongA < 1 && alongB > 0 && alongB < 1;
    if (!meet) return null;
    // Example: a from (0, 0) to (2, 0) and b from (1, -1) to (1, 1) give denominator 4 and both
    // fractions 0.5, then x 1 from the vertical b and y 0 from the horizontal a.
    double x = dxA == 0 ? a.x1 : dxB == 0 ? b.x1 : a.x1 + alongA * dxA;
    double y = dyA == 0 ? a.y1 : dyB == 0 ? b.y1 : a.y1 + alongA * dyA;
    return new Point2D.Double(x, y);
  }

  /** Marks every edge of the tree true. */
  static void markTreeEdges(EdgeMap marks, EdgeArray tree) {
    for (EdgeCursor ec = tree.edges(); ec.ok(); ec.next()) marks.setBool(ec.edge(), true);
  }

  /**
   * Edges that meet at marked nodes. Its ends are the edge ends at unmarked nodes; its internal edges are those
   * whose both ends are marked.
   */
  static class EdgeChain {
    private final LayoutGraph graph;
    private final EdgeArray edges;
    private final NodeMap marks;
    private final Object label;

    EdgeChain(LayoutGraph graph, EdgeArray edges, NodeMap marks, Object label) {
      this.graph = graph;
      this.edges = edges;
      this.marks = marks;
      this.label = label;
    }

    EdgeCursor edges() {
      return edges.edges();
    }

    Object label() {
      return label;
    }

    LayoutGraph graph() {
      return graph;
    }

    EdgeCursor internalEdges() {
      // A new array is built on every call; edges that touch an unmarked node, the chain's ends,
      // are left out.
      EdgeArray internal = new EdgeArray();
      for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
        if (marks.getBool(ec.edge().source()) && marks.getBool(ec.edge().target())) internal.add(ec.edge());
      }
      return internal.edges();
    }

    ChainEnd sourceEnd(Edge edge) {
      return new ChainEnd(graph.getSourcePointAbs(edge));
    }

    ChainEnd targetEnd(Edge edge) {
      return new ChainEnd(graph.getTargetPointAbs(edge));
    }

    /** The edge ends at unmarked nodes. */
    Collection ends() {
      ArrayList ends = new ArrayList();
      for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
        // An edge between two unmarked nodes adds both of its ends.
        if (!marks.getBool(ec.edge().source())) ends.add(sourceEnd(ec.edge()));
        if (!marks.getBool(ec.edge().target())) ends.add(targetEnd(ec.edge()));
      }
      return ends;
    }
  }

  /** One end of a chain edge: the absolute point where the edge meets its node. */
  static class ChainEnd {
    private final PointDouble position;

    ChainEnd(PointDouble position) {
      this.position = position;
    }

    PointDouble getPosition() {
      return position;
    }
  }

  /** The longest straight run of edges through a node, one way (vertical or horizontal), and its length. */
  static class ChainEndpoint {
    private final EdgeArray chain;
    private final double length;

    private ChainEndpoint(EdgeArray chain, double length) {
      this.chain = chain;
      this.length = length;
    }

    /**
     * The run through the node of edges whose ends share the x coordinate (sameX) or the y coordinate, walked
     * both ways from the node; empty if the node has no such edge.
     */
    static ChainEndpoint forNode(LayoutGraph graph, Node node, boolean sameX) {
      EdgeArray run = new EdgeArray();
      double length = 0;
      // The -1 side is walked first and the 1 side second, both starting at the node, so edges
      // toward smaller coordinates come first in the run.
      for (int direction = -1; direction <= 1; direction += 2) {
        Node at = node;
        // Each step moves more than EPSILON in one direction, so the walk never returns to a node
        // it has passed and ends in a finite graph.
        for (Edge next = step(graph, at, sameX, direction); next != null; next = step(graph, at, sameX, direction)) {
          Node to = next.opposite(at);
          // Length adds up the change along the run; with sameX the nodes share x, so the y
          // differences are summed.
          length += Math.abs(coordinate(graph.getCenter(to), !sameX) - coordinate(graph.getCenter(at), !sameX));
          run.add(next);
          at = to;
        }
      }
      // Example with sameX: a node at (0, 0) with neighbours (0, -3) and (0, 5), and (0, 5) joined
      // to (0, 9), gives three edges and length 3 + 5 + 4 = 12.
      return new ChainEndpoint(run, length);
    }

    /** The edge from the node to a neighbour on the same line that lies further in the direction (-1 or 1). */
    private static Edge step(LayoutGraph graph, Node node, boolean sameX, int direction) {
      PointDouble p = graph.getCenter(node);
      for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
        PointDouble q = graph.getCenter(ec.edge().opposite(node));
        // When several neighbours lie the same way on the line, the first matching edge in the
        // node's edge order wins.
        if (nearlyEqual(coordinate(p, sameX), coordinate(q, sameX))
            && compareCoordinates(coordinate(q, !sameX), coordinate(p, !sameX)) == direction) {
          return ec.edge();
        }
      }
      return null;
    }

    EdgeArray chain() {
      return chain;
    }

    /** The length of the run: long straight runs are preferred. */
    double cost() {
      return length;
    }
  }
}
