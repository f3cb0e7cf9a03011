/*
 * Defines three private hint keys, each with string values, so painting code can read from the
 * Graphics2D what to draw.
 */
package graph.view;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/** Rendering-hint keys and values that tell realizers what to paint. */
public final class RenderHints {
  /** Whether labels are painted. */
  public static final RenderingHints.Key LABELS_KEY = new Key(1);
  public static final Object LABELS_ON = "labels on";
  public static final Object LABELS_OFF = "labels off";

  /** Whether ports are painted. */
  public static final RenderingHints.Key PORTS_KEY = new Key(2);
  public static final Object PORTS_ON = "ports on";
  public static final Object PORTS_OFF = "ports off";

  /** Marks the pass that paints selected elements in their selection look. */
  public static final RenderingHints.Key SELECTION_KEY = new Key(3);
  /**
   * There is no off value: a missing or different hint means the normal pass.
   */
  public static final Object SELECTION_ON = "selection on";

  private RenderHints() {
  }

  /** Whether the graphics paints the selection pass. */
  public static boolean isSelectionPass(Graphics2D gfx) {
    // Calling equals on the constant makes a null hint give false.
    return SELECTION_ON.equals(gfx.getRenderingHint(SELECTION_KEY));
  }

  private static final class Key extends RenderingHints.Key {
    Key(int id) {
      // RenderingHints.Key allows each integer id only once per Key subclass, so the ids 1, 2 and
      // 3 must stay distinct.
      super(id);
    }

    public boolean isCompatibleValue(Object value) {
      // A RenderingHints map refuses any value this rejects, so only strings or null can be stored
      // for these keys.
      return value == null || value instanceof String;
    }
  }
}
