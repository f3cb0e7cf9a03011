package y.view;

/** Parameter handler of an sb edge-label model. */
class cf implements ve._e {
  private final sb model;

  cf(sb model) {
    this.model = model;
  }
}
