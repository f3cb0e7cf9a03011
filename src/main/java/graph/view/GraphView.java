package graph.view;

import java.awt.Insets;
import java.awt.Rectangle;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import y.base.Edge;
import y.base.EdgeArray;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.GraphEvent;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeQueue;
import y.base.ObjectCursor;
import y.geom.Box;
import y.geom.PointDouble;
import y.layout.DefaultEdgeLabelModel;
import y.layout.DefaultLabelModel;
import y.layout.EdgeLabelBase;
import y.layout.EdgeLabelModelParameter;
import y.layout.EdgeRealizerView;
import y.layout.LabelLayoutProvider;
import y.layout.LabelModelParameter;
import app.layout.edgerouter.LayoutGraph;
import y.layout.NodeLabelBase;
import y.layout.NodeRealizerView;
import app.layout.edgerouter.PortState;
import y.util.GraphFactory;
import y.view.helper.GraphHelper;

/**
 * Graph whose nodes and edges carry realizers that describe their graphical
 * representation.
 * <p>
 * GraphView also keeps the modes, graph listeners, view listeners and
 * property listeners of the view.
 * </p>
 * 
 * @see graph.view.EdgeRealizer
 * @see graph.view.NodeRealizer
 * @see graph.view.NodeLabel
 * @see graph.view.EdgeLabel
 */
public class GraphView extends ic {
	/**
	 * Flag for {@link #setEdgeKeepFlags}: keeps the bends and the end points of the edge.
	 */
	public static final int KEEP_BENDS = 2;
	/**
	 * Flag for {@link #setEdgeKeepFlags}: keeps the label boxes of the edge.
	 */
	public static final int KEEP_LABELS = 4;
	/**
	 * Flag for {@link #setEdgeKeepFlags}: keeps the source and target port of the edge.
	 */
	public static final int KEEP_PORTS = 16;
	/**
	 * Flag for {@link #setEdgeKeepFlags}: keeps the source and target ends of the edge.
	 */
	public static final int KEEP_ANCHORS = 32;

    /**
     * Flag value that keeps nothing.
     * @see GraphView#setEdgeKeepFlags
     * @see GraphView#KEEP_BENDS
     * @see GraphView#KEEP_LABELS
     * @see GraphView#KEEP_PORTS
     * @see GraphView#KEEP_ANCHORS
     */
    public static final int NONE = 0;

    public static final int UNSET = -1;
    
	private NodeRealizer defaultNodeRealizer;
	private EdgeRealizer defaultEdgeRealizer;
	
	private NodeQueue modes;
	private NodeQueue listeners;
	private Mode activeMode;	
	private URL url;
	private GraphHelper helper;
	private UpdateListener layoutListener;
	private ArrayList viewListeners;
	private ArrayList propertyListeners;
    
    /**
     * Creates a new instance of GraphView that uses ShapeNodeRealizer
     * and PolyLineEdgeRealizer by default.
     * @see graph.view.NodeRealizer
     * @see graph.view.ShapeNodeRealizer
     * @see graph.view.EdgeRealizer
     * @see graph.view.PolyLineEdgeRealizer
     */
    public GraphView() {
        initRealizers(new ShapeNodeRealizer(), new PolyLineEdgeRealizer());
    }
    
    protected GraphFactory.Factory createFactory() {
		return new ViewFactory.Factory();
    }
    	
	/**
	 * Copy constructor that copies all nodes of the given graph.
	 */	
	public GraphView(GraphView superGraph) {
		this(superGraph, superGraph.nodes());
	}

	/**
	 * Copy constructor for the given nodes of the given graph.
	 * The default realizers are copied, too.
	 */
	public GraphView(GraphView superGraph, ObjectCursor nodes) {
		super(superGraph, nodes);
		// Default realizers come from copyRealizer() rather than being shared. Modes, listeners,
		// helper, URL and layout listener are not taken over; they start empty or null.
		initRealizers(superGraph.defaultNodeRealizer.copyRealizer(), superGraph.defaultEdgeRealizer.copyRealizer());
	}

	/**
	 * All constructors pass through here, and it is the only place the mode and listener
	 * collections are created, so they start empty in every new view.
	 */
	private void initRealizers(NodeRealizer defaultNodeRealizer, EdgeRealizer defaultEdgeRealizer) {
		this.defaultNodeRealizer = defaultNodeRealizer;
		this.defaultEdgeRealizer = defaultEdgeRealizer;
		modes = new NodeQueue();
		listeners = new NodeQueue();
		viewListeners = new ArrayList();
		propertyListeners = new ArrayList();
	}

	/**
	 * Creates a copy of the current graph.
	 */	
	public Graph copy() {
		return new GraphView(this);
	}	

	/**
	 * Create a new instance of GraphView
	 */
	public Graph newInstance() {
		return new GraphView();
	}

	public void reconnectEdge(Edge e, Node source, Edge sourceEdge, int sourceIndex, Node target,
				Edge targetEdge, int targetIndex) {
		super.reconnectEdge(e, source, sourceEdge, sourceIndex, target,
				targetEdge, targetIndex);
		// The realizer is marked dirty once the ends have changed; the null check lets edges
		// without a realizer through.
		EdgeRealizer er = getRealizer(e);
		if (er != null)
			er.setDirty();
	}

	public void changeEdgeEnds(Edge e, Node nSource, Node nTarget) {
		super.changeEdgeEnds(e, nSource, nTarget);
		EdgeRealizer er = getRealizer(e);
		if (er != null)
			er.setDirty();
	}

	/**
	 * Resets the layout of the edge and restores the parts selected by the flags.
	 * Ports that are not kept are cleared.
	 * @param e the edge
	 * @param flags combined KEEP_XXX flags
	 * @see GraphView#KEEP_BENDS
	 * @see GraphView#KEEP_LABELS
	 * @see GraphView#KEEP_PORTS
	 * @see GraphView#KEEP_ANCHORS
	 */
	public void setEdgeKeepFlags(Edge e, int flags) {
		// Each flag is tested as its own bit, so flags combine with OR. For example, KEEP_BENDS |
		// KEEP_PORTS is 2 | 16 = 18: it keeps bends, end points and ports, and lets labels and
		// ends go. NONE (0) keeps nothing and clears both ports.
		final boolean keepBendFlag = (flags & KEEP_BENDS) == KEEP_BENDS;
		final boolean keepPortsFlag = (flags & KEEP_PORTS) == KEEP_PORTS;
		final boolean keepAnchorsFlag = (flags & KEEP_ANCHORS) == KEEP_ANCHORS;
		final boolean keepLabelsFlag = (flags & KEEP_LABELS) == KEEP_LABELS;

		Box[] oldBoxes = null;
		EdgeRealizer er = getRealizer(e);
		// oldBoxes stays null without KEEP_LABELS and is read only under the same flag below.
		if (keepLabelsFlag) {
			oldBoxes = new Box[er.getLabelCount()];
			for (int i = 0; i < oldBoxes.length; i++) {
				oldBoxes[i] = er.getLabel(i).getBox();
			}
		}
		
		// The ports and end points are read whatever the flags say; they are used only when
		// KEEP_PORTS or KEEP_BENDS is set.
		NodePort oldSourcePort = NodePort.getSourcePort(er);
		NodePort oldTargetPort = NodePort.getTargetPort(er);
		Bend[] oldBends = null;
		PointDouble oldSrcPoint = er.getSourcePoint();
		PointDouble oldTgtPoint = er.getTargetPoint();

		if (keepBendFlag) {
			oldBends = new Bend[er.getBendCount()];
			for (int i = 0; i < oldBends.length; i++) {
				oldBends[i] = er.getBend(i);
			}
		}
		EdgeEnds oldSourceEnds = er.getSourceEnds();
		EdgeEnds oldTargetEnds = er.getTargetEnds();

		// Every value the flags may restore is captured above this reset. The code below reads
		// only these saved copies, so any new kept part must also be read before this call.
		resetEdgeLayout(e);

		if (keepAnchorsFlag) {
			er.setSourceEnds(oldSourceEnds);
			er.setTargetEnds(oldTargetEnds);
		}
		// oldBends is non-null exactly when this flag is set, since it was filled under the same
		// test.
		if (keepBendFlag) {
			if (oldBends.length > 0) {
				er.clearBends();
				// The bends are cleared first so that only the saved bends remain. The first bend
				// is inserted with no reference bend, and each later one relative to the bend
				// restored just before it, which rebuilds the old order.
				er.insertBend(oldBends[0], null, 1);
				for (int i = 1; i < oldBends.length; i++) {
					er.insertBend(oldBends[i], oldBends[i-1], 1);
				}
			}
			// The end points are restored even when the edge had no bends.
			er.setSourcePoint(oldSrcPoint);
			er.setTargetPoint(oldTgtPoint);
		} 
		if (keepPortsFlag) {
			NodePort.setSourcePort(oldSourcePort, er);
			NodePort.setTargetPort(oldTargetPort, er);
		} else {
			// Without KEEP_PORTS both ports are set to null rather than left as the reset produced
			// them.
			NodePort.setTargetPort(null, er);
			NodePort.setSourcePort(null, er);
		}
		if (keepLabelsFlag) {
			for (int i=0, in = oldBoxes.length; i < in; i++) {
				EdgeLabel labelLayout = er.getLabel(i);
				// Label i is matched to the box saved at index i, so this relies on the reset
				// keeping the label count and order. The old box is not set directly; each label
				// gets the model parameter its model finds best for that box.
				labelLayout.setModelParameter(labelLayout.getBestParameter(oldBoxes[i]));
			}
		}

	}

	/**
	 * Sets the associated helper of this view.
	 * @param helper the helper to be set
	 * @see #getHelper()
	 */
	public void setHelper(GraphHelper helper) {
		this.helper = helper;
	}

	public GraphHelper getHelper() {
		return helper;
	}
		
	public Edge createEdge(Node s, Node t) {
		// Each call builds the edge with a realizer from copyRealizer(), so a later
		// setDefaultEdgeRealizer only influences edges created afterwards.
		return createEdge(s, t, defaultEdgeRealizer.copyRealizer());
	}
	
	public Edge createEdge(Node s, Node t, EdgeRealizer er) {
		return createEdge(s, null, t, null, 0, 0, er);
	}
	
	public Edge createEdge(Node s, Edge sourceEdge, Node t, Edge targetEdge, int sourceIndex, int targetIndex) {
		return createEdge(s, sourceEdge, t, targetEdge, sourceIndex, targetIndex, defaultEdgeRealizer.copyRealizer());
	}

	/**
	 * The creation event is fired only when graph listeners exist, and only after the edge and its
	 * realizer are in place.
	 */
	public Edge createEdge(Node s, Edge sourceEdge, Node t, Edge targetEdge, int sourceIndex, int targetIndex, EdgeRealizer er) {
		Edge ret = new EdgeImpl(this, s, sourceEdge, t, targetEdge, sourceIndex, targetIndex, er);

		if (hasListeners()) {
			fireGraphEvent(new GraphEvent(this, GraphEvent.EDGE_CREATION, ret));
		} 		
		return ret;
	}

	public Node createNode() {
		return createNode(defaultNodeRealizer.copyRealizer());
	}

	public Node createNode(double x, double y) {
		NodeRealizer nr = defaultNodeRealizer.copyRealizer();
		nr.setCenter(x,y);
		return createNode(nr);
	}

	public Node createNode(double x, double y, String text) {
		NodeRealizer nr = defaultNodeRealizer.copyRealizer();
		nr.setCenter(x, y);
		nr.setLabelText(text);
		return createNode(nr);		
	}

	public Node createNode(double x, double y, double width, double height, String text) {
		NodeRealizer nr = defaultNodeRealizer.copyRealizer();
		nr.setSize(width, height);
		nr.setCenter(x, y);
		nr.setLabelText(text);
		return createNode(nr);
	}

	public Node createNode(NodeRealizer nr) {
		// The creation event is fired only when graph listeners exist, after the node has its
		// realizer.
		Node ret = new NodeImpl(this, nr);
		if (hasListeners()) {
			fireGraphEvent(new GraphEvent(this, GraphEvent.NODE_CREATION, ret));
		} 		
		return ret;
	}

	/** Removes the node with its edges; each removal is reported when graph listeners exist. */
	public void c(y.b.z v) {
		super.c(v);
		if (hasListeners()) {
			fireGraphEvent(new GraphEvent(this, GraphEvent.NODE_REMOVAL, v));
		}
	}

	public void i(y.b.i e) {
		super.i(e);
		if (hasListeners()) {
			fireGraphEvent(new GraphEvent(this, GraphEvent.EDGE_REMOVAL, e));
		}
	}

    /**
     * Returns the bounds of all node and edge realizers of the graph.
     * @return the complete bounds of the graph
     */
	public Rectangle getBounds() {
		// A width and height of UNSET (-1) mark the rectangle as empty in java.awt.Rectangle. With
		// no nodes and no edges it is returned as (0, 0, -1, -1).
		Rectangle result = new Rectangle(0,0,UNSET,UNSET);
		for (NodeCursor nc = nodes(); nc.ok(); nc.next())
			getRealizer(nc.node()).includeBounds(result);
		for (EdgeCursor ec = edges(); ec.ok(); ec.next())
			getRealizer(ec.edge()).includeBounds(result);
		return result;
	}

	/**
	 * Returns the bounds of the node and edge realizers of the given layer.
	 * @return the bounds of the specified layer
	 */
	public Rectangle getBoundsForFlag(byte layer) {
		// Nodes are filtered by layer inside includeBoundsForLayer; edges are filtered by their
		// layer here.
		Rectangle result = new Rectangle(0,0,UNSET,UNSET);
		for (NodeCursor nc = nodes(); nc.ok(); nc.next())
			getRealizer(nc.node()).includeBoundsForLayer(result, layer);
		for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			EdgeRealizer er = getRealizer(ec.edge());
			if (er.getLayer() == layer)
				er.includeBounds(result);
		}
		return result;
	}

	/**
	 * Moves all node and edge realizers of this view to the given layer.
	 */
	public void setLayerAll(byte layer) {
		for (NodeCursor nc = nodes(); nc.ok(); nc.next())
			getRealizer(nc.node()).setLayer(layer);
		for (EdgeCursor ec = edges(); ec.ok(); ec.next())
			getRealizer(ec.edge()).setLayer(layer);
	}

	/**
	 * Moves all nodes and bends so that the top-left corner of the graph bounds
	 * lies at (x, y). The nodes and bends are translated by
	 * <code>(x - old-min-x, y - old-min-y)</code>, where <code>old-min-x</code>
	 * and <code>old-min-y</code> are the top-left coordinates of the old bounds.
	 * @return the old bounds moved to (x, y)
	 * @see #getBounds()
	 */
	public Rectangle moveGraphTo(double x, double y) {
		Rectangle bounds = getBounds();
		// The offsets come from the old top-left corner. Bounds at (40, 10) and a target of (100,
		// 0) give dx = 60 and dy = -10. Only nodes and bends are moved.
		double dx = x - bounds.getX();
		double dy = y - bounds.getY();
		moveNodes(nodes(), dx, dy);
		moveBends(getBends(), dx, dy);
		// The returned rectangle keeps the old size. Its location is cut to int, so
		// moveGraphTo(12.7, 3.2) reports (12, 3). For an empty graph the bounds start at (0, 0),
		// so dx = x and dy = y, and nothing moves.
		bounds.setLocation((int) x, (int) y);
		return bounds;
	}
	
	/**
	 * Returns a bend cursor of all bends in the graph.
	 */
	public BendCursor getBends() {
		return new BendCursorImpl(this);
	}

	/**
	 * Sets the default node realizer.
	 * The default node realizer is used with {@link #createNode()}.
	 * @param nr the new default node realizer.
	 */	
	public void setDefaultNodeRealizer(NodeRealizer nr) {
		defaultNodeRealizer = nr;
	}

	/**
	 * Sets the default edge realizer.
	 * The default edge realizer is used with all variants of {@link #createEdge(Node,Node)}.
	 * @param er the new default edge realizer.
	 */	
	public void setDefaultEdgeRealizer(EdgeRealizer er) {
		defaultEdgeRealizer = er;
	}
	
	/**
	 * Returns the current default node realizer.
	 * A copy of the default node realizer is used in 
	 * {@link #createNode()}.
	 * @return the default node realizer.
	 */	
	public NodeRealizer getDefaultNodeRealizer() {
		return defaultNodeRealizer;
	}

	/**
	 * Returns the current default edge realizer.
	 * A copy of the default edge realizer is used in 
	 * all variants of {@link #createEdge(Node,Node)}.
	 * @return the default edge realizer.
	 */
	public EdgeRealizer getDefaultEdgeRealizer() {
		return defaultEdgeRealizer;
	}
	
	public NodeRealizer getRealizer(Node v) {
		// This works only for nodes whose class is NodeImpl, as created by this graph. Any other
		// Node fails with a ClassCastException.
		return ((NodeImpl) v).realizer;
	}

	public EdgeRealizer getRealizer(Edge e) {
		// This works only for edges whose class is EdgeImpl; any other Edge fails with a
		// ClassCastException.
		return ((EdgeImpl) e).realizer;
	}

	/**
	 * Sets the node realizer of the specified node and fires a
	 * "realizer" property change.
	 * @param v the node
	 * @param nr the new node realizer for node v.
	 * @see graph.view.NodeRealizer
	 */
	public void setRealizer(Node v, NodeRealizer nr) {
		NodeRealizer oldRealizer = ((NodeImpl) v).realizer;
		// The new realizer must not be null. It is bound to the node before it is installed, and
		// the event carries the replaced realizer as the old value.
		nr.setNode(v);
		((NodeImpl) v).realizer = nr;
		firePropertyChange(v, "realizer", oldRealizer, nr);
	}

	/**
	 * Sets the edge realizer of the specified edge and fires a
	 * "realizer" property change.
	 * @param e the edge
	 * @param er the new edge realizer for edge e.
	 * @see graph.view.EdgeRealizer
	 */
	public void setRealizer(Edge e, EdgeRealizer er) {
		EdgeRealizer oldRealizer = ((EdgeImpl) e).realizer;
		// The new realizer is bound to the edge before it is installed, and the replaced one is
		// reported as the old value.
		er.setEdge(e);
		((EdgeImpl) e).realizer = er;
		firePropertyChange(e, "realizer", oldRealizer, er);
	}

	public NodeRealizerView getNodeRealizerView(Node v) {
		return getRealizer(v);
	}
	
	/**
	 * Returns the EdgeRealizer that is currently associated with this edge.
	 * @see #getNodeRealizerView
	 * @see #getRealizer(Edge)
	 */
	public EdgeRealizerView getEdgeRealizerView(Edge e) {
	  return getRealizer(e);
	}
		
	public NodeLabelBase[] getNodeLabels(Node v) {
		NodeRealizer nr = getRealizer(v);
		NodeLabelBase[] labels = new NodeLabelBase[nr.getLabelCount()];
		for(int i = 0; i < labels.length; i++)
			labels[i] = nr.getLabel(i);
		return labels;
	}

	public EdgeLabelBase[] getEdgeLabels(Edge e) {
		EdgeRealizer er = getRealizer(e);
		EdgeLabelBase[] labels = new EdgeLabelBase[er.getLabelCount()];
		for(int i = 0; i < labels.length; i++)
			labels[i] = er.getLabel(i);
		return labels;
	}

	public Node getOwnerNode(NodeLabelBase layout) {
		return ((NodeLabel) layout).getNode();
	}

	public Edge getOwnerEdge(EdgeLabelBase layout) {
		return ((EdgeLabel) layout).getEdge();
	}
	
    /**
     * Returns true if no selected nodes, node labels, ports, edges, bends or
     * edge labels exist.
     */
    public boolean isSelectionEmpty() {
		// This returns at the first selected element found. Nodes with their labels and ports are
		// checked before edges with their bends and labels.
		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			Node node = nc.node();
			if (isNodeSelected(node)) {
                return false;
            }
            NodeRealizer nr = getRealizer(node);
            if (nr.getLabelCount() > 0) {
                for (int k = 0; k < nr.getLabelCount(); k++) {
                    if (isLabelSelected((YLabel) nr.getLabel(k))) {
                        return false;
                    }
                }
            }
            if (nr.getPortCount() > 0) {
                for (Iterator it = nr.portIterator(); it.hasNext();) {
                    NodePort port = (NodePort) it.next();
                    if (isPortSelected(port)) {
                        return false;
                    }
                }
            }            
		}
		for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			Edge edge = ec.edge();
			if (isEdgeSelected(edge)) {
				return false;
			}
            EdgeRealizer er = getRealizer(edge);
            if (er.getBendCount()>0) {
                for (BendCursor bc = er.bends(); bc.ok(); bc.next()) {
                    Bend b = bc.bend();
                    if (isBendSelected(b)) {
                        return false;
                    }                    
                }
            }
            if (er.getLabelCount()>0) {
                for (int k = 0; k < er.getLabelCount(); k++) {
                    if (isLabelSelected((YLabel) er.getLabel(k))) {
                        return false;
                    }
                }
            }            
		}
		return true;
	}

	/**
	 * Returns whether exactly one node or bend is selected, i.e.
	 * <code>getSelectedNodes().size() + getSelectedBends().size() == 1</code>.
	 * @see #getSelectedNodes()
	 * @see #getSelectedBends()
	 */
	public boolean hasSingleElement() {
		// Edges, labels and ports are not counted. One selected node plus one selected bend gives
		// 2 and thus false.
		return getSelectedNodes().size() + getSelectedBends().size() == 1;
	}
	
	/**
	 * Returns all selected nodes of this view.
	 * @return A cursor of all selected nodes of this view
	 * @see #setNodeSelected
	 * @see #isNodeSelected
	 */
	public NodeCursor getSelectedNodes() {
		NodeList selection = new NodeList();
		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			Node v = nc.node();
			if (isNodeSelected(v)) {
				selection.addLast(v);
			}
		}
		return selection.nodes();
	}

	/**
	 * Returns all selected edges of this view.
	 * @return A cursor of all selected edges of this view
	 * @see #setEdgeSelected
	 * @see #isEdgeSelected
	 */
	public EdgeCursor getSelectedEdges() {
		EdgeArray selection = new EdgeArray();
		for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			if (isEdgeSelected(e)) {
				selection.addLast(e);
			}
		}
		return selection.edges();
	}

	/**
	 * Returns all selected edge and node labels of this view.
	 * @return A cursor of all selected labels of this view
	 * @see #setLabelSelected
	 * @see #isLabelSelected
	 */
	public ObjectCursor getSelectedLabels() {
		NodeQueue selection = new NodeQueue();

		// In the returned cursor, edge labels come before node labels.
		for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			EdgeRealizer er = getRealizer(ec.edge());
			if (er.getLabelCount() > 0) {
				for (int i = 0; i < er.getLabelCount(); i++) {
					EdgeLabel label = er.getLabel(i);
					if (isLabelSelected((YLabel) label)) {
						selection.add(label);
					}
				}
			}
		}
		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			NodeRealizer nr = getRealizer(nc.node());
			if (nr.getLabelCount() > 0) {
				for (int i = 0; i < nr.getLabelCount(); i++) {
					NodeLabel label = nr.getLabel(i);
					if (isLabelSelected((YLabel) label)) {
						selection.add(label);
					}
				}
			}
		}
		
		return selection.cursor();
	}

	/**
	 * Returns all selected bends of this view.
	 * @return A cursor of all selected bends of this view
	 * @see #setBendSelected
	 * @see #isBendSelected
	 */
	public BendCursor getSelectedBends() {
		BendList selection = new BendList();
		for (BendCursor bc = getBends(); bc.ok(); bc.next()) {
			Bend b = bc.bend();
			if (isBendSelected(b)) {
				selection.addLast(b);
			}
		}
		return selection.bends();
	}

	/**
	 * Deselects all nodes, node labels, ports, edges, edge labels and bends
	 * of this view between a pre and a post event.
	 * @see #setNodeSelected(Node, boolean)
	 * @see #setEdgeSelected(Edge, boolean)
	 * @see #setBendSelected(Bend, boolean)
	 * @see #setLabelSelected(YLabel, boolean)
	 * @see #setPortSelected(NodePort, boolean)
	 */
	public void clearSelection() {
		// The pre and post events are fired even when the graph is empty or nothing was selected.
		firePreEvent();
		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			Node node = nc.node();
			setNodeSelected(node, false);
            NodeRealizer nr = getRealizer(node);
            if (nr.getLabelCount() > 0) {
                for (int k = 0; k < nr.getLabelCount(); k++) {
                    setLabelSelected(nr.getLabel(k), false);
                }
            }
            if (nr.getPortCount() > 0) {
                for (Iterator it = nr.portIterator(); it.hasNext();) {
                    NodePort port = (NodePort) it.next();
                    setPortSelected(port, false);
                }
            }            
		}
		for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			Edge edge = ec.edge();
			setEdgeSelected(edge, false);
            EdgeRealizer er = getRealizer(edge);
            if (er.getLabelCount() > 0) {
                for (int k = 0; k < er.getLabelCount(); k++) {
                    setLabelSelected(er.getLabel(k), false);
                }
            }
            // Bends are reached through each edge's realizer here, while deselectBends uses
            // getBends().
            for (BendCursor bc = er.bends(); bc.ok(); bc.next()) {
                setBendSelected(bc.bend(), false);
            }
		}		
		firePostEvent();
	}

	/**
	 * Deselects all selected nodes in this view.
	 * @see #setNodeSelected(Node, boolean)
	 */
	public void deselectNodes() {
		// The events are sent whether or not any node was selected.
		firePreEvent();
		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			Node node = nc.node();
			setNodeSelected(node, false);
		}
		firePostEvent();
	}

	/**
	 * Deselects all selected edges in this view.
	 * @see #setEdgeSelected(Edge, boolean)
	 */
	public void deselectEdges() {
		firePreEvent();		
		for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			Edge edge = ec.edge();
			setEdgeSelected(edge, false);
		}
		firePostEvent();
	}

	/**
	 * Deselects all selected bends in this view.
	 * @see #setBendSelected(Bend, boolean)
	 */
	public void deselectBends() {
		firePreEvent();
		for (BendCursor bc = getBends(); bc.ok(); bc.next()) {
			setBendSelected(bc.bend(), false);
		}
		firePostEvent();
	}

	/**
	 * Deselects all selected node and edge labels in this view.
	 * @see #setLabelSelected(YLabel, boolean)
	 */
	public void deselectLabels() {
		firePreEvent();
		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			NodeRealizer nr = getRealizer(nc.node());
            if (nr.getLabelCount() > 0) {
                for (int k = 0; k < nr.getLabelCount(); k++)
    				setLabelSelected(nr.getLabel(k), false);
            }
		}
		for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			EdgeRealizer er = getRealizer(ec.edge());
            if (er.getLabelCount() > 0) {
                for (int k = 0; k < er.getLabelCount(); k++)
    				setLabelSelected(er.getLabel(k), false);
            }
		}
		firePostEvent();
	}

	
	/**
	 * Deselects all selected ports in this view.
	 * @see #setPortSelected(NodePort, boolean)
	 */
	public void deselectPorts() {
		firePreEvent();
		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			NodeRealizer nr = getRealizer(nc.node());
            if (nr.getPortCount() > 0) {
                for (Iterator it = nr.portIterator(); it.hasNext();) {
                    setPortSelected((NodePort) it.next(), false);
				}
            }
		}
		firePostEvent();
	}

	
	/**
	 * Move nodes specified by the node cursor by the given relative
	 * distances defined by dx and dy.
	 * @param nc the nodes to be moved
	 * @param dx the x distance
	 * @param dy the y distance
	 */
	public void moveNodes(NodeCursor nc, double dx, double dy) {
		// toFirst rewinds the cursor, so every node it holds is moved even if the caller already
		// advanced it.
		for (nc.toFirst(); nc.ok(); nc.next()) {
			Node v = nc.node();
			NodeRealizer re = getRealizer(v);
			re.moveBy(dx, dy);
		}
	}

	/**
	 * Moves the bends specified by the bend cursor by the given relative
	 * distances defined by dx and dy.
	 * @param bc the bends to be moved
	 * @param dx the x distance
	 * @param dy the y distance
	 */
	public void moveBends(BendCursor bc, double dx, double dy) {
		for (bc.toFirst(); bc.ok(); bc.next()) {
			bc.bend().moveBy(dx, dy);
		}
	}

	/**
	 * Removes the selected bends and labels of edges and the selected ports
	 * and labels of nodes, then removes all selected edges and nodes.
	 * Edges and nodes whose bends, labels or ports were removed are reported
	 * to the layout listener first.
	 * If the graph has listeners, the work runs between a pre and a post event.
	 * @see #setNodeSelected
	 * @see #setEdgeSelected
	 * @see #setPortSelected
	 */
	public void pruneSelection() {
		// Unlike the other batch methods, this one brackets the work with events only when graph
		// listeners exist.
		boolean fireEvents = hasListeners();
		if (fireEvents) {
			firePreEvent();
		}
		try {
			for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
				Edge e = ec.edge();
				EdgeRealizer er = getRealizer(e);
				boolean bendSelected = false;
				for (BendCursor bc = er.bends(); bc.ok(); bc.next()) {
					if (isBendSelected(bc.bend())) {
						bendSelected = true;
						break;
					}					
				}
				boolean labelSelected = false;
				for (int i = 0; i < er.getLabelCount(); i++) {
					if (isLabelSelected((YLabel) er.getLabel(i))) {
						labelSelected = true;
						break;
					}
				}
				// The layout listener is told about the edge before any bend or label is removed,
				// so it sees the edge in its old state.
				if (bendSelected || labelSelected) {
					EdgeArray ea = new EdgeArray(e);
					fireEdgesChanged(ea.edges());
					// The realizer is read again because the listener may install a different one
					// through setRealizer.
					er = getRealizer(e);
					for (BendCursor bc = er.bends(); bc.ok(); bc.next()) {
						Bend b = bc.bend();
						if (isBendSelected(b)) {
							er.removeBend(b);
						}
					}
					// Labels are removed from the highest index down, so each removal leaves the
					// indices still to be visited unchanged.
					for (int i=er.getLabelCount(); i-- > 0;) {
						if (isLabelSelected((YLabel) er.getLabel(i))) {
							er.removeLabel(i);
						}
					}
				}
				if (isEdgeSelected(e)) {
					removeEdge(e);
				}
			}
			// Edges are handled before nodes, so the selected parts of edges are pruned and
			// reported while their end nodes still exist.
			for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
				Node v = nc.node();
				NodeRealizer nr = getRealizer(v);
				boolean portSelected = false;
				if (nr.getPortCount()>0) {
					for (Iterator it = nr.portIterator(); it.hasNext();) {
						NodePort porti = (NodePort) it.next();
						if (isPortSelected(porti)) {
							portSelected = true;
							break;
						}
					}
				}
				boolean labelSelected = false;
				if (nr.getLabelCount()>0) {
					for (int i = 0; i < nr.getLabelCount(); i++) {
						if (isLabelSelected((YLabel) nr.getLabel(i))) {
							labelSelected = true;
							break;
						}					
					}
				}
				// The layout listener hears about the node before its ports or labels are removed,
				// and the realizer is read again afterwards.
				if (portSelected || labelSelected) {
					NodeList nl = new NodeList(v);
					fireNodesChanged(nl.nodes());
					nr = getRealizer(v);
					// Ports are removed from the highest index down for the same reason as the
					// labels.
					for (int i=nr.getPortCount(); i-- > 0;) {
						NodePort current = nr.getPort(i);
						if (isPortSelected(current)) {
							nr.removePort(i);
						}
					}
					for (int i=nr.getLabelCount(); i-- > 0;) {
						if (isLabelSelected((YLabel) nr.getLabel(i))) {
							nr.removeLabel(i);
						}
					}
				}
				if (isNodeSelected(v)) {
					removeNode(v);
				}
			}
		} finally {
			// The post event is sent in finally so it always pairs with the pre event, even when a
			// removal throws.
			if (fireEvents) {
				firePostEvent();
			}
		}
	}

	/**
	 * Selects the nodes and bends that lie in the given rectangle.
	 * @param bounds the rectangle
	 * @see #selectBoxContent(double,double,double,double)
	 */
	public void selectBoxContent(Rectangle bounds) {
		selectBoxContent(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
	}

	/**
	 * Selects the nodes and bends that lie in the given box.
	 * @param x the x coordinate of the box
	 * @param y the y coordinate of the box
	 * @param width the width of the box
	 * @param height the height of the box
	 * @see NodeRealizer#containsCenter(double, double, double, double)
	 */
	public void selectBoxContent(double x, double y, double width, double height) {
		// Selection is only added, never cleared, and no pre or post event is fired. Whether a
		// node is taken is decided by containsCenter, and bends by isInBox.
		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			Node node = nc.node();
			NodeRealizer nr = getRealizer(node);
			if (nr.containsCenter(x, y, width, height)) {
				NodeUpdates.selectNode(this, node);
			}
		}
		for (BendCursor bc = getBends(); bc.ok(); bc.next()) {
			Bend b = bc.bend();
			if (b.isInBox(x, y, width, height)) {
				setBendSelected(b, true);
			}			
		}
	}
	
	public NodeBuilder createNodeBuilder(double x, double y, boolean doSelect) {
		return new NodeBuilder(this, x, y, doSelect, 0, 1, 2, 3, 4, 6, 5);
	}

	public NodeBuilder createNodeBuilder(double x, double y) {
		return createNodeBuilder(x, y, true);
	}
	
	public void setNodeName(Node node, String name) {
		getRealizer(node).setLabelText(name);
	}
	
	public String getNodeName(Node node) {
		return getRealizer(node).getLabelText();
	}
	
	public void setEdgeName(Edge e, String name) {
		getRealizer(e).setLabelText(name);
	}
	
	public String getEdgeName(Edge e) {
		return getRealizer(e).getLabelText();
	}
		
	public void setEdgeSelected(Edge e, boolean flag) {
		getRealizer(e).setSelected(flag);
	}

	public void setLabelSelected(YLabel label, boolean flag) {
		label.setSelected(flag);
	}

	public void setBendSelected(Bend b, boolean flag) {
		b.setSelected(flag);
	}

	public void setPortSelected(NodePort p, boolean flag) {
		p.setSelected(flag);
	}

	public void setEdgesSelected(EdgeCursor ec, boolean flag) {
		// An empty cursor returns before the pre event, so no empty pre/post pair is sent. The
		// cursor is used from its current position and is left exhausted.
		if (!ec.ok()) {
			return;
		}
		firePreEvent();
		for (;ec.ok(); ec.next()) {
			setEdgeSelected(ec.edge(), flag);
		}
		firePostEvent();
	}

	/**
	 * Sets the selection state of the node's realizer.
	 * @param v the node concerned
	 * @param flag the selection state that should be set
	 * @see #isNodeSelected(Node)
	 */
	public void setNodeSelected(Node v, boolean flag) {
		getRealizer(v).setSelected(flag);
	}
		
	public void setNodesSelected(NodeCursor nc, boolean flag) {
		if (!nc.ok()) {
			return;
		}
		firePreEvent();
		for (; nc.ok(); nc.next()) {
			setNodeSelected(nc.node(), flag);
		}
		firePostEvent();
	}

	public void setBendsSelected(BendCursor bc, boolean flag) {
		if (!bc.ok()) {
			return;
		}
		firePreEvent();
		for (; bc.ok(); bc.next()) {
			setBendSelected(bc.bend(), flag);
		}
		firePostEvent();
	}

	public void setEdgeBendsSelected(Edge e, boolean flag) {
		setBendsSelected(getRealizer(e).bends(), flag);
	}

	/**
	 * Sets the selection state of the bends of the given edges.
	 */
	public void setEdgesBendsSelected(EdgeCursor ec, boolean flag) {
		if (!ec.ok()) {
			return;
		}
		firePreEvent();
		for (; ec.ok(); ec.next()) {
			setEdgeBendsSelected(ec.edge(), flag);
		}
		firePostEvent();
	}

	/**
	 * Sets the selection state of all nodes and of the bends of all edges.
	 */
	public void setAllSelected(boolean flag) {
		// The outer pre and post events enclose the pairs fired by the two calls below, so
		// listeners see one nested batch. Only nodes and bends change. The selection state of
		// edges, labels and ports stays as it was.
		firePreEvent();
		setNodesSelected(nodes(), flag);
		setEdgesBendsSelected(edges(), flag);
		firePostEvent();
	}

	public boolean isEdgeSelected(Edge e) {
		return getRealizer(e).isSelected();
	}
	
	public boolean isLabelSelected(YLabel label) {
		return label.isSelected();
	}

	public boolean isBendSelected(Bend bend) {
		return bend.isSelected();
	}

	public boolean isPortSelected(NodePort port) {
		return port.isSelected();
	}
	
	public boolean isNodeSelected(Node v) {
		return getRealizer(v).isSelected();
	}
	
	public double getCenterX(Node node) {
		return getRealizer(node).getCenterX();
	}
	
	public double getCenterY(Node node) {
		return getRealizer(node).getCenterY();
	}
	
	public double getX(Node node) {
		return getRealizer(node).getX();
	}

	public double getY(Node node) {
		return getRealizer(node).getY();
	}
	
	public double getWidth(Node node) {
		return getRealizer(node).getWidth();
	}
	
	public double getHeight(Node node) {
		return getRealizer(node).getHeight();
	}
	
	public void setCenter(Node node, double x, double y) {
		getRealizer(node).setCenter(x, y);
	}
	
	public void setSize(Node node, double width, double height) {
		getRealizer(node).setSize(width, height);
	}
	
	public void setLocation(Node node, double x, double y) {
		getRealizer(node).setLocation(x, y);
	}
	
	public void setUrl(java.net.URL url) {
		// The old value is read before assignment. The event is fired even when the URL does not
		// change.
		URL old = getUrl();		
		this.url = url;
		firePropertyChange(this, "URL", old, url);
	}
	
	public URL getUrl() {
		return url;
	}
	
	/**
	 * Adds a graph listener to the view.
	 * @see GraphListener
	 */
	public void addListener(GraphListener listener) {
		listeners.addLast(listener);
	}
	
	/**
	 * Returns the GraphListener implementations registered with this view.
	 * @return the listeners registered with this view
	 */
	public ObjectCursor getListeners() {
		// The cursor walks the live queue of listeners rather than a snapshot.
		return listeners.cursor();
	}

	/**
	 * Removes the specified graph listener from the view.
	 * @see #addListener
	 */
	public void removeListener(GraphListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Returns all modes installed on this view.
	 * @see Mode
	 * @return All modes of this view
	 */
	public ObjectCursor getModes() {
		return modes.cursor();
	}
	
	/**
	 * Returns the currently active mode of this view.
	 * If no active mode was set, the first installed mode is returned,
	 * or null if there is none.
	 * @see #setActiveMode
	 * @see #getModes
	 * @see Mode
	 */
	public Mode getActiveMode() {
		if (activeMode != null) {
			return activeMode;
		}
 		// When no mode was set explicitly, the first installed mode counts as active; with no
 		// modes the result is null.
 		if (modes.size() > 0) {
 			return (Mode) modes.first();
 		}
		return null;
	}
	
	/**
	 * Sets the specified Mode as active mode of this view.
	 * @see Mode
	 * @see #getModes
	 * @see #getActiveMode
	 */
	public void setActiveMode(Mode activeMode) {
		this.activeMode = activeMode;
	}
	
	/**
	 * Adds the specified Mode to the end of the list of modes.
	 * @see Mode
	 */
	public void addMode(Mode mode) {
		modes.addLast(mode);
	}
	
	/**
	 * Removes the specified mode. If it is the active mode, the active
	 * mode is reset to null first.
	 * @see #getModes
	 * @see #addMode
	 * @see Mode
	 */
	public void removeMode(Mode modeToBeRemoved) {
		// This compares with getActiveMode(). Removing the first mode while none was set
		// explicitly leaves activeMode null, and the next installed mode then counts as active.
		if (this.getActiveMode() == modeToBeRemoved) {
			this.setActiveMode(null);
		}
		modes.remove(modeToBeRemoved);
	}
	
	/**
	 * Resets the modes of this view.
	 */
	public void resetModes() {		
		for (ObjectCursor nc = modes.cursor(); nc.ok(); nc.next()) {
			((Mode) nc.current()).reset();
		}
	}

	/**
	 * Passes the given view area to all modes of this view.
	 */
	public void updateModes(double x, double y, double width, double height) {		
		for (ObjectCursor nc = modes.cursor(); nc.ok(); nc.next()) {
			((Mode) nc.current()).updateView(x, y, width, height);
		}
	}

    /**
     * Refreshes active mode if it is a {@link RefreshMode}.
     * @see #setActiveMode
     * @see #getActiveMode
     * @see RefreshMode
     */
   public void refreshActiveMode() {
       // instanceof is false for null, so nothing happens without an active mode.
       if(!(this.getActiveMode() instanceof RefreshMode)) return;
       ((RefreshMode) this.getActiveMode()).refresh();
    }      
	
	/**
	 * Sets the UpdateListener that is told about nodes and edges whose layout
	 * has to be updated. The listener can be removed by setting null.
	 * @see UpdateListener
	 */
	public void setLayoutListener(UpdateListener ul) {
		// Only one layout listener is kept; setting a new one replaces the previous one.
		layoutListener = ul;
	}
	
	/**
	 * Returns the UpdateListener set by {@link #setLayoutListener(UpdateListener)}.
	 * @see #setLayoutListener(UpdateListener)
	 */
	public UpdateListener getLayoutListener() {
		return layoutListener;
	}

	/**
	 * Reports all nodes and all edges as changed between a pre and a post event.
	 * This is a convenience method that calls {@link #fireNodesChanged}
	 * and {@link #fireEdgesChanged} with {@link #nodes()} resp.
	 * {@link #edges()}.
	 * @see #fireNodesChanged
	 * @see #fireEdgesChanged
	 */
	public void refreshLayout() {
		firePreEvent();
		// Nodes are reported before edges, within one pre/post bracket.
		fireNodesChanged(nodes());
		fireEdgesChanged(edges());
		firePostEvent();
	}

	/**
	 * Reports that the layout of the specified edges needs to be updated.
	 * This call is forwarded to the {@link #setLayoutListener set} {@link UpdateListener}. 
	 * @see #setLayoutListener
	 */
	public void fireEdgesChanged(EdgeCursor ec) {
		// Without a layout listener this does nothing, so pruneSelection and refreshLayout then
		// report no changes.
		if (layoutListener != null) {
			layoutListener.onEdgesChanged(this, ec);
		}
	}

	/**
	 * Reports that the layout of the specified nodes needs to be updated.
	 * This call is forwarded to the {@link #setLayoutListener set} {@link UpdateListener}. 
	 * @see #setLayoutListener
	 */
	public void fireNodesChanged(NodeCursor nc) {
		if (layoutListener != null) {
			layoutListener.onNodesChanged(this, nc);
		}
	}
	
	/**
	 * Adds a ViewListener to the collection of attached view listeners.
	 * @see GraphView#fireViewChange(Object)
	 * @see #removeViewListener
	 */
	public void addViewListener(ViewListener listener) {
		viewListeners.add(listener);
	}
	
	/**
	 * Removes a ViewListener from the collection of attached view listeners.
	 * @see GraphView#fireViewChange(Object)
	 * @see #addViewListener(ViewListener)
	 */
	public void removeViewListener(ViewListener listener) {
		viewListeners.remove(listener);
	}
	
	/**
	 * Returns an Iterator of attached view listeners.
	 * @see GraphView#fireViewChange(Object)
	 * @see #addViewListener(ViewListener)
	 * @see #removeViewListener(ViewListener)
	 */
	public Iterator getViewListeners() {
		return viewListeners.iterator();
	}
	
	/**
	 * Sends a ViewChangeEvent to all view listeners.
	 * @param source the view item that changed
	 * @see ViewListener
	 * @see GraphView#addViewListener(ViewListener)
	 * @see GraphView#removeViewListener(ViewListener)
	 * @see ViewChangeEvent
	 */
	public void fireViewChange(Object source) {
		// No event object is created when nobody listens.
		if (!viewListeners.isEmpty()) {
			ViewChangeEvent event = new ViewChangeEvent(this, source);
			// The listeners are copied to an array before the loop. A listener may then add or
			// remove listeners from within its callback without disturbing this iteration, and
			// such changes take effect with the next event.
			ViewListener[] viewListenerArray = 
				new ViewListener[viewListeners.size()];
			viewListeners.toArray(viewListenerArray);
			for (int i = 0; i < viewListenerArray.length; i++) {
				viewListenerArray[i].viewChanged(event);
			}
		}
	}
	
	/**
	 * Adds a PropertyListener to the collection of attached property listeners.
	 * @see GraphView#firePropertyChange(Object, String, Object, Object)
	 * @see #removePropertyListener
	 */
	public void addPropertyListener(PropertyListener listener) {
		propertyListeners.add(listener);
	}
	
	/**
	 * Removes a PropertyListener from the collection of attached property listeners.
	 * @see GraphView#firePropertyChange(Object, String, Object, Object)
	 * @see #addPropertyListener(PropertyListener)
	 */
	public void removePropertyListener(PropertyListener listener) {
		propertyListeners.remove(listener);
	}
	
	/**
	 * Returns an Iterator of attached property listeners.
	 * @see #addPropertyListener(PropertyListener)
	 * @see #removePropertyListener(PropertyListener)
	 */
	public Iterator getPropertyListeners() {
		return propertyListeners.iterator();
	}
	
	/**
	 * Sends a ViewPropertyEvent to all property listeners.
	 * @param source the view item that changed
	 * @param property identifies the changed property
	 * @param oldValue the "old" value of the changed property indicated by property
	 * @param newValue the "new" value of the changed property indicated by property
	 * 
	 * @see PropertyListener
	 * @see GraphView#addPropertyListener(PropertyListener)
	 * @see GraphView#removePropertyListener(PropertyListener)
	 * @see ViewPropertyEvent
	 */
	public void firePropertyChange(Object source, String property, Object oldValue, Object newValue) {
		if (!propertyListeners.isEmpty()) {
			ViewPropertyEvent event = new ViewPropertyEvent(this, source, property, oldValue, newValue);
			// The listeners are copied to an array for the same reason as in fireViewChange, and
			// nothing is built when the list is empty.
			PropertyListener[] propertyListenerArray = 
				new PropertyListener[propertyListeners.size()];
			propertyListeners.toArray(propertyListenerArray);
			for (int i = 0; i < propertyListenerArray.length; i++) {
				propertyListenerArray[i].propertyChanged(event);
			}
		}
	}
	    
    protected LabelLayoutProvider createLabelLayouter() {
        return new LabelLayouter();
    }

	/**
	 * Adds, removes and creates labels through the realizers of this view.
	 */
	private class LabelLayouter implements LabelLayoutProvider {
				
		public LayoutGraph getGraph() {
			return GraphView.this;
		}
				
		public void addLabel(Node v, NodeLabelBase nll) {
			// Only NodeLabel instances are accepted; other NodeLabelBase types raise
			// IllegalArgumentException.
			if (!(nll instanceof NodeLabel)) {
				throw new IllegalArgumentException(nll + " is not instance of y.view.NodeLabel");	
			}
			NodeLabel label = (NodeLabel) nll;
			// This rejects a label already listed in the realizer it currently belongs to.
			NodeRealizer realizer = label.getRealizer();
			if (realizer != null) {
				for (int i = 0, in = realizer.getLabelCount(); i < in; i++) {
					if (realizer.getLabel(i) == label) {
						throw new IllegalArgumentException("NodeLabelLayout already added!");
					}
				}
			}
			// The label is added to the realizer of v, which need not be the realizer checked
			// above.
			realizer = ((GraphView) getGraph()).getRealizer(v);
			realizer.addLabel(label);
		}
		
		public void removeLabel(Node v, NodeLabelBase nll) {
			if (!(nll instanceof NodeLabel)) {
				throw new IllegalArgumentException(nll + " is not instance of y.view.NodeLabel");
			}
			((GraphView) getGraph()).getRealizer(v).removeLabel((NodeLabel) nll);
		}
		
		public NodeLabelBase createLabel(Node owner, Box box) {
			return createLabel(owner, box, new DefaultLabelModel());
		}
		
		public NodeLabelBase createLabel(Node owner, Box box, LabelModelParameter modelParam) {
			GraphView graph = (GraphView) getGraph();
			NodeLabel nll = graph.getRealizer(owner).createNodeLabel();
			nll.setModel(NodeLabel.FREE);
			// Zero insets make the content size equal to the given box size.
			nll.setInsets(new Insets(0,0,0,0));
			nll.setContentSize(box.getWidth(), box.getHeight());
			// The model parameter is derived from the box and the owner node's current layout.
			nll.setLabelModel(modelParam, modelParam.createModelParameter(box, graph.getLayout((Object) owner)));

			return nll;
		}

		public void addLabel(Edge e, EdgeLabelBase lll) {
			// Only EdgeLabel instances are accepted, and one already listed in its current
			// realizer is rejected.
			if (!(lll instanceof EdgeLabel)) {
				throw new IllegalArgumentException(lll + " is not instance of y.view.EdgeLabel");	
			}
			EdgeLabel label = (EdgeLabel) lll;
			EdgeRealizer realizer = label.getRealizer();
			if (realizer != null) {
				for (int i = 0, in = realizer.getLabelCount(); i < in; i++) {
					if (realizer.getLabel(i) == label) {
						throw new IllegalArgumentException("EdgeLabelLayout already added!");
					}
				}
			}
			realizer = ((GraphView) getGraph()).getRealizer(e);
			realizer.addLabel((EdgeLabel) lll);
		}
		
		public void removeLabel(Edge e, EdgeLabelBase lll) {
			if (!(lll instanceof EdgeLabel)) {
				throw new IllegalArgumentException(lll + " is not instance of y.view.EdgeLabel");
			}
			((GraphView) getGraph()).getRealizer(e).removeLabel((EdgeLabel) lll);
		}
		
		public EdgeLabelBase createLabel(Edge owner, Box box) {
			return createLabel(owner, box, new DefaultEdgeLabelModel(), null);
		}
		
		public EdgeLabelBase createLabel(Edge owner, Box box, EdgeLabelModelParameter modelParam, PortState portState) {
			GraphView graph = (GraphView) getGraph();
			EdgeLabel lll = graph.getRealizer(owner).createEdgeLabel();
			lll.setModel(NodeLabel.FREE);
			lll.setInsets(new Insets(0,0,0,0));
			lll.setContentSize(box.getWidth(), box.getHeight());
			lll.setLabelModel(modelParam, modelParam.createModelParameter(box,
											  graph.getEdgeRealizerView(owner),
											  graph.getNodeRealizerView(owner.source()),
											  graph.getNodeRealizerView(owner.target())
												));
		// A null port state leaves the label's port state as it was created.
		if(portState != null) lll.setPortState(portState);
		return lll;
		}

	}
	
	/**
	 * Receives the nodes and edges whose layout has to be updated.
	 * @see #setLayoutListener(UpdateListener)
	 * @see #getLayoutListener()
	 */	
	public static interface UpdateListener {
		
		/**
		 * Called with the nodes whose layout has to be updated.
		 * @param view the graph that sends the event
		 * @param nodes the changed nodes
		 * @see #fireNodesChanged
		 */
		public void onNodesChanged(GraphView view, NodeCursor nodes);

		/**
		 * Called with the edges whose layout has to be updated.
		 * @param view the graph that sends the event
		 * @param edges the changed edges
		 * @see #fireEdgesChanged
		 */
		public void onEdgesChanged(GraphView view, EdgeCursor edges);
	}
}
