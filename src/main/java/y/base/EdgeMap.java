package y.base;

import y.b.k;

/** Map from edges to values, under its readable name. */
public interface EdgeMap extends k, ValueMap {
}
