package layout.link;

/**
 * Element that a Connector joins to another; its text is its toString().
 */
public interface Link {
}
