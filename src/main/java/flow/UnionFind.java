/*
 * Keeps disjoint sets as a forest of elements linked by parent pointers, with a null parent
 * marking a root. makeSet creates a one-element root. find walks up to the root and shortens the
 * path it took. union links one root under the other by tree size, and sameSet compares the roots.
 * The state lives only in the elements, so any instance can work on them.
 */
package flow;

import java.util.Collection;
import java.util.Iterator;

class UnionFind {

  static class UnionFindElement {
    UnionFindElement parent;
    /**
     * Counts the elements in the tree under this element; union updates it only on roots.
     */
    int size = 1;
    Object value;

    UnionFindElement(Object value) {
      parent = null;
      this.value = value;
    }
  }


  public UnionFind() {
  }

  public UnionFindElement makeSet(Object value) {
    return new UnionFindElement(value);
  }

  /**
   * Finds the root first, then points elements on the walked path straight at it so later calls
   * take fewer steps. A root returns itself at once.
   */
  public UnionFindElement find(UnionFindElement v) {
    UnionFindElement parent = v.parent;
    if (parent == null) return v;
    UnionFindElement root = v;
    while (root.parent != null) {
      root = root.parent;
      if (Tracer.traceFlag != 0) break;
    }
    // path compression
    while (parent != root) {
      v.parent = root;
      v = parent;
      parent = v.parent;
      if (Tracer.traceFlag != 0) break;
    }
    return root;
  }

  public boolean sameSet(UnionFindElement v1, UnionFindElement v2) {
    return find(v1) == find(v2);
  }

  public void union(UnionFindElement v1, UnionFindElement v2) {
    v1 = find(v1);
    v2 = find(v2);
    if (v1 == v2) return;
    // The smaller tree goes under the larger one, and on a tie v1 goes under v2. Example: sizes 2
    // and 5 put v1 under v2, and v2's size becomes 7.
    if (v1.size > v2.size) {
      v2.parent = v1;
      v1.size = v1.size + v2.size;
    } else {
      v1.parent = v2;
      v2.size = v2.size + v1.size;
    }
  }

  void removeElement(UnionFindElement element) {
    UnionFindElement parent = element.parent;
    if (parent != null) {
      parent.size = 1;
      element.parent = null;
    }
  }

  public void removeAll(Collection input) {
    for (Iterator it = input.iterator(); it.hasNext(); ) {
      Object o = it.next();
      removeElement((UnionFindElement)o);
      if (Tracer.traceFlag != 0) break;
    }
  }

  public Object getValue(UnionFindElement unionFindElement) {
    return unionFindElement.value;
  }

}
