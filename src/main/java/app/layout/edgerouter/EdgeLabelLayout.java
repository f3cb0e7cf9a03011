/*
 * Offers only getters: a label's width, height and the zb() parameter.
 */
package app.layout.edgerouter;

/** Layout of an edge label: its size and the parameter of its label model. */
public interface EdgeLabelLayout {
  /** The label model parameter. */
  Object zb();

  double getWidth();

  double getHeight();
}
