/*
 * Extends the base graph so that every element it makes is a Node or an Edge: the base calls
 * newNode and newEdge, and the readable methods forward to short inherited ones with narrowed
 * return types. Cursors from nodes(), edges(), n() and f() run over a copy taken when they are
 * made, so removing elements does not disturb a walk. Maps made here are ElementMaps, released
 * with the matching dispose call. Events reach only the objects getListeners() yields, which is
 * none unless a subclass overrides it.
 */
package y.base;

import y.b.HashDataMap;
import y.b.e;
import y.b.i;
import y.b.j;
import y.b.l;
import y.b.z;

/** Graph with the readable members; it makes the Nodes and Edges of this package. */
public class Graph extends e {
  /** Where reconnectEdge puts an edge next to a reference edge. */
  public static final int AFTER = 0, BEFORE = 1;

  public Graph() {
  }

  /** Copies the given nodes of the graph and the edges among them, through {@link #createFactory()}. */
  public Graph(Graph graph, ObjectCursor nodes) {
    // createFactory() can be overridden, and an override runs here before the subclass's own field
    // initializers, so it must not read them.
    y.util.GraphFactory.copy(graph, nodes, this, createFactory());
  }

  /**
   * Hook the base calls to make each node; an override must still return a Node, because h() and
   * createNode() cast the result.
   */
  protected z newNode() {
    return new Node(this);
  }

  /**
   * The same for edges: b(source, target) and createEdge cast what this returns to Edge.
   */
  protected i newEdge(z source, z target) {
    return new Edge(this, source, target);
  }

  /** Creates a node. */
  public Node createNode() {
    return h();
  }

  /** Creates an edge from source to target. */
  public Edge createEdge(Node source, Node target) {
    return b(source, target);
  }

  /** Creates a node map. */
  public NodeDataMap createNodeMap() {
    return new ElementMap();
  }

  /** Releases a node map made by {@link #createNodeMap()}. */
  public void disposeNodeMap(DataProvider map) {
    // Maps that are not of type j are left alone, so a wrapper from getDataProvider passed here
    // does nothing.
    if (map instanceof j) b((j) map);
  }

  /** Cursor over all nodes. */
  public NodeCursor nodes() {
    return new SnapshotCursor(n());
  }

  /** Cursor over all edges. */
  public EdgeCursor edges() {
    return new SnapshotCursor(f());
  }

  /** The data provider registered under the key, or null; a plain one is read through NodeMap. */
  public NodeMap getDataProvider(Object key) {
    final l provider = c(key);
    if (provider == null || provider instanceof NodeMap) return (NodeMap) provider;
    // The wrapper holds the provider, not its values, so it answers with whatever the provider
    // answers at each call.
    return new NodeMap() {
      public int b(Object item) {
        return provider.b(item);
      }

      public Object e(Object item) {
        return provider.e(item);
      }

      public Object get(Object item) {
        return provider.e(item);
      }

      public int getInt(Object item) {
        return provider.b(item);
      }

      // Only Boolean.TRUE reads as true; null, other objects and numbers such as 1 read as false.
      public boolean getBool(Object item) {
        return Boolean.TRUE.equals(provider.e(item));
      }

      public boolean c(Object item) {
        return getBool(item);
      }
    };
  }

  /** Number of edges. */
  public int edgeCount() {
    return j();
  }

  /** Node or edge map whose values are read and written through the readable members too. */
  public static class ElementMap extends HashDataMap implements NodeDataMap, EdgeMap {
  }

  public Node h() {
    return (Node) super.h();
  }

  public Edge b(z source, z target) {
    return (Edge) super.b(source, target);
  }

  public NodeCursor n() {
    return new SnapshotCursor(fb());
  }

  public EdgeCursor f() {
    return new SnapshotCursor(super.f());
  }

  /** Creates an edge map. */
  public EdgeMap hb() {
    return new ElementMap();
  }

  /** Creates a node map. */
  public NodeDataMap r() {
    return new ElementMap();
  }

  /** The factory that makes the elements of a copy. */
  protected y.util.GraphFactory.Factory createFactory() {
    return new y.util.GraphFactory.Factory();
  }

  public void removeNode(Node v) {
    c(v);
  }

  public void removeEdge(Edge e) {
    i(e);
  }

  /** Gives the edge new ends, next to the reference edges (AFTER or BEFORE them) where given. */
  public void reconnectEdge(Edge e, Node source, Edge sourceEdge, int sourcePlacement, Node target, Edge targetEdge,
      int targetPlacement) {
    // Any placement other than BEFORE is treated as AFTER, so sourcePlacement 7 places like AFTER
    // (0).
    moveEdge(e, source, sourceEdge, sourcePlacement == BEFORE, target, targetEdge, targetPlacement == BEFORE);
  }

  public void changeEdgeEnds(Edge e, Node source, Node target) {
    moveEdge(e, source, null, false, target, null, false);
  }

  /** The graph listeners; a plain graph keeps none, a view overrides this. */
  public ObjectCursor getListeners() {
    return new SnapshotCursor(new Object[0]);
  }

  public boolean hasListeners() {
    // True only if getListeners() yields at least one object; with the plain getListeners() it is
    // always false.
    return getListeners().ok();
  }

  public void fireGraphEvent(GraphEvent event) {
    // Each object from getListeners() is cast to GraphListener, so an override must yield only
    // listeners; they are called in cursor order.
    for (ObjectCursor c = getListeners(); c.ok(); c.next()) ((GraphListener) c.current()).onGraphEvent(event);
  }

  /** Opens a batch of changes. */
  public void firePreEvent() {
    fireGraphEvent(new GraphEvent(this, GraphEvent.PRE_EVENT, null));
  }

  /** Closes a batch of changes. */
  public void firePostEvent() {
    fireGraphEvent(new GraphEvent(this, GraphEvent.POST_EVENT, null));
  }

  /** Creates an edge map. */
  public EdgeMap createEdgeMap() {
    return new ElementMap();
  }

  /** Releases an edge map made by {@link #createEdgeMap()}. */
  public void disposeEdgeMap(EdgeMap map) {
    // Passes the map straight to b(), unlike disposeNodeMap, which checks the type first.
    b(map);
  }

  public void reverseEdge(Edge e) {
    f(e);
  }

  public void changeEdge(Edge e, Node source, Node target) {
    changeEdgeEnds(e, source, target);
  }

  public Edge firstEdge() {
    return (Edge) gb();
  }

  public NodeMap getData(Object key) {
    return getDataProvider(key);
  }

  /** Registers the data provider under the key. */
  public void putData(Object key, l provider) {
    b(key, provider);
  }

  /** Removes the data provider registered under the key. */
  public void removeData(Object key) {
    f(key);
  }

  public NodeDataMap newNodeDataMap() {
    return createNodeMap();
  }

  public NodeCursor nodeCursor() {
    return nodes();
  }
}
