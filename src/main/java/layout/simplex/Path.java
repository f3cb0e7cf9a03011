/*
 * Stores forward and backward edges interleaved, forward at even slots and backward at odd ones,
 * so edges() yields each segment's pair together; each edge is also mapped to its partner. A
 * one-way path maps every edge to itself, and edges() yields it twice.
 */
package layout.simplex;

import java.util.HashMap;

/**
 * Run of segments that flow may pass either way: each segment has an edge in
 * each direction, the two being each other's counterpart, and all edges share
 * one capacity.
 */
public class Path {

	/** ends[0] enters the path at its first segment, ends[1] at its last. */
	final y.b.i[] ends;
	private final y.b.i[] edges;
	private final HashMap counterparts = new HashMap();
	private final int capacity;

	/**
	 * forward[n] passes segment n towards the last segment, backward[n] passes
	 * it towards the first; a one-way path gives the same edges twice.
	 */
	public Path(y.b.i[] forward, y.b.i[] backward, int capacity) {
		this.capacity = capacity;
		edges = new y.b.i[2 * forward.length];
		for (int n = 0; n < forward.length; n++) {
			edges[2 * n] = forward[n];
			edges[2 * n + 1] = backward[n];
			counterparts.put(forward[n], backward[n]);
			counterparts.put(backward[n], forward[n]);
		}
		// Needs at least one segment: with forward e0, e1 and backward b0, b1, the ends are e0 and
		// b1.
		ends = new y.b.i[] { forward[0], backward[backward.length - 1] };
	}

	public y.b.ab edges() {
		return new y.b.ArrayCursor(edges);
	}

	public int capacity() {
		return capacity;
	}

	/** The edge over the same segment the other way, null for an edge not on the path. */
	public y.b.i counterpart(y.b.i edge) {
		return (y.b.i) counterparts.get(edge);
	}
}
