/*
 * Each thread gets its own instance on its first current() call; painters on one thread share the
 * rectangle, so none may hold it across another's use.
 */
package y.view;

import java.awt.geom.Rectangle2D;

/** Scratch objects shared by the painters of one thread, so that painting makes no garbage. */
public class PaintScratch {
  private static final ThreadLocal SHARED = new ThreadLocal() {
    protected Object initialValue() {
      return new PaintScratch();
    }
  };

  /** Scratch rectangle; callers set its frame before each use. */
  public final Rectangle2D.Double rect = new Rectangle2D.Double();

  /** The scratch objects of the calling thread. */
  public static PaintScratch current() {
    return (PaintScratch) SHARED.get();
  }
}
