/*
 * Binary min-heap kept in two parallel lists, heap and keys, with positions mapping each queued
 * node to its index so that a key change or removal finds the node directly. Every move goes
 * through swap, which keeps all three in step; up and down restore the rule that no parent has a
 * larger key than its children.
 */
package y.e.b;

import java.util.ArrayList;
import java.util.HashMap;

import y.b.z;

/** Binary min-heap of the nodes of a graph with int keys, which may be negative. */
public class e implements h {
  private final ArrayList heap = new ArrayList();
  private final ArrayList keys = new ArrayList();
  protected final HashMap positions = new HashMap();

  public e(y.b.e graph) {
  }

  public void b() {
    heap.clear();
    keys.clear();
    positions.clear();
  }

  /**
   * The node must not be queued already, or its position entry is overwritten.
   */
  public void b(z node, int key) {
    heap.add(node);
    keys.add(Integer.valueOf(key));
    positions.put(node, Integer.valueOf(heap.size() - 1));
    up(heap.size() - 1);
  }

  public boolean e() {
    return heap.isEmpty();
  }

  public z d() {
    // The queue must not be empty, or get(0) throws.
    z min = (z) heap.get(0);
    d(min);
    return min;
  }

  /** The key of a queued node. */
  public int c(z node) {
    return key(position(node));
  }

  /** Sets the key of a queued node. */
  public void c(z node, int key) {
    int pos = position(node);
    keys.set(pos, Integer.valueOf(key));
    // Covers both directions: a lowered key moves in up, a raised one sinks in down. With keys [1,
    // 4, 5], setting 5 to 0 moves that node to the root.
    down(up(pos));
  }

  /** Removes a queued node. */
  public void d(z node) {
    int pos = position(node);
    int last = heap.size() - 1;
    // Swapping to the end makes the removal O(1); the node that takes its place is then sifted
    // either way.
    swap(pos, last);
    heap.remove(last);
    keys.remove(last);
    positions.remove(node);
    if (pos < last) down(up(pos));
  }

  private int position(z node) {
    return ((Integer) positions.get(node)).intValue();
  }

  private int key(int pos) {
    return ((Integer) keys.get(pos)).intValue();
  }

  private int up(int pos) {
    while (pos > 0 && key((pos - 1) / 2) > key(pos)) {
      swap(pos, (pos - 1) / 2);
      pos = (pos - 1) / 2;
    }
    return pos;
  }

  private void down(int pos) {
    while (true) {
      int child = 2 * pos + 1;
      if (child >= heap.size()) return;
      if (child + 1 < heap.size() && key(child + 1) < key(child)) child++;
      if (key(pos) <= key(child)) return;
      swap(pos, child);
      pos = child;
    }
  }

  private void swap(int a, int b) {
    Object node = heap.get(a);
    heap.set(a, heap.get(b));
    heap.set(b, node);
    Object key = keys.get(a);
    keys.set(a, keys.get(b));
    keys.set(b, key);
    positions.put(heap.get(a), Integer.valueOf(a));
    positions.put(heap.get(b), Integer.valueOf(b));
  }

  /** A node of the smallest key, left in the queue. */
  public z c() {
    return (z) heap.get(0);
  }

  /** Sets the key of a queued node, higher or lower. */
  public void e(z node, int key) {
    c(node, key);
  }

  /** Releases the queue. */
  public void f() {
    b();
  }
}
