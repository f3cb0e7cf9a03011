/*
 * Forward cursor: bend is valid while ok holds, and toFirst rewinds to the start.
 */
package graph.view;

/** Cursor over bends. */
public interface BendCursor {
  boolean ok();

  void next();

  Bend bend();

  void toFirst();

  int size();
}
