package graph.view;

import java.util.EventObject;

/** A part of a view changed; the source is the changed item. */
public class ViewChangeEvent extends EventObject {
  private final GraphView view;

  public ViewChangeEvent(GraphView view, Object source) {
    // EventObject refuses a null source, so the view becomes the source when none is given.
    super(source == null ? view : source);
    this.view = view;
  }

  public GraphView getView() {
    return view;
  }
}
