package y.base;

import y.b.j;

/** Map from nodes to values, under its readable name. */
public interface NodeDataMap extends j, ValueMap {
}
