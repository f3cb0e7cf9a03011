/*
 * Subclasses supply getGraphView; b() answers with that same view typed as ic, which GraphView
 * must therefore extend or implement.
 */
package y.view;

import javax.swing.JComponent;

import graph.view.GraphView;
import graph.view.ic;

/** View component under its short name: the short members delegate to the readable ones of graph.view.EditorView. */
public abstract class u extends JComponent {
  public abstract GraphView getGraphView();

  /** The graph the view shows. */
  public ic b() {
    return getGraphView();
  }
}
