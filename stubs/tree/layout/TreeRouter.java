// Plain stand-in for the tree placement engine: it places the tree with plain rows, columns and fans
// of children and routes each edge straight, with one bend or with two bends.
package tree.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.layout.edgerouter.LayoutGraph;
import app.layout.edgerouter.LayoutTranslator;
import y.base.Edge;
import y.base.EdgeArray;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.geom.RectDouble;
import y.h.pb;
import y.j.l;
import y.j.n;
import y.layout.layered.TreeChecks;

/**
 * Tree placement engine: every child below its parent, placed as the parent's settings (under
 * NODE_SETTINGS_KEY) say, in the order of its comparator (CHILD_ORDER_KEY); the port assigners under
 * EDGE_ROLE_KEY set the ports last, and the edges run between the ports.
 */
public class TreeRouter {
  public static final Object NODE_SETTINGS_KEY = "tree.layout.TreeRouter.NODE_SETTINGS_KEY";
  public static final Object CHILD_ORDER_KEY = "tree.layout.TreeRouter.CHILD_ORDER_KEY";
  public static final Object EDGE_ROLE_KEY = "tree.layout.TreeRouter.EDGE_ROLE_KEY";
  public static final Object LABEL_DESCRIPTOR_KEY = "tree.layout.TreeRouter.LABEL_DESCRIPTOR_KEY";

  private static final int ROW = 0, LEFT_COLUMN = 1, RIGHT_COLUMN = 3, FAN = 4;
  private static final int STRAIGHT = 0, ONE_BEND = 1, TWO_BENDS = 2;

  /** Node to its label boxes relative to its upper-left corner, taken when the routing starts. */
  protected Map labelCache = new HashMap();
  private final Map labelBounds = new HashMap();

  private boolean nonTreeGraph, nodeLabeling, placeLabelsOnEdges, directed = true, flipped;
  private LayoutTranslator translator;

  // what a node without settings gets; LayoutApplier sets them
  double layerSpacing = 40, nodeSpacing = 20;
  Comparator comparator;
  int rootAlign;
  int nodeGroupType;
  /** When above 0, rows of children start this far below the top of their parent. */
  double layerPitch;

  private LayoutGraph graph;
  private NodeMap settings, order, roles, descriptors;
  private final Map children = new HashMap();
  private final Map parentEdge = new HashMap();
  private final Map childEnd = new HashMap();
  private final Map routing = new HashMap();
  private final Map parentPorts = new HashMap();

  /**
   * Whether the graph is a tree: directed, one root and every other node with one in-edge and no
   * cycle; undirected, connected with one edge less than nodes. Relaxed, a directed graph needs one
   * root and no cycle, an undirected one to be connected.
   */
  public static boolean checkTree(LayoutGraph graph, boolean directed, boolean relaxed) {
    if (graph.w()) return true;
    if (!directed) return y.algo.GraphConnectivity.isConnected(graph) && (relaxed || graph.j() == graph.g() - 1);
    int roots = 0;
    for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
      int in = c.node().inDegree();
      if (in == 0) roots++;
      else if (in > 1 && !relaxed) return false;
    }
    return roots == 1 && !TreeChecks.hasCycles(graph);
  }

  /** The edges outside a spanning tree: directed, every in-edge but the first; else those closing a cycle. */
  public static EdgeArray collectNonTreeEdges(LayoutGraph graph, boolean directed) {
    EdgeArray extra = new EdgeArray();
    if (directed) {
      for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
        EdgeCursor ec = c.node().inEdges();
        for (ec.next(); ec.ok(); ec.next()) extra.add(ec.edge());
      }
      return extra;
    }
    Set seen = new HashSet(), used = new HashSet();
    for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
      if (!seen.add(c.node())) continue;
      LinkedList queue = new LinkedList(Collections.singleton(c.node()));
      while (!queue.isEmpty()) {
        Node v = (Node) queue.removeFirst();
        for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
          Edge e = ec.edge();
          if (!used.add(e)) continue;
          Node w = e.source() == v ? e.target() : e.source();
          if (seen.add(w)) queue.add(w);
          else extra.add(e);
        }
      }
    }
    return extra;
  }

  public void setNonTreeGraph(boolean nonTreeGraph) {
    this.nonTreeGraph = nonTreeGraph;
  }

  public void setNodeLabeling(boolean nodeLabeling) {
    this.nodeLabeling = nodeLabeling;
  }

  /** Edge labels are kept on their edges; the plain engine leaves them where they are either way. */
  public void setPlaceLabelsOnEdges(boolean placeLabelsOnEdges) {
    this.placeLabelsOnEdges = placeLabelsOnEdges;
  }

  public void setDirected(boolean directed) {
    this.directed = directed;
  }

  /** The translator the placement runs inside, so the drawing keeps its place; null for none. */
  public void setLayoutTranslator(LayoutTranslator translator) {
    this.translator = translator;
  }

  /** Flipped, the children lie above their parents. */
  public void setFlipped(boolean flipped) {
    this.flipped = flipped;
  }

  /** Label areas placed by LabelPlacer, relative to the upper-left corner of their node. */
  protected Map getLabelBounds() {
    return labelBounds;
  }

  public void route(LayoutGraph graph) {
    this.graph = graph;
    settings = graph.getData(NODE_SETTINGS_KEY);
    order = graph.getData(CHILD_ORDER_KEY);
    roles = graph.getData(EDGE_ROLE_KEY);
    descriptors = nonTreeGraph ? graph.getData(LABEL_DESCRIPTOR_KEY) : null;
    labelCache.clear();
    labelBounds.clear();
    for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
      RectDouble[] boxes = graph.getNodeLabelBoxes(c.node());
      for (int index = 0; index < boxes.length; index++) {
        boxes[index] = new RectDouble(boxes[index].x - graph.v(c.node()), boxes[index].y - graph.o(c.node()),
            boxes[index].getWidth(), boxes[index].getHeight());
      }
      labelCache.put(c.node(), boxes);
    }
    if (translator == null) {
      placeAll();
      return;
    }
    pb previous = translator.fe();
    translator.setCore(new pb() {
      public void i(y.h.uc g) {
        placeAll();
      }

      public boolean h(y.h.uc g) {
        return true;
      }
    });
    try {
      translator.i(graph);
    } finally {
      translator.setCore(previous);
    }
  }

  private void placeAll() {
    List roots = findTree();
    double x = 0;
    for (int index = 0; index < roots.size(); index++) {
      NodePlacement p = placeSubtree((Node) roots.get(index));
      p.move(x - p.left, -p.top);
      x = p.right + nodeSpacing;
    }
    for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
      if (flipped) graph.c(c.node(), graph.v(c.node()), -graph.o(c.node()) - graph.y(c.node()));
    }
    for (NodeCursor c = graph.nodes(); c.ok(); c.next()) setPorts(c.node());
    for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
      Object role = roles == null ? null : roles.get(c.node());
      if (role instanceof PortAssigner) ((PortAssigner) role).placePort(graph, c.node());
    }
    for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
      Edge e = (Edge) parentEdge.get(c.node());
      if (e != null) routeEdge(e, ((Integer) routing.get(c.node())).intValue());
    }
  }

  /** Finds the roots and each node's children; undirected, from the first node of each part. */
  private List findTree() {
    children.clear();
    parentEdge.clear();
    List roots = new ArrayList();
    Set seen = new HashSet();
    for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
      Node v = c.node();
      if (directed ? v.inDegree() > 0 : !seen.add(v)) continue;
      roots.add(v);
      seen.add(v);
      LinkedList queue = new LinkedList(Collections.singleton(v));
      while (!queue.isEmpty()) {
        Node u = (Node) queue.removeFirst();
        List kids = new ArrayList();
        children.put(u, kids);
        for (EdgeCursor ec = directed ? u.outEdges() : u.edges(); ec.ok(); ec.next()) {
          Edge e = ec.edge();
          Node w = e.source() == u ? e.target() : e.source();
          if (w == u || parentEdge.get(u) == e || (!directed && seen.contains(w)) || parentEdge.containsKey(w)) continue;
          seen.add(w);
          parentEdge.put(w, e);
          kids.add(w);
          queue.add(w);
        }
      }
    }
    return roots;
  }

  /** Places the node alone with its upper-left corner at the origin. */
  protected NodePlacement placeNode(Node node) {
    graph.c(node, 0, 0);
    return new NodePlacement(node);
  }

  /** Places the node and its subtree; the node's upper-left corner ends at the origin. */
  protected NodePlacement placeSubtree(Node node) {
    NodePlacement p = placeNode(node);
    if (nodeLabeling) {
      RectDouble[] boxes = (RectDouble[]) labelCache.get(node);
      for (int index = 0; index < boxes.length; index++) p.include(boxes[index]);
    }
    Object descriptor = descriptors == null ? null : descriptors.get(node);
    if (descriptor instanceof LabelDescriptor) {
      LabelDescriptor d = (LabelDescriptor) descriptor;
      l box = p.getNodeBox();
      if (d.getSide() == 0) p.include(new l(box.sd(), box.td() + box.qd(), box.pd(), d.getWidth()));
      else p.include(new l(box.sd() + box.pd(), box.td(), d.getWidth(), box.qd()));
    }
    List kids = new ArrayList((List) children.get(node));
    Comparator childOrder = order != null ? (Comparator) order.get(node) : comparator;
    if (childOrder != null) Collections.sort(kids, childOrder);
    if (kids.isEmpty()) return p;
    List placements = new ArrayList();
    for (int index = 0; index < kids.size(); index++) placements.add(placeSubtree((Node) kids.get(index)));
    arrange(node, p, placements, settings == null ? null : settings.get(node));
    return p;
  }

  /** Puts the child subtrees where the settings say and records how their edges run. */
  private void arrange(Node node, NodePlacement p, List placements, Object nodeSettings) {
    l box = p.getNodeBox();
    double gap = nodeSettings instanceof PortData ? ((PortData) nodeSettings).getLayerSpacing() : layerSpacing;
    double spacing = nodeSettings instanceof PortData ? ((PortData) nodeSettings).getNodeSpacing() : nodeSpacing;
    double fraction = rootAlign == TreeLayouter.ROOT_ALIGN_LEFT ? 0 : rootAlign == TreeLayouter.ROOT_ALIGN_RIGHT ? 1 : 0.5;
    int kind = ROW, route = STRAIGHT;
    double offset = 0;
    boolean ports = true, childPorts = true, pairs = false;
    boolean allLeaves = true;
    for (int index = 0; index < placements.size(); index++) {
      allLeaves &= ((List) children.get(((NodePlacement) placements.get(index)).node)).isEmpty();
    }
    if (nodeSettings instanceof LeafSettings) {
      kind = FAN;
      offset = ((LeafSettings) nodeSettings).getOffset();
      pairs = ((LeafSettings) nodeSettings).isEnabled();
      route = ONE_BEND;
    } else if (nodeSettings instanceof LayerSettings) {
      LayerSettings ls = (LayerSettings) nodeSettings;
      if (ls.getPortSide() == LEFT_COLUMN || ls.getPortSide() == RIGHT_COLUMN) kind = ls.getPortSide();
      offset = ls.getNodeDistanceFactor() * box.pd();
      fraction = ls.getPolicy() == TreeLayouter.POLICY_LEFT ? 0
          : ls.getPolicy() == TreeLayouter.POLICY_RIGHT ? 1 : ls.getNodeDistanceFactor();
      ports = (ls.getPortMode() & 1) != 0;
      childPorts = (ls.getPortMode() & 2) != 0;
      route = (ls.getPortMode() & 4) != 0 ? ONE_BEND : STRAIGHT;
    } else if (nodeSettings instanceof TreeSettings) {
      TreeSettings ts = (TreeSettings) nodeSettings;
      fraction = ts.getNodeDistanceFactor();
      if (ts.getChildStyle() == RoutedPortData.Style.ORTHOGONAL) route = TWO_BENDS;
      if (ts.getNodeGroupType() == TreeLayouter.NODE_GROUP_SIBLING && allLeaves) {
        kind = RIGHT_COLUMN;
        offset = ts.getEdgeLengthFactor() * gap;
      }
      if (ts.isBalanced()) placements = widestInTheMiddle(placements);
    } else if (nodeGroupType == TreeLayouter.NODE_GROUP_SIBLING && allLeaves) {
      kind = RIGHT_COLUMN;
      offset = 0.3 * gap;
    }
    if (kind != ROW) route = route == STRAIGHT ? ONE_BEND : route;
    double top = layerPitch > 0 ? box.td() + layerPitch : p.bottom + gap;
    double trunk = box.sd() + box.pd() / 2;
    if (kind == ROW) {
      double x = 0;
      for (int index = 0; index < placements.size(); index++) {
        NodePlacement cp = (NodePlacement) placements.get(index);
        cp.move(x - cp.left, top - cp.top);
        x = cp.right + spacing;
      }
      l first = ((NodePlacement) placements.get(0)).getNodeBox();
      l last = ((NodePlacement) placements.get(placements.size() - 1)).getNodeBox();
      double firstCentre = first.sd() + first.pd() / 2, lastCentre = last.sd() + last.pd() / 2;
      double dx = trunk - (firstCentre + fraction * (lastCentre - firstCentre));
      for (int index = 0; index < placements.size(); index++) ((NodePlacement) placements.get(index)).move(dx, 0);
    } else {
      double y = top, rowBottom = top;
      for (int index = 0; index < placements.size(); index++) {
        NodePlacement cp = (NodePlacement) placements.get(index);
        boolean left = kind == LEFT_COLUMN || (kind == FAN && index % 2 == 0);
        boolean newRow = !(kind == FAN && pairs && index % 2 == 1);
        if (newRow && index > 0) y = rowBottom + spacing;
        double nodeLeft = left ? trunk - offset - cp.getNodeBox().pd() : trunk + offset;
        cp.move(nodeLeft - cp.getNodeBox().sd(), y - cp.top);
        rowBottom = newRow ? cp.bottom : Math.max(rowBottom, cp.bottom);
      }
    }
    for (int index = 0; index < placements.size(); index++) {
      NodePlacement cp = (NodePlacement) placements.get(index);
      double childX = cp.getNodeBox().sd() + cp.getNodeBox().pd() / 2;
      int end = !childPorts ? -1 : kind == ROW ? 0 : childX < trunk ? 3 : 1;
      childEnd.put(cp.node, Integer.valueOf(end));
      routing.put(cp.node, Integer.valueOf(route));
      p.include(cp);
    }
    parentPorts.put(node, Boolean.valueOf(ports));
  }

  /** The same placements, the widest in the middle and the narrower ones alternately outside. */
  private static List widestInTheMiddle(List placements) {
    List sorted = new ArrayList(placements);
    Collections.sort(sorted, new Comparator() {
      public int compare(Object a, Object b) {
        return Double.compare(((NodePlacement) b).right - ((NodePlacement) b).left,
            ((NodePlacement) a).right - ((NodePlacement) a).left);
      }
    });
    LinkedList result = new LinkedList();
    for (int index = 0; index < sorted.size(); index++) {
      if (index % 2 == 0) result.addFirst(sorted.get(index));
      else result.addLast(sorted.get(index));
    }
    return result;
  }

  /** Parent end at the bottom centre of the parent; child end at its top, or at the side facing the trunk. */
  private void setPorts(Node child) {
    Edge e = (Edge) parentEdge.get(child);
    if (e == null) return;
    Node parent = e.source() == child ? e.target() : e.source();
    double parentHeight = graph.y(parent), childWidth = graph.r(child), childHeight = graph.y(child);
    n parentPort = Boolean.TRUE.equals(parentPorts.get(parent))
        ? new n(0, flipped ? -parentHeight / 2 : parentHeight / 2) : new n(0, 0);
    int end = ((Integer) childEnd.get(child)).intValue();
    n childPort = end < 0 ? new n(0, 0) : end == 0 ? new n(0, flipped ? childHeight / 2 : -childHeight / 2)
        : new n(end == 1 ? -childWidth / 2 : childWidth / 2, 0);
    if (e.source() == parent) {
      graph.b(e, parentPort);
      graph.d(e, childPort);
    } else {
      graph.b(e, childPort);
      graph.d(e, parentPort);
    }
  }

  /** Straight, one bend below the source port level with the target, or two bends halfway down. */
  private void routeEdge(Edge e, int route) {
    graph.k(e).clearPoints();
    n source = graph.t(e), target = graph.p(e);
    if (source.b == target.b || source.e == target.e || route == STRAIGHT) return;
    if (route == ONE_BEND) {
      boolean fromParent = parentEdge.get(e.target()) == e;
      if (fromParent) graph.k(e).addPoint(source.b, target.e);
      else graph.k(e).addPoint(target.b, source.e);
      return;
    }
    double middle = (source.e + target.e) / 2;
    graph.k(e).addPoint(source.b, middle);
    graph.k(e).addPoint(target.b, middle);
  }

  /** The nodes of a placed subtree and the box around them (and the room kept for labels). */
  public class NodePlacement {
    final Node node;
    double left, top, right, bottom;
    private final List nodes = new ArrayList();

    NodePlacement(Node node) {
      this.node = node;
      nodes.add(node);
      l box = getNodeBox();
      left = box.sd();
      top = box.td();
      right = left + box.pd();
      bottom = top + box.qd();
    }

    /** The box of the placement's own node. */
    l getNodeBox() {
      return graph.n(node);
    }

    /** Grows the box to cover the rectangle. */
    void include(l r) {
      left = Math.min(left, r.sd());
      top = Math.min(top, r.td());
      right = Math.max(right, r.sd() + r.pd());
      bottom = Math.max(bottom, r.td() + r.qd());
    }

    void include(NodePlacement other) {
      include(new l(other.left, other.top, other.right - other.left, other.bottom - other.top));
      nodes.addAll(other.nodes);
    }

    void move(double dx, double dy) {
      for (int index = 0; index < nodes.size(); index++) {
        Node v = (Node) nodes.get(index);
        graph.c(v, graph.v(v) + dx, graph.o(v) + dy);
      }
      left += dx;
      right += dx;
      top += dy;
      bottom += dy;
    }
  }
}
