package y.layout;

import app.layout.edgerouter.q_2;

/** Edge layout under the name layout code uses for a realizer. */
public interface EdgeRealizerView extends q_2 {
}
