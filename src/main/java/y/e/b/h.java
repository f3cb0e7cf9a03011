package y.e.b;

import y.b.z;

/** Priority queue of nodes with int keys, smallest first. */
public interface h {
  /** Removes every node. */
  void b();

  /** Inserts a node with the key. */
  void b(z node, int key);

  /** Whether the queue is empty. */
  boolean e();

  /** Removes and returns a node of the smallest key. */
  z d();

  /** Lowers the key of a queued node. */
  void c(z node, int key);
}
