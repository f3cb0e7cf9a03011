package app.layout.edgerouter;

import y.h.pb;

/** A layout stage around a core algorithm; the translators and y.h.gc are of this type. */
public interface LayoutStage extends LayoutAlgorithm {
  /** Sets the core algorithm; null for none. */
  void setCore(pb core);
}
