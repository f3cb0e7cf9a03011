/*
 * Runs NetworkSimplex.solve for 2 units from s to t on four nodes. P and Q are capacity-1 tracks
 * grouped together, and R is a bypass path of variable capacity. Edge costs and flows come from
 * maps created by graph.hb(). The next and prev ring maps, wrapped by chain, link each track's
 * forward and backward edges. The result string packs the total cost, then each edge's flow in
 * creation order.
 */
package layout.simplex;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class NetworkSimplexTest {

	private final y.b.e graph = new y.b.e();
	private final y.b.k costs = graph.hb();
	private final y.b.k flow = graph.hb();
	private final HashMap next = new HashMap();
	private final HashMap prev = new HashMap();

	/**
	 * Two tracks of capacity 1 meet the target t: Q runs x0-s-x2 and P runs
	 * x0-t-x2. The cheapest two units go s-x0-t (cost 3) and s-x2-t (cost 4),
	 * entering P at both ends. An edge s-t of cost 10 and the given capacity
	 * is the bypass. Returns the cost and the flows in edge order.
	 */
	private String solve(int bypassCapacity) {
		y.b.z s = graph.h(), x0 = graph.h(), t = graph.h(), x2 = graph.h();
		// Q's forward edges are x0-s and s-x2, its backward ones s-x0 and x2-s, all cost 1.
		Path q = track(edge(x0, s, 1), edge(s, x0, 1), edge(s, x2, 1), edge(x2, s, 1));
		Path p = track(edge(x0, t, 2), edge(t, x0, 5), edge(t, x2, 5), edge(x2, t, 3));
		y.b.i bypass = edge(s, t, 10);
		// The bypass is a one-edge path whose single edge serves as both its forward and its
		// backward edge.
		Path r = new Path(new y.b.i[] { bypass }, new y.b.i[] { bypass }, bypassCapacity);
		ArrayList groups = new ArrayList();
		groups.add(new ArrayList(Arrays.asList(new Path[] { p, q })));
		// Paths are passed in the order Q, P, R, and P with Q forms the only group.
		int cost = new NetworkSimplex().solve(graph, s, t, costs, flow, 2,
				new ArrayList(Arrays.asList(new Path[] { q, p, r })), groups,
				chain(next), chain(prev));
		String flows = cost + ":";
		// Flows are appended in creation order: Q's four edges, P's four, then the bypass.
		for (y.b.ab k = graph.f(); k.d(); k.c())
			flows += flow.b(k.l());
		return flows;
	}

	private y.b.i edge(y.b.z from, y.b.z to, int cost) {
		y.b.i e = graph.b(from, to);
		costs.b(e, cost);
		return e;
	}

	/** A two-segment path whose edges are chained around it: f0, f1, b1, b0, f0. */
	private Path track(y.b.i f0, y.b.i b0, y.b.i f1, y.b.i b1) {
		// Each ring entry links to the next, and the modulo closes the ring so that b0 leads back
		// to f0.
		y.b.i[] ring = { f0, f1, b1, b0 };
		for (int n = 0; n < 4; n++) {
			next.put(ring[n], ring[(n + 1) % 4]);
			prev.put(ring[(n + 1) % 4], ring[n]);
		}
		return new Path(new y.b.i[] { f0, f1 }, new y.b.i[] { b0, b1 }, 1);
	}

	/**
	 * Only e is overridden, so the solver's lookups read straight from the given HashMap.
	 */
	private static y.b.k chain(final HashMap links) {
		return new y.b.HashDataMap() {
			public Object e(Object key) {
				return links.get(key);
			}
		};
	}

	@Test
	public void clearsTheCheaperSideOfAPathUsedFromBothEnds() {
		// P's left side (sum 3) is cleared: segment x0-t closes, and the bypass takes that unit.
		// Edges: x0s sx0 sx2 x2s | x0t tx0 tx2 x2t | st
		assertEquals("14:001000011", solve(1));
	}

	@Test
	public void handsOverWhenTheTargetBecomesUnreachable() {
		// Without the bypass the second pass cannot reach t; the fallback keeps both units on P.
		assertEquals("7:011010010", solve(0));
	}

	@Test(expected = y.b.InvalidInputException.class)
	public void rejectsANegativeCapacity() {
		// A bypass capacity of -1 makes solve throw InvalidInputException.
		solve(-1);
	}
}
