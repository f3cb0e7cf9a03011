/*
 * Callback interface with one method that receives each ViewChangeEvent.
 */
package graph.view;

/** Told when a part of a view changed. */
public interface ViewListener {
  void viewChanged(ViewChangeEvent event);
}
