/*
 * A PropertyChangeEvent that also carries its view; unlike ViewChangeEvent, it passes the source
 * on unchanged and never falls back to the view.
 */
package graph.view;

import java.beans.PropertyChangeEvent;

/** A property of a view or of one of its elements changed. */
public class ViewPropertyEvent extends PropertyChangeEvent {
  private final GraphView view;

  public ViewPropertyEvent(GraphView view, Object source, String property, Object oldValue, Object newValue) {
    super(source, property, oldValue, newValue);
    this.view = view;
  }

  public GraphView getView() {
    return view;
  }
}
