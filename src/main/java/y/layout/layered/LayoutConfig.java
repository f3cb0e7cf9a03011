package y.layout.layered;

/** Stage that can be told to keep nodes exactly on their layers. */
public interface LayoutConfig {
  void setExactLayers(boolean exact);
}
