package layout.simplex;

import java.util.ArrayList;

/**
 * Routes units of flow from a source to a target along paths of edges.
 */
public interface RankAssigner {

	/**
	 * Routes sup units from source to target at least cost. weight holds the
	 * edge costs; unique lists the Paths, whose capacity each of their edges
	 * gets (other edges get none); pathGroups lists lists of Paths that may not
	 * carry flow at both ends; nextEdges and prevEdges chain the edges. Fills
	 * flow and returns its total cost.
	 */
	int solve(y.b.e graph, y.b.z source, y.b.z target, y.b.k weight,
			y.b.k flow, int sup, ArrayList unique, ArrayList pathGroups,
			y.b.k nextEdges, y.b.k prevEdges);
}
