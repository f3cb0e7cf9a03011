/*
 * Edge list on top of cb, built from a cursor, an array or a single edge, and read back as an
 * array or a snapshot cursor.
 */
package y.b;

/** List of edges. */
public class b extends cb {
  /** Cursor over the edges in order. */
  public ab sf() {
    return new ArrayCursor(toArray());
  }

  public b() {
  }

  /** List of the edges the cursor has yet to visit. */
  public b(ab edges) {
    // Drains the cursor, leaving it past its end.
    for (; edges.d(); edges.c()) add(edges.l());
  }

  /** List of the edges of the array. */
  public b(i[] edges) {
    addAll(java.util.Arrays.asList(edges));
  }

  /** The edges in order. */
  public i[] of() {
    return (i[]) toArray(new i[size()]);
  }

  /** List holding the one edge. */
  public b(i edge) {
    add(edge);
  }
}
