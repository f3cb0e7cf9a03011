package layout.orthogonal.directed;

import java.util.HashMap;
import java.util.Map;

import y.b.ab;
import y.b.b;
import y.b.cb;
import y.b.e;
import y.b.h;
import y.b.i;
import y.b.j;
import y.b.k;
import y.b.l;
import y.e.gb;
import y.e.Pair;
import y.e.z;
import flow.LongestPathRanking;
import app.layout.edgerouter.PortPlacement;
import app.layout.orthogonal.routing.OrthogonalEdgeRouter;
import y.h.e.f;
import app.layout.edgerouter.CollinearBendStage;
import app.layout.edgerouter.hb;
import app.layout.edgerouter.ComponentStage;
import app.layout.edgerouter.PortConstraintKeys;
import app.layout.edgerouter.p_2;
import app.layout.edgerouter.LayoutStage;
import app.layout.edgerouter.sc;
import app.layout.edgerouter.uc;
import app.layout.edgerouter.wb;

/**
 * Layout algorithm for directed graph drawings with an orthogonal flavor.
 * The graph is prepared (and, if required, rotated) here, and the routing
 * itself is delegated to an edge router.
 */
public class DirectedOrthogonalLayouter extends sc {
	/**
	 * Data provider key for the layout data of the edges of a graph to be
	 * laid out with this algorithm.
	 */
	public static final Object layoutDataKey = DirectedLayoutKeys.EDGE_DATA_KEY;
	
	private int minimumDistance = 20;
	private boolean compact;
	private boolean useOrthogonal = true;

	private boolean labelsEnabled = false;
	private boolean labelsFixed = false;

	/**
	 * LayoutTranslator that is used if labels shall be considered.
	 */
	private LayoutStage labelTranslator = new hb();

	/**
	 * This stays null until the first savePortState call.
	 */
	private Map savedPortStates;
	/**
	 * Graph data key to flag edges as directed (convenience)
	 */
	public static final Object directedEdgeKey;

	private EdgeLayoutData defaultData;
	private boolean reversed;
	private boolean swapped;
	
	static {
		directedEdgeKey = "y.layout.orthogonal.DirectedOrthogonalLayouter.DIRECTED_EDGE_DPKEY";
	}

	/**
	 * Creates a new instance of DirectedOrthogonalLayouter
	 */
	public DirectedOrthogonalLayouter() {
		y(false);
		db(false);
		
		LayoutStage t = we();
		if(t instanceof f) {
			f ct = (f)t;
			ct.dg(false);
		}
		
		wb om = new wb();
		om.hi(false);
		f(om);
	}
	
	/**
	 * Returns the swap flag that is handed to the edge router.
	 */ 
	public boolean getSwapped() {
		return swapped;
	}
	
	/**
	 * Sets the swap flag that is handed to the edge router.
	 */ 
	public void setSwapped(boolean swapped) {
		this.swapped = swapped;
	}
	
	/**
	 * Creates and returns default layout data.
	 */
	protected EdgeLayoutData createDefaultData() {
		return new EdgeLayoutData();
	}
	
	/**
	 * Returns the defaults used if no explicit layout data is specified for
	 * an edge. Default value is supplied by method 
	 * {@link #createDefaultData() createDefaultData()}.
	 */
	public EdgeLayoutData getDefaultData() {
		// The value is created lazily, so createDefaultData runs at most once unless
		// setDefaultData replaces the value.
		if (defaultData == null) {
			defaultData = createDefaultData();
		}
		return defaultData;
	}

	/**
	 * Specifies the defaults used if no explicit layout data is specified for
	 * an edge.
	 */
	public void setDefaultData(EdgeLayoutData data) {
		// A null default would break the fallback in getEdgeData.
		if (data == null) {
			throw new NullPointerException();
		}
		defaultData = data;
	}
	
	/**
	 * Convenience method that enables/disables fixed labels.
	 * Enabling it also registers the label translator.
	 */
	public void setLabelsFixed(boolean labelsFixed) {
		this.labelsFixed = labelsFixed;
		// Running setLabelsEnabled again with the current flag pushes the new fixed setting into
		// the translator. The two setters can therefore be called in either order.
		setLabelsEnabled(labelsEnabled);
	}

	/**
	 * Determines whether fixed labels are used.
	 * This option requires the use of a LabelLayoutTranslator.
	 */
	public boolean isFixedLabelMode() {
		LayoutStage lt = bf();
		// This throws only when fixed labels are requested and the registered translator is not an
		// hb. Otherwise a missing hb gives false.
		if (lt instanceof hb) {
			return ((hb) lt).hx();
		} else if (labelsFixed) {
			throw new IllegalStateException("No LabelLayoutTranslator registered");
		}
		return false;
	}
	
	public boolean isReversed() {
		return reversed;
	}
	
	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}
	
	/**
	 * Convenience method that enables/disables the layout of labels.
	 * Sets a proper label translator instance.
	 */
	public void setLabelsEnabled(boolean labelsEnabled) {
		this.labelsEnabled = labelsEnabled;
		// Either flag registers labelTranslator and reapplies its settings. Turning both off only
		// calls ab(false), and the translator set earlier stays assigned.
		if (this.labelsEnabled || labelsFixed) {
			// assign the label translator
			e(labelTranslator);
			// initialize translator
			LayoutStage lt = bf();
			if (lt instanceof hb) {
				((hb) lt).tf(this.labelsEnabled);
				((hb) lt).wf(this.labelsEnabled);
				((hb) lt).uf(labelsFixed);
			}
			ab(true);			
		} else {
			ab(false);
		}
	}

	/**
	 * Queries the registered LabelLayoutTranslator.
	 * If labels are enabled but no LabelLayoutTranslator is present, this
	 * method throws an exception.
	 */
	public boolean isLabelsCompact() {
		LayoutStage lt = bf();
		// Compact means both dx() and ex() hold.
		if (lt instanceof hb) {
			return ((hb) lt).dx()
							&& ((hb) lt).ex();
		} else if (labelsEnabled) {
			throw new IllegalStateException("No LabelLayoutTranslator registered");
		}
		return false;
	}

	/**
	 * Returns the minimum distance handed to the edge router.
	 */
	public int getMinimumDistance() {
		return minimumDistance;
	}

	/**
	 * Sets the minimum distance handed to the edge router.
	 */
	public void setMinimumDistance(int minimumDistance) {
		this.minimumDistance = minimumDistance;
	}

	/**
	 * Determines whether to perform a compaction.
	 */
	public boolean isCompact() {
		return compact;
	}

	/**
	 * Sets whether to perform a compaction.
	 * The default is <code>false</code>. 
	 */
	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	/**
	 * Determines which routing mode is handed to the edge router.
	 */
	public boolean isUseOrthogonal() {
		return useOrthogonal;
	}

	/**
	 * Sets which routing mode is handed to the edge router.
	 * The default is <code>true</code>. 
	 */
	public void setUseOrthogonal(boolean useOrthogonal) {
		this.useOrthogonal = useOrthogonal;
	}

	public void i(uc graph) {
		((ComponentStage) af()).xe(getMinimumDistance());
		super.i(graph);
	}
	
	private EdgeLayoutData getEdgeData(l dataMap, i edge) {
		return dataMap != null && dataMap.e(edge) != null 
		  ? (EdgeLayoutData)dataMap.e(edge) : getDefaultData();
	}
	
	/**
	 * Performs edge routing in a given graph.
	 * @param graph the graph to be laid out
	 */
	protected void r(uc graph) {
		// create the data structures required by the edge router
		k edgeLayouts = graph.hb();
		k edgeLayouts2 = graph.hb();
		l originalData = graph.c(layoutDataKey);
		k edgeData = gb.c();
		for (ab ec = graph.f(); ec.d(); ec.c()) {
			i e = ec.l();
			// getEdgeData falls back to the default data when no map is registered or the edge has
			// no entry, so every edge gets a value.
			EdgeLayoutData layout = getEdgeData(originalData, e);
			edgeData.b(e, layout.copy());
		}
		graph.b(layoutDataKey, edgeData);

		// swap layout data, ports and constraints (rotate view!)
		boolean swapped = countsFavorFlip(graph);
		
		// The local swapped shadows the field. The keys are swapped when countsFavorFlip returns
		// false, that is when the vertical map is missing or has fewer entries than the horizontal
		// one. Port states are saved before the swap and restored before the swap back, so both
		// steps see the same orientation.
		if (!swapped) { // swap layout keys if orientation has flipped
			if (labelsEnabled) {
				savePortState(graph);
			}
			swapLayoutKeys(graph);
		}

		initEdgeFlags(graph, edgeLayouts, edgeLayouts2);

		// Both resolve methods read every edge's entries without a null check, so they rely on
		// initEdgeFlags having filled both maps. The horizontal step works on the layouts left
		// behind by the vertical step.
		resolveVerticalEdges(graph, edgeLayouts, edgeLayouts2);
		resolveHorizontalEdges(graph, edgeLayouts, edgeLayouts2);

		// transfer the edge layouts to the graph
		graph.b(y.h.d.c.f.l, edgeLayouts);
		graph.b(y.h.d.c.f.m, edgeLayouts2);

		// route the edges
		int orientation = swapped ? 2 : 0;
		// Orientation 0 goes with the swapped keys, and 2 with the untouched ones.
		wb ownMask = new wb((byte)orientation);
		ownMask.hi(false);
		// ve() must return a wb, or the cast throws ClassCastException.
		wb mask = combineOrientations(ownMask, (wb)ve());
		OrthogonalEdgeRouter router = new OrthogonalEdgeRouter(mask);
		router.b(getDefaultData());
		// This uses the field set by setSwapped, not the local decided above.
		router.n(getSwapped());
		// Each option is on only when its data provider key is registered. y.h.ab.af is also the
		// map that savePortState reads port arrays from.
		boolean portAssignmentEnabled = graph.c(y.h.ab.bf) != null;
		router.o(portAssignmentEnabled);
		boolean gridRoutingEnabled = graph.c(y.h.ab.af) != null;
		router.l(gridRoutingEnabled);
		router.c((short) 0);
		if (useOrthogonal) {
			router.e((short) 2);
		} else {
			router.e((short) 3);
		}
		router.p(reversed);
		router.r(true);
		router.s(isCompact());
		router.f(getMinimumDistance());
		ownMask.c(router);
		ownMask.i(graph);

		// remove the edge data from the graph
		graph.f(y.h.d.c.f.l);
		graph.b(edgeLayouts);
		graph.f(y.h.d.c.f.m);
		graph.b(edgeLayouts2);

		// swapLayoutKeys is its own inverse. Reversing each edge twice, exchanging the two port
		// key maps twice and exchanging the two data values twice gives back the input. This call
		// runs under the same condition as the first one, so every swap is undone.
		if (!swapped) {
			// swap layout keys back to original direction if flipped above
			if (labelsEnabled) {
				restorePortState(graph);
			}
			swapLayoutKeys(graph);
		}

		// restore or remove the original layout data
		if (originalData != null) {
			graph.b(layoutDataKey, originalData);
		} else {
			graph.f(layoutDataKey);
		}

		(new CollinearBendStage()).i(graph);
	}

	/**
	 * Combines the orientations of two masks into one. In addition, the
	 * resulting mask has <code>hi(false)</code> applied.
	 */
	private wb combineOrientations(wb first, wb second) {
		byte dir0 = first.khb();
		byte dir1 = second.khb();

		// combine orientations
		byte direction = combineDirections(dir0, dir1);
		boolean relative0 = first.bc(dir0);
		boolean relative1 = second.bc(dir1);
		boolean relative = xorFlags(relative0, relative1); 
		
		// calculate direction bitfield
		int directionBit = directionBit(direction, relative);
			
		wb result = new wb(direction);		
		result.pc(directionBit);
		result.hi(false);
		return result;
	}

	private int directionBit(byte direction, boolean relative) {
		// A non-relative mask always gets 0, even for a direction outside 0..3. Relative masks map
		// each direction to a single bit: 0 to 1, 1 to 8, 2 to 4 and 3 to 2.
		if(!relative)
			return 0;

		switch(direction) {
			case 0:
				return 1;
			case 1:
				return 8;
			case 2:
				return 4;
			case 3:
				return 2;
			default:
				throw new IllegalArgumentException(Byte.toString(direction));
		}
	}

	/**
	 * Combines two flags using an XOR operation.
	 * @param first the first flag to combine
	 * @param second the second flag to combine
	 */
	private boolean xorFlags(boolean first, boolean second) {
		if(first == false) {
			if(second == false)
				return false;
			else
				return true;
		} else {
			if(second == false)
				return true;
			else
				return false;
		}		
	}

	/**
	 * Combines two directions into one by adding them modulo four.
	 * @param first the first direction to combine 
	 * @param second the second direction to combine
	 */
	private byte combineDirections(byte first, byte second) {
		// Example: 3 and 2 give (3 + 2) mod 4 = 1. Values outside 0..3 throw
		// IllegalArgumentException.
		switch(first) {
			case 0:
				switch(second) {
					case 0:
						return 0;
					case 1:
						return 1;
					case 2:
						return 2;
					case 3:
						return 3;
					default:
	      				throw new IllegalArgumentException(Byte.toString(second));
				}
			case 1:
				switch(second) {
					case 0:
						return 1;
					case 1:
						return 2;
					case 2:
						return 3;
					case 3:
						return 0;
					default:
	      				throw new IllegalArgumentException(Byte.toString(second));
				}
			case 2:
				switch(second) {
					case 0:
						return 2;
					case 1:
						return 3;
					case 2:
						return 0;
					case 3:
						return 1;
					default:
	      				throw new IllegalArgumentException(Byte.toString(second));
				}
			case 3:
				switch(second) {
					case 0:
						return 3;
					case 1:
						return 0;
					case 2:
						return 1;
					case 3:
						return 2;
					default:
	      				throw new IllegalArgumentException(Byte.toString(second));
				}
			default:
      			throw new IllegalArgumentException(Byte.toString(first));
		}
	}

	/**
	 * Stores the old state of all edge ports in a graph and assigns
	 * adjusted copies to them.
	 * The original state can be restored later in a call to
	 * {@link #restorePortState(uc)}.
	 * @see #restorePortState(uc)
	 */
	void savePortState(final uc graph) {
		final l grid = graph.c(y.h.ab.af);
		savedPortStates = new HashMap();
		for (ab ec = graph.f(); ec.d(); ec.c()) {
			i e = ec.l();
			// With no grid map, no port is saved or changed.
			if (grid == null) {
				continue;
			}
			p_2[] ports = (p_2[])grid.e(e);
			if (ports == null) {
				continue;
			}
			// Each port's state from before the swap is kept under the port object, so
			// restorePortState can put it back. The map is replaced on every call.
			for (int i = 0, port = ports.length; i < port; i++) {
				p_2 ep = ports[i];

				// actual port state
				PortPlacement state = ep.getPlacement();
				
				// save old port state
				savedPortStates.put(ep, state);

				PortPlacement adjusted = adjustPortDirection(state);
				PortPlacement save = new PortPlacement(adjusted);
				
				// put new state (w/ adjusted direction)
				ep.setPlacement(save);

				// Example: an angle of 0.5 with ed() and qc() becomes -0.5 + π ≈ 2.64. hd() below
				// then adds another π.
				if (adjusted.zc()) {
					if (adjusted.nc()) {
						save.l((byte)32);
						save.p((byte) 1);
						save.q((byte) 1);
					} else if (adjusted.wc()) {
						save.l((byte)16); 
						double angle = adjusted.kc();
						// negate the angle
						if(adjusted.ed()) {
							angle = -angle;
						}
						// turn by half a circle
						if(adjusted.qc()) {
							angle += Math.PI;
						}
						save.h(angle);
					}
				}
				if(adjusted.hd()) {
					save.h(save.kc() + Math.PI);
				}

				if (adjusted.ad()) {
					save.k((byte) 2);
				} else if (adjusted.id()) {
					save.k((byte) 1);
				}
			}
		}
	}
	/**
	 * Restores the port states stored by
	 * {@link #savePortState(uc)}.
	 * @see #savePortState(uc)
	 */
	void restorePortState(final uc graph) {
		final l grid = graph.c(y.h.ab.af);
		for (ab ec = graph.f(); ec.d(); ec.c()) {
			i e = ec.l();
			if (grid == null) {
				continue;
			}
			p_2[] ports = (p_2[])grid.e(e);
			if (ports == null) {
				continue;
			}
			for (int i = 0, port = ports.length; i < port; i++) {
				p_2 ep = ports[i];
				ep.setPlacement((PortPlacement)savedPortStates.get(ep));
			}
		}
		// This needs a preceding savePortState call, because savedPortStates is null until then.
		savedPortStates.clear();		
	}

	/**
	 * Reverses all edges together with their point lists, swaps the source
	 * and target group keys and swaps the two values of the layout data
	 * assigned to each edge.
	 * @param graph the graph to be prepared
	 */
	void swapLayoutKeys(final uc graph) {
		for (ab ec = graph.f(); ec.d(); ec.c()) {
			i e = ec.l();
			cb q = graph.m(e); 
			graph.f(e);
			q.gf();
			graph.c(e, q);
		}
		l ports0 = graph.c(PortConstraintKeys.SOURCE_GROUP_KEY);
		l ports1 = graph.c(PortConstraintKeys.TARGET_GROUP_KEY);
		if (ports1 != null) {
			graph.b(PortConstraintKeys.SOURCE_GROUP_KEY, ports1);
		} else {
			graph.f(PortConstraintKeys.SOURCE_GROUP_KEY);
		}
		if (ports0 != null) {
			graph.b(PortConstraintKeys.TARGET_GROUP_KEY, ports0);
		} else {
			graph.f(PortConstraintKeys.TARGET_GROUP_KEY);
		}
		// dataMap is used without a null check. r registers layoutDataKey before each call.
		l dataMap = graph.c(layoutDataKey);
		for (ab ec = graph.f(); ec.d(); ec.c()) {
			EdgeLayoutData data = (EdgeLayoutData)dataMap.e(ec.l());
			if (data != null) {
				swapLengths(data);
			}
		}
	}

	private static void swapLengths(EdgeLayoutData data) {
		double sourceLength = data.getSourceLength();
		data.setSourceLength(data.getTargetLength());
		data.setTargetLength(sourceLength);
	}

	/**
	 * Hides all edges without a vertical layout and, for every edge that
	 * leads to a node of higher rank, replaces its vertical layouts by
	 * shared replacement layouts.
	 */
	void resolveVerticalEdges(final uc graph, final k edgeMap,
	final k edgeMap2) {
		z hider = new z(graph);

		for (ab ec = graph.f(); ec.d(); ec.c()) {
			// hide edges that have no vertical layout
			y.h.d.c.f el = (y.h.d.c.f)edgeMap.e(ec.l());
			y.h.d.c.f el2 = (y.h.d.c.f)edgeMap2.e(ec.l());
			if (!el.h()
			&& !el2.h()) {
				hider.d(ec.l());
			}
		}
		
		int count = graph.cb();

		int[] ranks = new int[count];
		LongestPathRanking.assignRanks(graph, ranks);
		Map assignments = new HashMap();
		ab ec = null;

		for (ec = graph.f(); ec.d(); ec.c()) {
			i e = ec.l();
			// Only edges where e.y() ranks below e.w() get replacement layouts. The ranks array is
			// indexed by the node's s() value.
			if (ranks[e.y().s()] < ranks[e.w().s()]) {
				y.h.d.c.f h = (y.h.d.c.f)edgeMap.e(ec.l());
				y.h.d.c.f v = (y.h.d.c.f)edgeMap2.e(ec.l());
				
				// Assignments are keyed by the original layout object. Edges that share a group
				// layout therefore keep sharing one replacement instead of each getting its own.
				if (assignments.get(h) == null) {
					// must be a vertical edge
					if (h.h()) {
						// create an assignment object
						y.h.d.c.f replacement = new y.h.d.c.f(h.g(), h.b(),
						(short) 1, false, (short) 1);
						assignments.put(h, replacement);
					}
				}
				if (assignments.get(v) == null) {
					// must be a vertical edge
					if (v.h()) {
						// create an assignment object
						y.h.d.c.f replacement = new y.h.d.c.f(v.g(), v.b(),
						(short) 1, false, (short) 1);
						assignments.put(v, replacement);
					}
				}
			}
		}		
		
		// ready to perform edge relabeling
		for (ec = graph.f(); ec.d(); ec.c()) {
			i e = ec.l();
			y.h.d.c.f h = (y.h.d.c.f)edgeMap.e(e);
			// reassign the respective layout if necessary
			if (h != null && assignments.containsKey(h)) {
				edgeMap.b(e, assignments.get(h));
			}
			// reassign the second layout if necessary
			y.h.d.c.f v = (y.h.d.c.f)edgeMap2.e(e);
			if (v != null && assignments.containsKey(v)) {
				edgeMap2.b(e, assignments.get(v));
			}
		}

		hider.k();
	}
	/**
	 * Hides all edges without a horizontal layout and, for every edge that
	 * is not the first edge into its target node, replaces its horizontal
	 * layouts by shared replacement layouts.
	 */
	void resolveHorizontalEdges(final uc graph,
	final k edgeMap, final k edgeMap2) {
		z hider = new z(graph);

		for (ab ec = graph.f(); ec.d(); ec.c()) {
			// hide edges that have no horizontal layout
			y.h.d.c.f el = (y.h.d.c.f)edgeMap.e(ec.l());
			y.h.d.c.f el2 = (y.h.d.c.f)edgeMap2.e(ec.l());
			if (!el.d()
			&& !el2.d()) {
				hider.d(ec.l());
			}
		}
		
		int count = graph.j();

		k isFirst = gb.b(new boolean[count]);
		j visited = gb.c(new boolean[graph.g()]);
		// Only the first edge met for each target node e.w() is marked. Later edges into the same
		// node are the ones that receive replacement layouts.
		for (ab ec = graph.f(); ec.d(); ec.c()) {
			i e = ec.l();
			if (!visited.c(e.w())) {
				isFirst.b(e, true);
				visited.b(e.w(), true);
			}
		}
		
		Map assignments = new HashMap();

		ab ec = null;
		// skip the first edge into each target node
		boolean firstEdge = false;
		for (ec = graph.f(); ec.d(); ec.c()) {
			firstEdge = isFirst.c(ec.l());
			if (!firstEdge) {
				y.h.d.c.f h = (y.h.d.c.f)edgeMap.e(ec.l());
				if (assignments.get(h) == null) {
					// must be a horizontal edge
					if (h.d()) {
						// create an assignment object
						y.h.d.c.f replacement = new y.h.d.c.f(h.g(), h.b(),
						h.f(), false,
						(short) 1);
						assignments.put(h, replacement);
					}
				}
				y.h.d.c.f v = (y.h.d.c.f)edgeMap2.e(ec.l());
				if (assignments.get(v) == null) {
					// must be a horizontal edge
					if (v.d()) {
						// create an assignment object
						y.h.d.c.f replacement = new y.h.d.c.f(v.g(), v.b(),
						v.f(), false,
						(short) 1);
						assignments.put(v, replacement);
					}
				}
			}
		}

		// ready to perform edge relabeling
		for (ec = graph.f(); ec.d(); ec.c()) {
			i e = ec.l();
			y.h.d.c.f h = (y.h.d.c.f)edgeMap.e(e);

			// reassign the respective layout if necessary
			if (h != null && assignments.containsKey(h)) {
				edgeMap.b(e, assignments.get(h));
			}
			// reassign the second layout if necessary
			y.h.d.c.f v = (y.h.d.c.f)edgeMap2.e(e);
			if (v != null && assignments.containsKey(v)) {
				edgeMap2.b(e, assignments.get(v));
			}
		}
		// unhide the hidden edges
		hider.k();
	}
	/**
	 * Assigns default layouts to all edges, depending on whether they are
	 * flagged as directed, and then assigns shared layouts to the
	 * source and target groups.
	 */
	private void initEdgeFlags(final uc graph,
	final k hEdge, final k vEdge) {
		l flags = graph.c(directedEdgeKey);
		l portKeysH = graph.c(PortConstraintKeys.SOURCE_GROUP_KEY);
		l portKeysV = graph.c(PortConstraintKeys.TARGET_GROUP_KEY);
		for (ab ec = graph.f(); ec.d(); ec.c()) {
			i e = ec.l();
			// Each edge gets one layout object, stored in both maps. Because the maps share it,
			// the replacement created for the first map in the resolve methods is found again for
			// the second map.
			if (flags != null && flags.c(e)) {
				// assign directed edge constraint
				y.h.d.c.f layout = new y.h.d.c.f((short) 1,
				(short) 2, (short) 2, false,
				(short) 1);
				hEdge.b(e, layout);
				vEdge.b(e, layout);
			} else {
				// assign undirected edge constraint
				y.h.d.c.f layout = new y.h.d.c.f((short) 0,
				(short) 2, (short) 1,
				false, (short) 1);
				hEdge.b(e, layout);
				vEdge.b(e, layout);
			}
		}
		// further assignments
		assignPortGroups(graph, portKeysH, true, flags, hEdge);
		assignPortGroups(graph, portKeysV, false, flags, vEdge);
	}
	private boolean countsFavorFlip(uc graph) {
		l portKeysH = graph.c(PortConstraintKeys.SOURCE_GROUP_KEY);
		l portKeysV = graph.c(PortConstraintKeys.TARGET_GROUP_KEY);
		// decide early if one of the maps is missing
		if (portKeysH == null) {
			return true;
		} else if (portKeysV == null) {
			return false;
		}
		int countH = 0, countV = 0;
		for (ab ec = graph.f(); ec.d(); ec.c()) {
			i e = ec.l();
			// count source group entries
			if (portKeysH.e(e) != null) {
				++countH;
			}
			// count target group entries
			if (portKeysV.e(e) != null) {
				++countV;
			}
		}
		// decide for what to do
		if (countV < countH) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Groups the edges by group value and source (or target) node and
	 * assigns one shared layout to the edges of each group with more
	 * than one edge.
	 */
	private void assignPortGroups(final e graph, final l portKeys,
	final boolean isHorizontal, final l flags, final k edgeLayout) {
		if (portKeys == null) {
			return;
		}
		cb groups = new cb();
		Map map = new HashMap();
		for (ab ec = graph.f(); ec.d(); ec.c()) {
			i e = ec.l();
			if (portKeys.e(e) == null) {
				continue;
			}
			// Edges are grouped by key value together with the source node for horizontal keys or
			// the target node for vertical keys. The grouping relies on Pair's equals and hashCode.
			Pair key = new Pair(portKeys.e(e), isHorizontal
			? e.y() : e.w());
			b ordered = (b)map.get(key);
			if (ordered == null) {
				ordered = new b(e);
				map.put(key, ordered);
				groups.add(ordered);
			} else {
				ordered.add(e);
			}
		}
		for (h ec = groups.df(); ec.d(); ec.c()) {
			b ordered = (b)ec.e();
			// Single-edge groups keep the per-edge layout from initEdgeFlags. One flagged edge
			// makes the whole group's shared layout directed: three edges with one directed edge
			// all get the directed values.
			if (ordered.size() > 1) {
				// test whether the group contains a directed edge
				boolean directed = false;
				for (ab gen = ordered.sf(); gen.d();
				gen.c()) {
					if (flags != null && flags.c(gen.l())) {
						directed = true;
						break;
					}
				}
				// create equal assignment for all edges in the group
				y.h.d.c.f layout = new y.h.d.c.f(directed ? (short) 1
				 : (short) 0, (short) 1,
				 directed ? (short) 2 
				 : (short) 1, !isHorizontal,
				 (short) 1);
				for (ab myEC = ordered.sf(); myEC.d();
				myEC.c()) {
					edgeLayout.b(myEC.l(), layout);
				}
			}
		}
	}
		
	/**
	 * This always returns true, for every graph.
	 */
	protected boolean s(uc graph) {
		return true;
	}

	/**
	 * Returns a copy of the given port state with its values remapped
	 * for the swapped orientation.
	 */
	private PortPlacement adjustPortDirection(PortPlacement state) {
		// Only the copy is changed; the passed state is never modified. Each group of flags maps
		// to exactly one new value, so a state with gd() set gets k(4) whatever ad() says.
		PortPlacement store = new PortPlacement(state);

		if (state.gd()) {
			store.k((byte) 4);
		} else {
			if (state.ad()) {
				store.k((byte) 1);
			} else {
				store.k((byte) 2);
			}
		}

		if (state.lc()) {
			store.l((byte) 8);
		} else {
			if (state.nc()) {
				store.l((byte) 16);
			} else {
				store.l((byte) 32);
			}
		}

		if (state.zc()) {
			store.n((byte) 1);
		} else {
			if (state.bd()) {
				store.n((byte) 2);
			} else {
				store.n((byte) 4);
			}
		}

		if (state.hd()) {
			store.r((byte) 2);
		} else {
			store.r((byte) 1);
		}

		if (state.mc()) {
			store.p((byte) 1);
		} else {
			store.p((byte) 2);
		}
		if (state.dd()) {
			store.q((byte) 1);
			return store;
		}
		
		store.q((byte) 2);
		return store;
	}
}
