/*
 * Keeps nodes and edges in two array lists whose positions are their indices. Each node also heads
 * its own doubly linked out-list and in-list, threaded through the edges' link fields. A few link
 * and unlink helpers keep those lists, the degrees and the indices in step. Removal renumbers
 * later elements, so indices stay dense but an index read earlier may no longer match.
 */
package y.b;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Directed graph. Nodes and edges carry dense indices in the order they were added; removing one
 * moves the later ones down, and an element put back takes the next free index.
 */
public class e {
  /** Always 0; code that reads it runs its normal branch. */
  public static int j;

  private final ArrayList nodes = new ArrayList();
  private final ArrayList edges = new ArrayList();
  private final HashMap providers = new HashMap();

  /** Makes the node object; a subclass makes its own kind. */
  protected z newNode() {
    return new z(this);
  }

  /** Makes the edge object; a subclass makes its own kind. */
  protected i newEdge(z source, z target) {
    return new i(this, source, target);
  }

  /** Creates a node. */
  public z h() {
    z v = newNode();
    reinsertNode(v);
    return v;
  }

  /** Creates an edge from source to target. */
  public i b(z source, z target) {
    i edge = newEdge(source, target);
    reinsertEdge(edge);
    return edge;
  }

  /** Puts a node removed with {@link #c(z)} back, without its edges. */
  public void reinsertNode(z v) {
    // The index equals the current size, e.g. 3 in a graph of three nodes, so the node goes last.
    v.index = nodes.size();
    nodes.add(v);
  }

  /** Puts an edge removed with {@link #i(i)} back; both its ends must be in the graph. */
  public void reinsertEdge(i edge) {
    edge.index = edges.size();
    edges.add(edge);
    // The edge is appended to its source's out-list and its target's in-list, which raises both
    // degrees.
    linkOut(edge);
    linkIn(edge);
  }

  /** Removes the edge. */
  public void i(i edge) {
    // Unlinking leaves source and target set, so a removed edge still knows its ends for
    // reinsertEdge.
    unlinkOut(edge);
    unlinkIn(edge);
    // Later edges shift down and are renumbered; e.g. removing index 1 of 4 gives the old 2 and 3
    // the indices 1 and 2.
    remove(edges, edge.index, false);
    edge.index = -1;
  }

  /** Removes the node with its edges. */
  public void c(z v) {
    while (v.firstOut != null) i(v.firstOut);
    while (v.firstIn != null) i(v.firstIn);
    // Both edge lists are empty by now: each loop ran until its head was null, and a self-loop
    // left during the out pass because i unlinks it from both lists.
    remove(nodes, v.index, true);
    v.index = -1;
  }

  /** Reverses the edge in place; it keeps its index. */
  public void f(i edge) {
    // E.g. an edge a→b becomes b→a and is now last among b's outgoing edges and among a's incoming
    // ones.
    c(edge, edge.target, edge.source);
  }

  /** Number of nodes. */
  public int g() {
    return nodes.size();
  }

  /** Number of edges. */
  public int j() {
    return edges.size();
  }

  /** Number of edges. */
  public int v() {
    return edges.size();
  }

  /** The first edge, or null. */
  public i gb() {
    return edges.isEmpty() ? null : (i) edges.get(0);
  }

  /** Whether the graph has no node. */
  public boolean w() {
    return nodes.isEmpty();
  }

  /** The first node, or null. */
  public z t() {
    return nodes.isEmpty() ? null : (z) nodes.get(0);
  }

  /** All nodes, each at its index. */
  public z[] fb() {
    return (z[]) nodes.toArray(new z[nodes.size()]);
  }

  /** Cursor over all nodes. */
  public f n() {
    // Snapshot: nodes added or removed during the walk do not change what the cursor yields.
    return new ArrayCursor(nodes.toArray());
  }

  /** Cursor over all edges. */
  public ab f() {
    return new ArrayCursor(edges.toArray());
  }

  /** Creates an edge map. */
  public k hb() {
    return new HashDataMap();
  }

  /** Creates a node map. */
  public j r() {
    return new HashDataMap();
  }

  /** Releases an edge map made by {@link #hb()}. */
  public void b(k map) {
    // Releasing only empties a HashDataMap; any other map is left as it is.
    if (map instanceof HashDataMap) ((HashDataMap) map).clear();
  }

  /** Releases a node map made by {@link #r()}. */
  public void b(j map) {
    if (map instanceof HashDataMap) ((HashDataMap) map).clear();
  }

  /** Registers a data provider under the key. */
  public void b(Object key, l provider) {
    providers.put(key, provider);
  }

  /** The data provider registered under the key, or null. */
  public l c(Object key) {
    return (l) providers.get(key);
  }

  /** Removes the data provider registered under the key. */
  public void f(Object key) {
    providers.remove(key);
  }

  private static void remove(ArrayList list, int index, boolean nodeList) {
    list.remove(index);
    // Renumbering starts at the removed position, so a removal costs one step per later element.
    for (int n = index; n < list.size(); n++) {
      if (nodeList) ((z) list.get(n)).index = n;
      else ((i) list.get(n)).index = n;
    }
  }

  private static void linkOut(i edge) {
    z v = edge.source;
    edge.nextOut = null;
    edge.prevOut = v.lastOut;
    if (v.lastOut == null) v.firstOut = edge;
    else v.lastOut.nextOut = edge;
    v.lastOut = edge;
    v.outDegree++;
  }

  private static void linkIn(i edge) {
    z v = edge.target;
    edge.nextIn = null;
    edge.prevIn = v.lastIn;
    if (v.lastIn == null) v.firstIn = edge;
    else v.lastIn.nextIn = edge;
    v.lastIn = edge;
    v.inDegree++;
  }

  private static void unlinkOut(i edge) {
    z v = edge.source;
    // Neighbours are joined around the edge; where the edge sits at an end of the list, the node's
    // first or last pointer moves instead.
    if (edge.prevOut == null) v.firstOut = edge.nextOut;
    else edge.prevOut.nextOut = edge.nextOut;
    if (edge.nextOut == null) v.lastOut = edge.prevOut;
    else edge.nextOut.prevOut = edge.prevOut;
    edge.nextOut = edge.prevOut = null;
    v.outDegree--;
  }

  private static void unlinkIn(i edge) {
    z v = edge.target;
    if (edge.prevIn == null) v.firstIn = edge.nextIn;
    else edge.prevIn.nextIn = edge.nextIn;
    if (edge.nextIn == null) v.lastIn = edge.prevIn;
    else edge.nextIn.prevIn = edge.prevIn;
    edge.nextIn = edge.prevIn = null;
    v.inDegree--;
  }

  /** Number of nodes. */
  public int cb() {
    return nodes.size();
  }

  /** Whether the node belongs to the graph. */
  public boolean k(z v) {
    // A removed node has index -1, and the identity check turns away a node of another graph whose
    // index happens to be in range.
    return v.index >= 0 && v.index < nodes.size() && nodes.get(v.index) == v;
  }

  /** Gives the edge a new source and target, last in both edge lists; it keeps its index. */
  public void c(i edge, z source, z target) {
    moveEdge(edge, source, null, false, target, null, false);
  }

  /** Whether an edge from v to w exists. */
  public boolean c(z v, z w) {
    // Only v's out-list is walked, so direction counts: c(w, v) may give a different answer.
    for (i edge = v.firstOut; edge != null; edge = edge.nextOut) {
      if (edge.target == w) return true;
    }
    return false;
  }

  /**
   * Gives the edge new ends. In the out-list of the source it goes after the reference edge, or before it when
   * asked, and last without one; the same in the in-list of the target.
   */
  public void moveEdge(i edge, z source, i sourceRef, boolean sourceBefore, z target, i targetRef, boolean targetBefore) {
    // Unlinking reads the old ends still stored in the edge, so it must come before they are
    // overwritten below.
    unlinkOut(edge);
    unlinkIn(edge);
    edge.source = source;
    edge.target = target;
    if (sourceRef == null) linkOut(edge);
    else {
      // Before places the edge between the reference's predecessor and the reference; after places
      // it between the reference and its successor. E.g. out-list a, r, c with sourceBefore true
      // becomes a, edge, r, c. The reference must already be in the new source's out-list.
      i prev = sourceBefore ? sourceRef.prevOut : sourceRef, next = sourceBefore ? sourceRef : sourceRef.nextOut;
      edge.prevOut = prev;
      edge.nextOut = next;
      if (prev == null) source.firstOut = edge;
      else prev.nextOut = edge;
      if (next == null) source.lastOut = edge;
      else next.prevOut = edge;
      source.outDegree++;
    }
    if (targetRef == null) linkIn(edge);
    else {
      // Same placement on the target's in-list, with the in-links.
      i prev = targetBefore ? targetRef.prevIn : targetRef, next = targetBefore ? targetRef : targetRef.nextIn;
      edge.prevIn = prev;
      edge.nextIn = next;
      if (prev == null) target.firstIn = edge;
      else prev.nextIn = edge;
      if (next == null) target.lastIn = edge;
      else next.prevIn = edge;
      target.inDegree++;
    }
  }

  /** Removes every node and edge. */
  public void e() {
    while (!edges.isEmpty()) i((i) edges.get(edges.size() - 1));
    while (!nodes.isEmpty()) c((z) nodes.get(nodes.size() - 1));
  }
}
