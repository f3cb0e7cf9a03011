/*
 * Lets a caller switch exact layer placement on or off.
 */
package y.h.e;

/** Stage that can be told to keep nodes exactly on their layers. */
public interface f {
  void dg(boolean exact);
}
