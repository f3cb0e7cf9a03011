/*
 * The threshold is read once, when the class loads; without a parsable debug.level it is -1, so
 * only levels of -1 or less print.
 */
package y.util;

/** Debug output: messages up to the level in the system property debug.level go to standard error. */
public class Debug {
  private static final int LEVEL = Integer.getInteger("debug.level", -1).intValue();

  /** Prints the message of the source if its level is shown. */
  public static void log(Object source, int level, String message) {
    if (level <= LEVEL) System.err.println(source.getClass().getName() + ": " + message);
  }
}
