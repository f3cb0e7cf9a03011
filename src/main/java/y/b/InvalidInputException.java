/*
 * Unchecked, so callers need not declare it; it carries only a message.
 */
package y.b;

/** Thrown when an algorithm is handed input it cannot work on. */
public class InvalidInputException extends RuntimeException {
  public InvalidInputException(String message) {
    super(message);
  }
}
