package y.b;

/** Cursor over a sequence of elements. */
public interface h {
  /** Whether the cursor points at an element. */
  boolean d();

  /** Moves to the next element. */
  void c();

  /** The current element. */
  Object e();

  /** Moves to the first element. */
  void f();

  /** Moves to the last element. */
  void b();

  /** Moves to the previous element. */
  void h();

  /** Number of elements in the sequence. */
  int g();
}
