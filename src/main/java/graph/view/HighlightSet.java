/*
 * Collects what one edit highlights so that clear() can undo it all at once. Labels are switched
 * to selected, with their earlier state saved at the same index in labelsSelected; nodes and edges
 * go into NodeHighlighter's set for the view. The view is remembered from the latest add, and
 * clear() removes every element from that view only, so all additions between two clears need the
 * same view.
 */
package graph.view;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import y.base.Edge;
import y.base.Node;

/** The highlights of one edit: its labels are shown selected, its nodes and edges highlighted, until clear(). */
public class HighlightSet {
  private GraphView graph;
  /** Highlighted nodes and edges. */
  private final ArrayList elements = new ArrayList();
  private final ArrayList labels = new ArrayList();
  /** Whether each label was selected before, to be restored by clear(). */
  private final ArrayList labelsSelected = new ArrayList();

  /** Shows the label selected. */
  public void addLabel(EditorView view, YLabel label) {
    graph = view.getGraphView();
    labels.add(label);
    labelsSelected.add(Boolean.valueOf(label.isSelected()));
    label.setSelected(true);
  }

  public void addNode(GraphView view, Node node) {
    add(view, node);
  }

  public void addEdge(GraphView view, Edge edge) {
    add(view, edge);
  }

  private void add(GraphView view, Object element) {
    graph = view;
    elements.add(element);
    NodeHighlighter.add(view, element);
  }

  /** Tells the view's modes that the node's area changed, so that its highlight is painted anew. */
  public void updateNode(GraphView view, Node node) {
    view.getRealizer(node).updateGraphBounds();
  }

  /** Tells the view's modes that the area of the highlighted elements changed. */
  public void refresh(GraphView view) {
    // The width of -1 marks the rectangle empty; with no elements it stays so and the modes are
    // not told.
    Rectangle2D.Double r = new Rectangle2D.Double(0, 0, -1, -1);
    for (int i = 0; i < elements.size(); i++) {
      Object element = elements.get(i);
      // Anything that is not a Node is cast to Edge, which holds because only addNode and addEdge
      // fill the list.
      if (element instanceof Node) view.getRealizer((Node) element).includeBounds(r);
      else view.getRealizer((Edge) element).includeBounds(r);
    }
    if (r.getWidth() >= 0) view.updateModes(r.x, r.y, r.width, r.height);
  }

  /** Takes every highlight off and gives the labels their former selection. */
  public void clear() {
    for (int i = 0; i < elements.size(); i++) NodeHighlighter.remove(graph, elements.get(i));
    for (int i = 0; i < labels.size(); i++) {
      ((YLabel) labels.get(i)).setSelected(((Boolean) labelsSelected.get(i)).booleanValue());
    }
    elements.clear();
    labels.clear();
    labelsSelected.clear();
  }
}
