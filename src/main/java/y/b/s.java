package y.b;

/** Thrown when an algorithm is handed input it cannot work on. */
public class s extends RuntimeException {
  public s(String message) {
    super(message);
  }
}
