/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package y.base;

/** Thrown when a graph lacks the structure an algorithm needs, for example when it is not a tree. */
public class GraphStructureException extends RuntimeException {
  public GraphStructureException(String message) {
    super(message);
  }
}
