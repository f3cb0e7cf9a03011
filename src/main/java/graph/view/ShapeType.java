/*
 * Uses four shared instances for the shape kinds; each code is the instance's index in ALL, which
 * is how a stream byte turns back into an instance.
 */
package graph.view;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Kind of shape a node realizer draws, with its stream form. */
public final class ShapeType {
  public static final ShapeType RECT = new ShapeType(0);
  public static final ShapeType ROUND_RECT = new ShapeType(1);
  public static final ShapeType ELLIPSE = new ShapeType(2);
  public static final ShapeType DIAMOND = new ShapeType(3);
  public static final ShapeType DEFAULT = RECT;

  /**
   * byCode indexes this array by code, so its order must follow the codes 0 to 3.
   */
  private static final ShapeType[] ALL = {RECT, ROUND_RECT, ELLIPSE, DIAMOND};

  private final byte code;

  private ShapeType(int code) {
    this.code = (byte) code;
  }

  /** Writes the shape as its code byte. */
  public static void write(ObjectOutputStream out, ShapeType type) throws IOException {
    out.writeByte(type.code);
  }

  /** Reads a shape written by {@link #write}. */
  public static ShapeType read(ObjectInputStream in) throws IOException {
    return byCode(in.readByte());
  }

  /** Decodes the older two-byte form: a family byte (0 plain, 1 rounded) and a kind byte. */
  public static ShapeType fromBytes(byte family, byte kind) {
    // Examples: (1, 0) gives ROUND_RECT, while (0, 2) and (1, 2) both give ELLIPSE, because the
    // family is read only for kind 0.
    return family == 1 && kind == 0 ? ROUND_RECT : byCode(kind);
  }

  private static ShapeType byCode(int code) {
    // readByte is signed, so a stored byte above 127 arrives negative and is refused here just
    // like code 4.
    if (code < 0 || code >= ALL.length) throw new IllegalArgumentException("unknown shape " + code);
    return ALL[code];
  }
}
