package app.layout.edgerouter;

/** Port of an edge end; a graph keeps an array of them per edge under y.layout.LayoutKeys.PORTS_KEY. */
public class EdgePort extends p_2 {
}
