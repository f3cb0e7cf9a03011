package layout.link;

/**
 * Joins two links.
 */
public interface Connector {

	/**
	 * Joins first to second; placement is a code that the connector reads.
	 */
	void connect(Link first, Link second, int placement);
}
