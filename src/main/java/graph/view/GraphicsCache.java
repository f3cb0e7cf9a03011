/*
 * Holds one rectangle shared by the whole process for painting code to reuse; any value put in it
 * lasts only until the next user overwrites it.
 */
package graph.view;

import java.awt.geom.Rectangle2D;

/** Shared scratch geometry for painting, so that painting allocates nothing. */
public final class GraphicsCache {
  private static final GraphicsCache INSTANCE = new GraphicsCache();

  /** Reusable rectangle. */
  public final Rectangle2D.Double tempRect = new Rectangle2D.Double();

  private GraphicsCache() {
  }

  public static GraphicsCache getInstance() {
    return INSTANCE;
  }
}
