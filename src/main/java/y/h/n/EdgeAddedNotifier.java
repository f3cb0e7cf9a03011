/*
 * Passes each edge that a layout step adds on to registered listeners, along with the edge it came
 * from.
 */
package y.h.n;

import java.util.ArrayList;

/** Tells its listeners of the edges a layout step adds to a graph. */
public class EdgeAddedNotifier {
  /** Hears of added edges. */
  public interface Listener {
    /** The edge was added as a part of model, whose values it takes over. */
    void edgeAdded(y.b.i edge, y.b.i model);
  }

  /**
   * Duplicates are allowed: a listener added twice hears each edge twice, and removeListener drops
   * only the first copy.
   */
  private final ArrayList listeners = new ArrayList();

  /** Registers the listener. */
  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  /** Unregisters the listener. */
  public void removeListener(Listener listener) {
    listeners.remove(listener);
  }

  /** Tells every listener, in the order they were registered, that the edge was added as a part of model. */
  public void edgeAdded(y.b.i edge, y.b.i model) {
    // The size is read on every pass, so a listener added while a call is running is reached in
    // the same call.
    for (int n = 0; n < listeners.size(); n++) ((Listener) listeners.get(n)).edgeAdded(edge, model);
  }
}
