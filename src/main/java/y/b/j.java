package y.b;

/** Map from nodes to values. */
public interface j extends l {
  /** Sets the boolean value of the node. */
  void b(Object node, boolean value);

  /** The boolean value of the node, false if none was set. */
  boolean c(Object node);

  /** Sets the int value of the node. */
  void b(Object node, int value);

  /** Sets the value of the node. */
  void b(Object node, Object value);
}
