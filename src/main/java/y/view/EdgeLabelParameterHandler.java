/*
 * Keeps the sb model it was made for and adds no behaviour.
 */
package y.view;

/** Parameter handler of an sb edge-label model. */
class EdgeLabelParameterHandler implements EdgeLabelModels.ParameterHandler {
  private final sb model;

  EdgeLabelParameterHandler(sb model) {
    this.model = model;
  }
}
