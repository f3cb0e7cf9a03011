/*
 * A Mode with one extra call, refresh, that callers use to request a refresh.
 */
package graph.view;

/** A mode that can refresh itself. */
public interface RefreshMode extends Mode {
  void refresh();
}
