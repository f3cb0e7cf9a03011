// Stands in for the orthogonal layout builder (edge shapes to coordinates, with compaction) that
// ShapeRouter hands its shapes to. It splits every edge with bends at its bends, places the nodes on a
// grid at one unit per shape step (heaviest edges first), writes the shapes as drawn to the output map
// and the bends to the edge layouts, and counts the crossings the drawing leaves.
package y.h.d.e;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

import layout.simplex.BuilderSettings;
import y.b.ab;
import y.b.cb;
import y.b.f;
import y.b.i;
import y.b.k;
import y.b.z;
import y.h.d.g.EdgeShapes;
import y.h.uc;
import y.j.n;

/** Plain orthogonal layout builder: unit grid placement from the edge shapes. */
public class OrthogonalLayoutBuilder {
  private boolean active;
  private boolean compact;
  private EdgeShapes shapes;
  private k weights;
  private y.b.j nodeData;
  private k marks;
  private BuilderSettings settings;
  private k output;
  private int crossings;

  public void e(boolean active) {
    this.active = active;
  }

  public void b(EdgeShapes shapes) {
    this.shapes = shapes;
  }

  /** Edge weights: the heavier edge is drawn exactly first. */
  public void c(k weights) {
    this.weights = weights;
  }

  /** Node data: 2 marks a crossing dummy, 1 a node to start the placement at. */
  public void c(y.b.j nodeData) {
    this.nodeData = nodeData;
  }

  public void k(k marks) {
    this.marks = marks;
  }

  /** Whether empty grid rows and columns are dropped. */
  public void g(boolean compact) {
    this.compact = compact;
  }

  public void c(BuilderSettings settings) {
    this.settings = settings;
  }

  /** The map that gets the shape, as drawn, of every edge that is not split. */
  public void j(k output) {
    this.output = output;
  }

  /** Crossings of the drawing: crossing dummies and edges that cross. */
  public int b() {
    return crossings;
  }

  /** Builds the drawing. */
  public void c() {
    uc graph = (uc) shapes.getGraph();
    HashSet split = new HashSet();
    ArrayList routes = new ArrayList();
    for (ab ec = graph.f(); ec.d(); ec.c()) {
      i edge = ec.l();
      String shape = shapes.i(edge);
      if (shape != null && !split.contains(edge) && EdgeShapes.steps(shape).length() > 1) {
        split.add(edge);
        split.add(shapes.getReverse(edge));
        routes.add(new Object[] {edge, shapes.split(edge)});
      }
    }
    ArrayList edges = new ArrayList();
    for (ab ec = graph.f(); ec.d(); ec.c()) {
      if (!split.contains(ec.l())) edges.add(ec.l());
    }
    HashMap at = place(graph, edges);
    if (compact) compact(at);
    for (Iterator it = at.keySet().iterator(); it.hasNext(); ) {
      z v = (z) it.next();
      int[] p = (int[]) at.get(v);
      graph.c(v, new n(p[0], p[1]));
    }
    crossings = 0;
    for (f nc = graph.n(); nc.d(); nc.c()) {
      if (nodeData.b(nc.j()) == 2) crossings++;
    }
    ArrayList segments = new ArrayList();
    for (int e = 0; e < edges.size(); e++) {
      i edge = (i) edges.get(e);
      int[] s = (int[]) at.get(edge.y());
      int[] t = (int[]) at.get(edge.w());
      String drawn = drawn(shapes.i(edge), t[0] - s[0], t[1] - s[1]);
      output.b(edge, drawn);
      cb bends = new cb();
      int[] corner = corner(s, t, drawn);
      if (corner != null) bends.add(new n(corner[0], corner[1]));
      graph.b(edge, bends);
      if (edge.db() < shapes.getReverse(edge).db()) {
        segments.add(corner == null ? new int[] {s[0], s[1], t[0], t[1]} : new int[] {s[0], s[1], corner[0], corner[1]});
        if (corner != null) segments.add(new int[] {corner[0], corner[1], t[0], t[1]});
      }
    }
    for (int a = 0; a < segments.size(); a++) {
      for (int b = a + 1; b < segments.size(); b++) {
        if (cross((int[]) segments.get(a), (int[]) segments.get(b))) crossings++;
      }
    }
    for (int r = 0; r < routes.size(); r++) {
      i edge = (i) ((Object[]) routes.get(r))[0];
      ArrayList pieces = (ArrayList) ((Object[]) routes.get(r))[1];
      cb bends = new cb();
      for (int p = 0; p < pieces.size(); p++) {
        i piece = (i) pieces.get(p);
        bends.addAll(graph.q(piece));
        if (p + 1 < pieces.size()) bends.add(graph.q(piece.w()));
      }
      graph.b(edge, bends);
      cb back = new cb();
      for (int p = bends.size() - 1; p >= 0; p--) back.add(bends.get(p));
      graph.b(shapes.getReverse(edge), back);
    }
  }

  /** Grid positions: each component from its start node on, an edge at a time, the heaviest first. */
  private HashMap place(uc graph, ArrayList edges) {
    HashMap at = new HashMap();
    ArrayList order = new ArrayList();
    for (f nc = graph.n(); nc.d(); nc.c()) {
      if (nodeData.b(nc.j()) == 1) order.add(nc.j());
    }
    for (f nc = graph.n(); nc.d(); nc.c()) order.add(nc.j());
    int right = -1;
    for (int o = 0; o < order.size(); o++) {
      if (at.containsKey(order.get(o))) continue;
      at.put(order.get(o), new int[] {right + 1, 0});
      right++;
      while (true) {
        i best = null;
        for (int e = 0; e < edges.size(); e++) {
          i edge = (i) edges.get(e);
          if (at.containsKey(edge.y()) && !at.containsKey(edge.w())
              && (best == null || weights.b(edge) > weights.b(best))) best = edge;
        }
        if (best == null) break;
        int[] s = (int[]) at.get(best.y());
        int[] step = step(shapes.i(best));
        at.put(best.w(), new int[] {s[0] + step[0], s[1] + step[1]});
        right = Math.max(right, s[0] + step[0]);
      }
    }
    return at;
  }

  /** Moves the positions onto consecutive rows and columns, in their order. */
  private static void compact(HashMap at) {
    TreeSet xs = new TreeSet();
    TreeSet ys = new TreeSet();
    for (Iterator it = at.values().iterator(); it.hasNext(); ) {
      int[] p = (int[]) it.next();
      xs.add(Integer.valueOf(p[0]));
      ys.add(Integer.valueOf(p[1]));
    }
    for (Iterator it = at.values().iterator(); it.hasNext(); ) {
      int[] p = (int[]) it.next();
      p[0] = xs.headSet(Integer.valueOf(p[0])).size();
      p[1] = ys.headSet(Integer.valueOf(p[1])).size();
    }
  }

  /** Sum of the unit steps of the shape; y grows downwards. */
  private static int[] step(String shape) {
    int[] d = {0, 0};
    for (int n = 0; shape != null && n < shape.length(); n++) {
      switch (shape.charAt(n)) {
        case '^': d[1]--; break;
        case '_': d[1]++; break;
        case '>': d[0]++; break;
        case '<': d[0]--; break;
        default: break;
      }
    }
    return d;
  }

  /** The shape of a run by dx, dy: the shape itself if both are 0, else one step per axis, the shape's own axis first. */
  private static String drawn(String shape, int dx, int dy) {
    if (dx == 0 && dy == 0) return shape;
    String vertical = dy < 0 ? "^" : dy > 0 ? "_" : "";
    String horizontal = dx > 0 ? ">" : dx < 0 ? "<" : "";
    String steps = shape == null ? "" : EdgeShapes.steps(shape);
    boolean horizontalFirst = steps.length() > 0 && (steps.charAt(0) == '<' || steps.charAt(0) == '>');
    return horizontalFirst ? horizontal + vertical : vertical + horizontal;
  }

  /** The corner of a drawn shape of two steps from s to t, or null. */
  private static int[] corner(int[] s, int[] t, String drawn) {
    if (s[0] == t[0] || s[1] == t[1]) return null;
    return drawn.charAt(0) == '<' || drawn.charAt(0) == '>' ? new int[] {t[0], s[1]} : new int[] {s[0], t[1]};
  }

  /** Whether a horizontal and a vertical segment cross inside both. */
  private static boolean cross(int[] a, int[] b) {
    if (a[1] == a[3] && b[0] == b[2]) return inside(b[0], a[0], a[2]) && inside(a[1], b[1], b[3]);
    if (a[0] == a[2] && b[1] == b[3]) return inside(a[0], b[0], b[2]) && inside(b[1], a[1], a[3]);
    return false;
  }

  private static boolean inside(int v, int end1, int end2) {
    return v > Math.min(end1, end2) && v < Math.max(end1, end2);
  }
}
