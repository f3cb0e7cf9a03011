package y.base;

import y.b.DataMap;
import y.b.e;
import y.b.i;
import y.b.j;
import y.b.l;
import y.b.z;

/** Graph with the readable members; it makes the Nodes and Edges of this package. */
public class Graph extends e {
  protected z newNode() {
    return new Node(this);
  }

  protected i newEdge(z source, z target) {
    return new Edge(this, source, target);
  }

  /** Creates a node. */
  public Node createNode() {
    return (Node) h();
  }

  /** Creates an edge from source to target. */
  public Edge createEdge(Node source, Node target) {
    return (Edge) b(source, target);
  }

  /** Creates a node map that holds int values. */
  public DataProvider createNodeMap() {
    return new IntMap();
  }

  /** Releases a node map made by {@link #createNodeMap()}. */
  public void disposeNodeMap(DataProvider map) {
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

      public boolean getBool(Object item) {
        return Boolean.TRUE.equals(provider.e(item));
      }

      public boolean c(Object item) {
        return getBool(item);
      }
    };
  }

  /** Node map whose int values are read and written through DataProvider. */
  private static class IntMap extends DataMap implements DataProvider, NodeDataMap, EdgeMap {
    public int getInt(Object key) {
      return b(key);
    }

    public void setInt(Object key, int value) {
      b(key, value);
    }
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
    return new IntMap();
  }

  /** Creates a node map. */
  public NodeDataMap r() {
    return new IntMap();
  }
}
