package y.layout;

/** A node label as layout code sees it. */
public interface NodeLabelBase {
}
