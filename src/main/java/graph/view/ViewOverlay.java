/*
 * Contract for extra drawing: a bounds query and a paint call that takes the graphics.
 */
package graph.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Drawing that an EditorView paints over the graph, in world coordinates. */
public interface ViewOverlay {
  /** The world area the drawing covers, or null when it covers none. */
  Rectangle getBounds();

  void paint(Graphics2D gfx);
}
