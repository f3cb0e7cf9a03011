package graph.view;

import java.awt.Graphics2D;

/** Short name of the selection-pass test of {@link RenderHints}. */
class lf {
  static boolean f(Graphics2D gfx) {
    return RenderHints.isSelectionPass(gfx);
  }
}
