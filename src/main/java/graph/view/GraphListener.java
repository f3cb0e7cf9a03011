package graph.view;

/** Listener of the graph events of a view. */
public interface GraphListener extends y.base.GraphListener {
}
