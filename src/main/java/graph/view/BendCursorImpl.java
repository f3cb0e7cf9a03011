/*
 * Gathers the bends of every edge into one array at construction, so the cursor sees the view as
 * it was then; BendList.Cursor does the walking.
 */
package graph.view;

import java.util.ArrayList;

import y.base.EdgeCursor;

/** Cursor over the bends of all edges of a view, edge by edge. */
public class BendCursorImpl extends BendList.Cursor {
  public BendCursorImpl(GraphView view) {
    super(collect(view));
  }

  private static Object[] collect(GraphView view) {
    ArrayList all = new ArrayList();
    for (EdgeCursor ec = view.edges(); ec.ok(); ec.next()) {
      for (BendCursor bc = view.getRealizer(ec.edge()).bends(); bc.ok(); bc.next()) all.add(bc.bend());
    }
    return all.toArray();
  }
}
