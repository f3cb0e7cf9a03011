package y.b;

/** Map from edges to values. */
public interface k extends l {
  /** Sets the int value of the edge. */
  void b(Object edge, int value);

  /** Sets the boolean value of the edge. */
  void b(Object edge, boolean value);

  /** Sets the value of the edge. */
  void b(Object edge, Object value);

  /** Sets the double value of the edge. */
  void b(Object edge, double value);
}
