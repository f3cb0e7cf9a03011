/*
 * Gives the one-letter dg(boolean) of y.h.e.f a readable name as a default method.
 */
package y.layout.layered;

/** Stage that can be told to keep nodes exactly on their layers (the readable name of y.h.e.f). */
public interface LayoutConfig extends y.h.e.f {
  default void setExactLayers(boolean exact) {
    dg(exact);
  }
}
