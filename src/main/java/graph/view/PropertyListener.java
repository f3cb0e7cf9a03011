/*
 * Callback interface with one method that receives the ViewPropertyEvent for each change.
 */
package graph.view;

/** Told when a property of a view or of one of its elements changed. */
public interface PropertyListener {
  void propertyChanged(ViewPropertyEvent event);
}
