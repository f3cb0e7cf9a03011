/*
 * Being an IOException, it can be thrown by read methods that already throw IOException, without
 * changing their signatures.
 */
package y.io;

import java.io.IOException;

/** Thrown when a stream holds a format version the reader does not know. */
public class UnsupportedVersionException extends IOException {
  public UnsupportedVersionException() {
    super("unsupported format version");
  }
}
