package y.layout;

import y.geom.OrientedRectangle;

/** An edge label as layout code sees it. */
public interface EdgeLabelBase {
  /** The label box. */
  OrientedRectangle getLayout();
}
