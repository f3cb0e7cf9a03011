package app.layout.edgerouter;

import y.j.n;

/** Layout of an edge: port offsets of its two ends relative to the node centres, and its bends. */
public interface q_2 {
  /** Source port offset. */
  n ic();

  /** Target port offset. */
  n jc();

  /** Sets the source port offset. */
  void b(n offset);

  /** Sets the target port offset. */
  void c(n offset);

  /** Number of bends. */
  int hc();

  /** The bend at the index. */
  n h(int index);

  /** Moves the bend at the index to (x, y). */
  void b(int index, double x, double y);

  /** Appends a bend. */
  void addPoint(double x, double y);

  /** Removes every bend. */
  void clearPoints();
}
