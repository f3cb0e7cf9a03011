package y.layout;

import y.geom.OrientedRectangle;

/** A node label as layout code sees it. */
public interface NodeLabelBase {
  /** The label box. */
  OrientedRectangle getLayout();
}
