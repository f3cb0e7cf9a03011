package y.h;

/** Layout of a node: its box, given by the upper-left corner and the size. */
public interface ub {
  /** Left x. */
  double d();

  /** Top y. */
  double b();

  /** Width. */
  double c();

  /** Height. */
  double e();

  /** Moves the box so that its upper-left corner is at (x, y). */
  void setLocation(double x, double y);

  /** Sets width and height, keeping the upper-left corner. */
  void setSize(double width, double height);
}
