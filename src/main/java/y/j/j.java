/*
 * Immutable width and height pair, read through pd() and qd(); m.be() returns a new one.
 */
package y.j;

/** Size: width and height. */
public class j {
  private final double width, height;

  public j(double width, double height) {
    this.width = width;
    this.height = height;
  }

  /** Width. */
  public double pd() {
    return width;
  }

  /** Height. */
  public double qd() {
    return height;
  }
}
