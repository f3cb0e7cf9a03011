package y.base;

/** Takes a value for each key (a node or an edge). */
public interface DataAcceptor {
  /** Stores the value for the key. */
  void set(Object key, Object value);
}
