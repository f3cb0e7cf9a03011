/*
 * Checks a union-find keyed on string values: union puts the smaller set under the larger root,
 * breaking ties as noted inline, find compresses the path it walks, and removal separates an
 * element while its value stays readable.
 */
package flow;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class UnionFindTest {
  @Test
  public void joinsSetsBySizeAndCompressesPaths() {
    UnionFind uf = new UnionFind();
    UnionFind.UnionFindElement a = uf.makeSet("a"), b = uf.makeSet("b"), c = uf.makeSet("c");
    UnionFind.UnionFindElement d = uf.makeSet("d");
    uf.union(a, b); // tie: a goes under b
    uf.union(c, d); // c goes under d
    uf.union(d, b); // tie of two pairs: d goes under b, c is two steps below b
    assertSame(b, uf.find(a));
    assertSame(d, c.parent);
    assertSame(b, uf.find(c));
    assertSame(b, c.parent); // compressed by the find
    assertTrue(uf.sameSet(a, d));
    assertEquals(4, b.size);
    uf.union(uf.makeSet("e"), a); // the single element goes under the larger root
    assertEquals(5, b.size);

    // After removal a no longer shares b's set, yet getValue still returns the string it was made
    // with.
    uf.removeAll(Arrays.asList(new Object[] {a}));
    assertFalse(uf.sameSet(a, b));
    assertEquals("a", uf.getValue(a));
  }
}
