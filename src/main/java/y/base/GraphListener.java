/*
 * Callback that Graph.fireGraphEvent invokes on each listener once per event.
 */
package y.base;

/** Hears the events of a graph. */
public interface GraphListener {
  void onGraphEvent(GraphEvent event);
}
