package y.layout;

import y.h.ub;

/** Node layout under the name layout code uses for a realizer. */
public interface NodeRealizerView extends ub {
}
