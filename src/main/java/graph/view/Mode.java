/*
 * Contract of a view mode: reset() drops its current work and updateView receives a changed world
 * rectangle.
 */
package graph.view;

/** A mode of a view: it is reset and told when an area of the view changed. */
public interface Mode {
  void reset();

  void updateView(double x, double y, double width, double height);
}
