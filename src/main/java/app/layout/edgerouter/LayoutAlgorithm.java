package app.layout.edgerouter;

import y.h.pb;

/** A layout algorithm (the readable name of y.h.pb). */
public interface LayoutAlgorithm extends pb {
}
