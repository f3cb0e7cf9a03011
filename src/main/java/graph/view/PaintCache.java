/*
 * Builds one PaintCache instance eagerly and hands every caller the same Line2D.Double, which each
 * painter overwrites before it uses it.
 */
package graph.view;

import java.awt.geom.Line2D;

/** Shared scratch line for painting, so that painting allocates nothing. */
public final class PaintCache {
  private static final PaintCache INSTANCE = new PaintCache();

  /** Reusable line. */
  public final Line2D.Double line = new Line2D.Double();

  private PaintCache() {
  }

  public static PaintCache getInstance() {
    return INSTANCE;
  }
}
