package tree.layout;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import y.algo.EdgeCollector;
import y.base.Edge;
import y.base.EdgeArray;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.GraphStructureException;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeDataMap;
import y.base.NodeMap;
import y.geom.PointD;
import app.layout.edgerouter.CompactionStep;
import app.layout.edgerouter.EdgePort;
import y.layout.GraphView;
import app.layout.edgerouter.LabelLayoutTranslator;
import app.layout.edgerouter.LayoutGraph;
import y.layout.LayoutKeys;
import app.layout.edgerouter.LayoutTranslator;
import app.layout.edgerouter.LayouterBase;
import app.layout.edgerouter.NodeLabelBounds;
import app.layout.edgerouter.SideMask;
import y.layout.layered.LayoutConfig;
import y.layout.layered.TreeChecks;
import y.util.DataProviderAdapter;

/**
 * Layouter for trees that assigns a placement policy to the children
 * of each node.
 */
public class TreeLayouter extends LayouterBase {
  /** Layout modes, see {@link #setLayoutMode(int)}. */
  public static final int ROOT_ALIGN_NONE = 0;
  public static final int ROOT_ALIGN_LEFT = 1;
  public static final int ROOT_ALIGN_RIGHT = 2;
  public static final int ROOT_ALIGN_CENTER = 3;

  /** Node group types, see {@link #setNodeGroupType(int)}. */
  public static final int NODE_GROUP_NONE = 0;
  public static final int NODE_GROUP_SIBLING = 1;

  static final double LABEL_RATIO_MIN = 0.3;
  static final double LABEL_RATIO_MAX = 0.5;

  /**
   * Constant for {@link #setPolicy(byte)} and {@link #getPolicy()}.
   */
  public static final byte POLICY_DEFAULT = 0;

  /**
   * Constant for {@link #setPolicy(byte)} and {@link #getPolicy()}.
   */
  public static final byte POLICY_LEFT = 1;

  /**
   * Constant for {@link #setPolicy(byte)} and {@link #getPolicy()}.
   */
  public static final byte POLICY_RIGHT = 2;

  /**
   * Constant for {@link #setPolicy(byte)} and {@link #getPolicy()}.
   */
  public static final byte POLICY_UP = 3;

  /**
   * Constant for {@link #setPolicy(byte)} and {@link #getPolicy()}.
   */
  public static final byte POLICY_DOWN = 4;

  /**
   * Constant for {@link #setPolicy(byte)} and {@link #getPolicy()}.
   * This is the default policy.
   */
  public static final byte POLICY_BALANCED = 5;

  private byte policy = POLICY_BALANCED;

  private Comparator comparator = new ChildComparator();
  private int layoutMode;
  private int nodeGroupType;
  private boolean directed = true;
  private boolean compactNodes = true;
  private double nodeSpacing = 20.0d;
  private double layerSpacing = 40.0d;
  private boolean placeLabelsOnEdges;
  private boolean nodeLabeling;
  private double edgeLengthFactor = 0.3;
  private double nodeDistanceFactor = 0.5;
  private RoutedPortData.Style edgeRoutingStyle = RoutedPortData.Style.DEFAULT;

  public TreeLayouter() {
    // This keeps the base class in step with the default directed = true. setDirected repeats the
    // call on every change.
    setUndirectedEdges(!directed);

    LayoutTranslator translator = getTranslator();
    if (translator instanceof LayoutConfig) {
      ((LayoutConfig) translator).setExactLayers(false);
    }

    SideMask sideMask = new SideMask();
    sideMask.setMirrored(false);
    setSideMask(sideMask);
  }

  public boolean isApplicable(LayoutGraph graph) {
    return acceptsGraph(new GraphView(graph));
  }

  private boolean acceptsGraph(LayoutGraph graph) {
    // The graph is accepted if it passes the strict tree check, or if it qualifies as a non-tree
    // graph under the current settings.
    return TreeRouter.checkTree(graph, isDirected(), false) || isNonTreeGraph(graph);
  }

  /**
   * Returns whether the nodes are compacted.
   *
   * @return <code>true</code> if the nodes are compacted, <code>false</code> otherwise.
   *
   * @see #setCompactNodes(boolean)
   */
  public boolean isCompactNodes() {
    return compactNodes;
  }

  /**
   * Specifies whether the nodes should be compacted.
   *
   * @param compact <code>true</code> specifies that the nodes should be
   * compacted.
   *
   * @see #isCompactNodes()
   */
  public void setCompactNodes(boolean compact) {
    this.compactNodes = compact;
  }

  /**
   * Returns the placement policy.
   * 
   * @return one of {@link #POLICY_DEFAULT}, {@link #POLICY_LEFT}
   * {@link #POLICY_RIGHT}, {@link #POLICY_UP},
   * {@link #POLICY_DOWN}, {@link #POLICY_BALANCED}
   * 
   * @see #setPolicy(byte)
   */
  public byte getPolicy() {
    return policy;
  }

  /**
   * Specifies the placement policy.
   * 
   * @param policy one of {@link #POLICY_DEFAULT}, {@link #POLICY_LEFT}
   * {@link #POLICY_RIGHT}, {@link #POLICY_UP},
   * {@link #POLICY_DOWN}, {@link #POLICY_BALANCED}
   * @throws IllegalArgumentException if the policy is not one of these values
   * 
   * @see #getPolicy()
   */
  public void setPolicy(byte policy) {
    switch(policy) {
      case POLICY_DEFAULT:
      case POLICY_LEFT:
      case POLICY_RIGHT:
      case POLICY_UP:
      case POLICY_DOWN:
      case POLICY_BALANCED:
        this.policy = policy;
        break;
      default:
        throw new IllegalArgumentException("Invalid policy: " + policy);
    }
  }

  /**
   * Returns the policy used for the child layers, derived from the node group type.
   */
  private byte resolveChildPolicy() {
    // Any group type other than NODE_GROUP_NONE, including NODE_GROUP_SIBLING, yields POLICY_LEFT.
    if (getNodeGroupType() == NODE_GROUP_NONE) {
      return POLICY_UP;
    }
    return POLICY_LEFT;
  }

  /**
   * Returns whether the edges are treated as directed.
   *
   * @return <code>true</code> if the edges are directed, <code>false</code>
   * otherwise.
   *
   * @see #setDirected(boolean)
   */
  public boolean isDirected() {
    return directed;
  }

  /**
   * Specifies whether the edges are treated as directed.
   *
   * @param directed <code>true</code> specifies that the edges are regarded
   * as directed, <code>false</code> treats the edges as undirected edges.
   *
   * @see #isDirected()
   */
  public void setDirected(boolean directed) {
    this.directed = directed;
    setUndirectedEdges(!directed);
  }

  public void layout(LayoutGraph graph) {
    // Unaccepted graphs are rejected before either layout path modifies them.
    if (!acceptsGraph(graph)) {
      throw new GraphStructureException("Graph is not a tree");
    }
    if (needsPreprocessing(graph)) {
      prepareGraph(graph);
    } else {
      applyLayout(graph);
      // Compaction runs only on the direct path.
      new CompactionStep().run(graph);
    }
  }

  /**
   * Every policy value except POLICY_BALANCED is listed below, so the direct applyLayout path is
   * taken only for POLICY_BALANCED with compacted nodes, no labeling, default routing style, node
   * distance factor 0.5 and no label bounds. Any other combination goes through prepareGraph.
   */
  private boolean needsPreprocessing(LayoutGraph graph) {
    return edgeRoutingStyle != RoutedPortData.Style.DEFAULT
            || isNonTreeGraph(graph)
            || placeLabelsOnEdges
            || nodeLabeling
            || isSimpleTree(graph)
            || nodeDistanceFactor != 0.5
            || nodeGroupType == NODE_GROUP_SIBLING 
                && edgeLengthFactor != 0.3
            || policy == POLICY_DOWN
            || policy == POLICY_LEFT
            || policy == POLICY_RIGHT
            || policy == POLICY_DEFAULT
            || policy == POLICY_BALANCED && !compactNodes
            || policy == POLICY_UP
            || NodeLabelBounds.hasLabelBounds(graph);
  }

  private boolean isNonTreeGraph(LayoutGraph graph) {
    // This is true only when nodes are not compacted, the policy is not POLICY_DOWN, and the graph
    // fails the strict tree check but passes the check with the last argument set to true.
    return !compactNodes && policy != POLICY_DOWN
             && !TreeRouter.checkTree(graph, isDirected(), false)
               && TreeRouter.checkTree(graph, isDirected(), true);
  }

  private boolean isSimpleTree(LayoutGraph graph) {
    return isDirected() && TreeChecks.isTreeLike(graph) && !TreeChecks.hasCycles(graph);
  }

  private void applyLayout(LayoutGraph graph) {
    LayoutApplier applier = new LayoutApplier();
    applier.setComparator(getComparator());
    applier.setNodeGroupType(getNodeGroupType());
    applier.setLayerSpacing(getLayerSpacing());
    applier.setNodeSpacing(getNodeSpacing());
    applier.setLayoutMode(getLayoutMode());
    applier.apply(graph);
  }

  private void prepareGraph(LayoutGraph graph) {
    NodeDataMap nodeSettings = graph.newNodeDataMap();
    graph.putData(TreeRouter.NODE_SETTINGS_KEY, nodeSettings);
    
    NodeDataMap childOrder = graph.newNodeDataMap();
    graph.putData(TreeRouter.CHILD_ORDER_KEY, childOrder);
    
    NodeDataMap edgeRoles = graph.newNodeDataMap();
    graph.putData(TreeRouter.EDGE_ROLE_KEY, edgeRoles);

    TreeSettings compactSettings = new TreeSettings(edgeRoutingStyle, edgeRoutingStyle);
    compactSettings.setLayerSpacing(layerSpacing);
    compactSettings.setNodeSpacing(nodeSpacing);
    compactSettings.setNodeGroupType(nodeGroupType);
    compactSettings.setEdgeLengthFactor(edgeLengthFactor);
    compactSettings.setNodeDistanceFactor(nodeDistanceFactor);
    compactSettings.setLabeling(nodeLabeling || placeLabelsOnEdges);

    LayerSettings layerSettings = new LayerSettings();
    layerSettings.setPortSide((byte) 0);
    layerSettings.setPortMode((byte) 3);
    layerSettings.setLayerSpacing(layerSpacing);
    layerSettings.setNodeSpacing(nodeSpacing);
    layerSettings.setPolicy(resolveChildPolicy());
    layerSettings.setNodeDistanceFactor(nodeDistanceFactor);

    LayerSettings leftLayerSettings = new LayerSettings(
              (byte) 0,
              (byte) 2,
              POLICY_LEFT,
              20.0,
              80.0);

    leftLayerSettings.setPortSide((byte) 1);
    leftLayerSettings.setPortMode((byte) 7);
    leftLayerSettings.setPolicy(POLICY_RIGHT);
    leftLayerSettings.setLayerSpacing(layerSpacing);
    leftLayerSettings.setNodeSpacing(layerSpacing);
    leftLayerSettings.setNodeDistanceFactor(nodeDistanceFactor);

    LayerSettings rightLayerSettings = new LayerSettings(
              (byte) 0,
              (byte) 2,
              POLICY_LEFT,
              20.0,
              80.0);

    rightLayerSettings.setPortSide((byte) 3);
    rightLayerSettings.setPortMode((byte) 7);
    rightLayerSettings.setPolicy(POLICY_RIGHT);
    rightLayerSettings.setLayerSpacing(layerSpacing);
    rightLayerSettings.setNodeSpacing(layerSpacing);
    rightLayerSettings.setNodeDistanceFactor(nodeDistanceFactor);

    LeafSettings leafSettings = new LeafSettings();
    leafSettings.setEnabled(false);
    // With the default layer spacing of 40, the leaf offset is 20.
    leafSettings.setOffset(layerSpacing * 0.5d);
    leafSettings.setSpacing(layerSpacing);

    TreeSettings balancedSettings = new TreeSettings(edgeRoutingStyle, edgeRoutingStyle);
    balancedSettings.setLayerSpacing(layerSpacing);
    balancedSettings.setNodeSpacing(nodeSpacing);
    balancedSettings.setNodeGroupType(nodeGroupType);
    balancedSettings.setEdgeLengthFactor(edgeLengthFactor);
    balancedSettings.setNodeDistanceFactor(nodeDistanceFactor);
    balancedSettings.setLabeling(nodeLabeling || placeLabelsOnEdges);
    balancedSettings.setBalanced(true);

    Object edgeRole = null;
    final int layoutMode = getLayoutMode();

    // ROOT_ALIGN_NONE, or any other value, leaves edgeRole null, and that null is stored for every
    // node.
    switch (layoutMode) {
      case ROOT_ALIGN_LEFT:
        edgeRole = new PortPlacer(PortPlacer.MODE_NONE, PortPlacer.MODE_UP);
        break;

      case ROOT_ALIGN_RIGHT:
        edgeRole = new PortPlacer(PortPlacer.MODE_NONE, PortPlacer.MODE_DOWN);
        break;

      case ROOT_ALIGN_CENTER:
        edgeRole = new FlatPlacer((byte) 1);
        break;
    }

    PortData portData;

    // Compacted nodes use compactSettings, and non-compacted nodes use layerSettings.
    // POLICY_BALANCED and nodes without a pure leaf fan receive this choice.
    if (!isCompactNodes()) {
      portData = layerSettings;
    } else {
      portData = compactSettings;
    }

    boolean nonTreeGraph = isNonTreeGraph(graph);
    EdgeArray removed;
    
    // For a non-tree graph the edges reported by collectNonTreeEdges are taken out before any
    // settings are assigned.
    if (nonTreeGraph) {
      removed = TreeRouter.collectNonTreeEdges(graph, true);
      
      for (EdgeCursor ec = removed.edges(); ec.ok(); ec.next()) {
        graph.removeEdge(ec.edge());
      }
    } else {
      removed = EdgeCollector.collectEdges(graph);
    }
    
    Map splitCounts = new HashMap();
    byte policy = getPolicy();
    for (NodeCursor nc = graph.nodeCursor(); nc.ok(); nc.next()) {
      Node node = nc.node();

      if (policy == POLICY_BALANCED) {
        nodeSettings.set(node, portData);
        childOrder.set(node, getComparator());
      }

        if (policy == POLICY_LEFT || policy == POLICY_RIGHT
            || policy == POLICY_UP || policy == POLICY_DEFAULT) {
          // countLeafChildren is above 1 only when the node has at least two children and every
          // child is a leaf with a single in-edge. A node with no children returns 0, and one with
          // a non-leaf child returns -1; both fall to the else branch.
          if (countLeafChildren(node) > 1) {
            if (policy == POLICY_LEFT) {
              nodeSettings.set(node, leftLayerSettings);
            }

            if (policy == POLICY_RIGHT) {
              nodeSettings.set(node, rightLayerSettings);
            }

            if (policy == POLICY_UP) {
              // Three or more leaf children take leafSettings, and exactly two take
              // rightLayerSettings.
              if (countLeafChildren(node) > 2) {
                nodeSettings.set(node, leafSettings);
              } else {
                nodeSettings.set(node, rightLayerSettings);
              }
            }

            if (policy == POLICY_DEFAULT) {
              if (countLeafChildren(node) > 2 && needsSplit(node, splitCounts)) {
                nodeSettings.set(node, leafSettings);
              } else {
                nodeSettings.set(node, rightLayerSettings);
              }
            }

            // Nodes that receive one of the fixed layer or leaf settings get no child comparator.
            childOrder.set(node, null);
          } else {
            nodeSettings.set(node, portData);
            childOrder.set(node, getComparator());
          }
        }

        // POLICY_DOWN gives every node balancedSettings regardless of its children.
        if (policy == POLICY_DOWN) {
          nodeSettings.set(node, balancedSettings);
          childOrder.set(node, getComparator());
        }

      edgeRoles.set(node, edgeRole);
    }

    // This pass runs for left and right root alignment only. It
    // overrides the edge roles assigned in the loop above.
    if (ROOT_ALIGN_RIGHT == layoutMode || ROOT_ALIGN_LEFT == layoutMode) {
      PortPlacer rightPlacer = new PortPlacer(PortPlacer.MODE_RIGHT, PortPlacer.MODE_UP);
      PortPlacer leftPlacer = new PortPlacer(PortPlacer.MODE_LEFT, PortPlacer.MODE_UP);
      PortPlacer centerPlacer = new PortPlacer(PortPlacer.MODE_CENTER, PortPlacer.MODE_UP);
      PortPlacer topPlacer = new PortPlacer(PortPlacer.MODE_NONE, PortPlacer.MODE_TOP);
      PortPlacer bottomPlacer = new PortPlacer(PortPlacer.MODE_NONE, PortPlacer.MODE_BOTTOM);
      // Only right alignment also gives the parent a top or bottom port placer.
      boolean inverted = ROOT_ALIGN_RIGHT == layoutMode;
      
      for (NodeCursor nc = graph.nodeCursor(); nc.ok(); nc.next()) {
        Node node = nc.node();
        
        if (node.inDegree() > 0) {
          Edge edge = node.firstInEdge();
          Node parent = edge.source();
          // A child whose in-edge already has ports keeps the root-align role from the first pass.
          boolean hasPorts = hasEdgePorts(edge, graph);
          Object parentSettings = nodeSettings.get(parent);
          
          if (parentSettings == rightLayerSettings) {
            if (!hasPorts) {
              edgeRoles.set(node, rightPlacer);
            }
            if (inverted) {
              edgeRoles.set(parent, topPlacer);
            }
          }
          
          if (parentSettings == leftLayerSettings) {
            if (!hasPorts) {
              edgeRoles.set(node, leftPlacer);
            }
          }
          
          if (parentSettings == leafSettings) {
            if (!hasPorts) {
              edgeRoles.set(node, centerPlacer);
            }
            if (inverted) {
              edgeRoles.set(parent, bottomPlacer);
            }
          }
        }
      }
    }

    for (EdgeCursor ec = removed.edges(); !nonTreeGraph && ec.ok(); ec.next()) {
      graph.removeEdge(ec.edge());
    }

    boolean descriptorAdded = false;
    // A descriptor is installed only if the graph has none. descriptorAdded makes sure only that
    // descriptor is removed afterwards, so a caller's own descriptor stays on the graph.
    if (nonTreeGraph && graph.getData(TreeRouter.LABEL_DESCRIPTOR_KEY) == null) {
      descriptorAdded = true;
      final LabelDescriptor descriptor = new LabelDescriptor();
      // NODE_GROUP_SIBLING places the descriptor on side 1, and no grouping places it on side 0.
      // With the default layer spacing of 40 the width is 20.
      descriptor.setSide(resolveChildPolicy() == POLICY_LEFT ? 
          (byte) 1 : (byte) 0);
      descriptor.setDistance(nodeDistanceFactor);
      descriptor.setSpacing(nodeSpacing);
      descriptor.setWidth(layerSpacing / 2);
      graph.putData(TreeRouter.LABEL_DESCRIPTOR_KEY, 
          new DataProviderAdapter() {
            public Object get(Object key) {
              return descriptor;
            }
          });
    }
    
    TreeRouter router;
    
    // The label-aware router is used only for tree graphs. It reads nodeLabeling directly from
    // this layouter.
    if (nonTreeGraph) {
      router = new TreeRouter();
    } else {
      router = new LabelAwareRouter(this);
    }
    router.setNonTreeGraph(nonTreeGraph);
    router.setNodeLabeling(nodeLabeling);
    router.setPlaceLabelsOnEdges(placeLabelsOnEdges);
        
    router.setDirected(isDirected());      

    router.setLayoutTranslator(getTranslator());
    router.setFlipped(false);
    router.route(graph);
    for (EdgeCursor ec = removed.edges(); ec.ok(); ec.next()) {
      graph.reinsertEdge(ec.edge());
    }
    
    // The temporary maps must stay registered until route() has finished, because the router and
    // the port placers read them through these keys.
    if (descriptorAdded) {
      graph.removeData(TreeRouter.LABEL_DESCRIPTOR_KEY);
    }
    
    graph.disposeNodeMap(nodeSettings);
    graph.disposeNodeMap(childOrder);
    graph.disposeNodeMap(edgeRoles);
    
    graph.removeData(TreeRouter.NODE_SETTINGS_KEY);
    graph.removeData(TreeRouter.CHILD_ORDER_KEY);
    graph.removeData(TreeRouter.EDGE_ROLE_KEY);
  }

  private boolean hasEdgePorts(Edge edge, Graph graph) {
    NodeMap portMap = graph.getData(LayoutKeys.PORTS_KEY);
    // This reports ports only when node labeling is on and the graph carries a ports map holding a
    // non-empty array for the edge.
    if (isNodeLabeling() && portMap != null) {
      EdgePort[] ports = (EdgePort[]) portMap.get(edge);
      return ports != null && ports.length > 0;
    }
    return false;
  }

  private boolean needsSplit(Node node, Map splitCounts) {
    // A node with several parents never splits. A root, with no in-edge, always splits.
    if (node.inDegree() > 1) {
      return false;
    }
    if (node.inDegree() == 0) {
      return true;
    }
    Node parent = node.firstInEdge().source();
    int maxLeafChildren = 0;
    if (splitCounts.containsKey(parent)) {
      maxLeafChildren = ((Integer) splitCounts.get(parent)).intValue();
    } else {
      for (NodeCursor nc = parent.successors(); nc.ok(); nc.next()) {
        Node child = nc.node();
        int leafChildren = countLeafChildren(child);
        if (leafChildren > maxLeafChildren) {
          maxLeafChildren = child.outDegree();
        }
      }
      splitCounts.put(parent, new Integer(maxLeafChildren));
    }
    // This is integer division, so a maximum of 5 gives 2 and the node needs an out-degree of at
    // least 3.
    return node.outDegree() > maxLeafChildren / 2;
  }

  // number of children, or -1 if a child has children or more than one incoming edge
  private int countLeafChildren(Node node) {
    int result = 0;
    for (NodeCursor nc = node.successors(); nc.ok(); nc.next()) {
      result++;
      Node child = nc.node();
      if (child.outDegree() > 0 || child.inDegree() > 1) {
        return -1;
      }
    }
    return result;
  }

  /**
   * Specifies the comparator that orders the children of a node.
   *
   * @param comparator the comparator for the children of a node.
   *
   * @see #getComparator()
   */
  public void setComparator(Comparator comparator) {
    this.comparator = comparator;
  }

  /**
   * Returns the comparator that orders the children of a node.
   *
   * @return the comparator for the children of a node.
   *
   * @see #setComparator(Comparator)
   */
  public Comparator getComparator() {
    return comparator;
  }

  /**
   * Sets the layout mode.
   *
   * @param layoutMode one of {@link #ROOT_ALIGN_NONE}, {@link #ROOT_ALIGN_LEFT},
   * {@link #ROOT_ALIGN_RIGHT}, {@link #ROOT_ALIGN_CENTER}
   */
  public void setLayoutMode(int layoutMode) {
    this.layoutMode = layoutMode;
  }

  /**
   * Returns the layout mode.
   *
   * @return the layout mode.
   */
  public int getLayoutMode() {
    return layoutMode;
  }

  /**
   * Specifies the node group type.
   *
   * @param nodeGroupType the node group type.
   *
   * @see #getNodeGroupType()
   * @see #NODE_GROUP_NONE
   * @see #NODE_GROUP_SIBLING
   */
  public void setNodeGroupType(int nodeGroupType) {
    this.nodeGroupType = nodeGroupType;
  }

  /**
   * Returns the node group type. The default is {@link #NODE_GROUP_NONE}.
   *
   * @return the node group type.
   *
   * @see #setNodeGroupType(int)
   * @see #NODE_GROUP_NONE
   * @see #NODE_GROUP_SIBLING
   */
  public int getNodeGroupType() {
    return nodeGroupType;
  }

  /**
   * Specifies the spacing between nodes.
   *
   * @param space the spacing between nodes.
   * 
   * @see #getNodeSpacing()
   */
  public void setNodeSpacing(double space) {
    this.nodeSpacing = space;
  }

  /**
   * Returns the spacing between nodes.
   *
   * @return the spacing between nodes.
   * 
   * @see #setNodeSpacing(double)
   */
  public double getNodeSpacing() {
    return nodeSpacing;
  }

  /**
   * Specifies the spacing between layers.
   *
   * @param space the spacing between layers.
   *
   * @see #getLayerSpacing()
   */
  public void setLayerSpacing(double space) {
    this.layerSpacing = space;
  }

  /**
   * Returns the spacing between layers.
   *
   * @return the spacing between layers.
   *
   * @see #setLayerSpacing(double)
   */
  public double getLayerSpacing() {
    return layerSpacing;
  }

  /**
   * Specifies whether labels should be placed on the edges.
   * Also updates the label translator.
   *
   * @param place <code>true</code> if labels should be placed
   * on the edges, <code>false</code> otherwise.
   *
   * @see #isPlaceLabelsOnEdges()
   * @see #setNodeLabeling(boolean)
   */
  public void setPlaceLabelsOnEdges(boolean place) {
    this.placeLabelsOnEdges = place;
    updateLabelTranslator();
  }

  /**
   * Returns whether labels are placed on the edges.
   *
   * @return <code>true</code> if labels are placed on the edges,
   * <code>false</code> otherwise.
   *
   * @see #setPlaceLabelsOnEdges(boolean)
   * @see #isNodeLabeling()
   */
  public boolean isPlaceLabelsOnEdges() {
    return placeLabelsOnEdges;
  }

  /**
   * Specifies whether node labels are taken into account.
   * Also updates the label translator.
   *
   * @param labelNodes <code>true</code> if node labels are taken into
   * account, <code>false</code> otherwise.
   *
   * @see #isNodeLabeling()
   * @see #setPlaceLabelsOnEdges(boolean)
   */
  public void setNodeLabeling(boolean labelNodes) {
    this.nodeLabeling = labelNodes;
    updateLabelTranslator();
  }

  /**
   * Returns whether node labels are taken into account.
   *
   * @return <code>true</code> if node labels are taken into account,
   * <code>false</code> otherwise.
   *
   * @see #setNodeLabeling(boolean)
   * @see #isPlaceLabelsOnEdges()
   */
  public boolean isNodeLabeling() {
    return nodeLabeling;
  }

  private void updateLabelTranslator() {
    // The translator is replaced on every call while either flag is set. If the current translator
    // is not a LabelLayoutTranslator afterwards, an IllegalStateException is thrown. Clearing both
    // flags turns off label layout but keeps the translator.
    if (nodeLabeling || placeLabelsOnEdges) {
      setTranslator(new LabelLayoutTranslator());
      LayoutTranslator translator = getCurrentTranslator();
      if (translator instanceof LabelLayoutTranslator) {
        ((LabelLayoutTranslator) translator).setNodeLabeling(nodeLabeling);
        ((LabelLayoutTranslator) translator).setLabelingEnabled(nodeLabeling);
        ((LabelLayoutTranslator) translator).setPlaceLabelsOnEdges(placeLabelsOnEdges);
        setLabelLayout(true);
      } else {
        throw new IllegalStateException("No LabelLayoutTranslator registered");
      }
    } else {
      setLabelLayout(false);
    }
  }

  /**
   * Returns the edge length factor. The default is 0.3.
   *
   * @return the edge length factor.
   */
  public double getEdgeLengthFactor() {
    return edgeLengthFactor;
  }

  /**
   * Sets the edge length factor.
   *
   * @param edgeLengthFactor the edge length factor.
   * @see #getEdgeLengthFactor()
   */
  public void setEdgeLengthFactor(double edgeLengthFactor) {
    this.edgeLengthFactor = edgeLengthFactor;
  }

  /**
   * Returns the node distance factor. The default is 0.5.
   *
   * @return the node distance factor.
   *
   * @see #setNodeDistanceFactor(double)
   */
  public double getNodeDistanceFactor() {
    return nodeDistanceFactor;
  }

  /**
   * Sets the node distance factor.
   *
   * @param nodeDistanceFactor the node distance factor.
   *
   * @see #getNodeDistanceFactor()
   */
  public void setNodeDistanceFactor(double nodeDistanceFactor) {
    this.nodeDistanceFactor = nodeDistanceFactor;
  }

  /**
   * @param edgeRoutingStyle the edgeRoutingStyle to set
   */
  public void setEdgeRoutingStyle(RoutedPortData.Style edgeRoutingStyle) {
    this.edgeRoutingStyle = edgeRoutingStyle;
  }

  /**
   * @return the edgeRoutingStyle
   */
  public RoutedPortData.Style getEdgeRoutingStyle() {
    return edgeRoutingStyle;
  }

  private static class PortPlacer implements PortAssigner {
    // modes for the port of the incoming edge
    static final byte MODE_NONE = 0;
    static final byte MODE_LEFT = 1;
    static final byte MODE_RIGHT = 2;
    static final byte MODE_CENTER = 3;
    
    // modes for the ports of the outgoing edges
    static final byte MODE_UP = 0;
    static final byte MODE_DOWN = 1;
    static final byte MODE_TOP = 2;
    static final byte MODE_BOTTOM = 3;

    private final byte mode;
    private final byte direction;

    PortPlacer(byte mode, byte direction) {
      this.mode = mode;
      this.direction = direction;
    }

    public void placePort(LayoutGraph graph, Node node) {
      PortData portData = (PortData) graph.getData(TreeRouter.NODE_SETTINGS_KEY).get(node);
      RoutedPortData.Style style = RoutedPortData.Style.DEFAULT;
      if (portData instanceof RoutedPortData) {
        style = ((RoutedPortData) portData).getStyle();
      }
      
      // The box side comes from the node's routed style. Nodes without RoutedPortData use the
      // DEFAULT style.
      NodeBox box = new NodeBox(style.getSide(), graph.getNodeSize(node));

      if (node.inDegree() > 0) {
        placeSource(node, graph, box);
      }

      if (node.outDegree() > 0) {
        placeTargets(node, graph, box);
      }
    }

    protected void placeSource(Node node, LayoutGraph graph, NodeBox box) {
      Edge edge = node.firstInEdge();
      byte actual = mode;

      // With MODE_CENTER the side alternates with the child's position among the parent's
      // out-edges. The flag starts true and flips once per earlier sibling, so the first child
      // gets MODE_LEFT, the second MODE_RIGHT and the third MODE_LEFT again.
      if (MODE_CENTER == actual) {
        // alternate sides by the position of the edge among the parent's outgoing edges
        Node parent = edge.source();
        boolean left = true;

        for (EdgeCursor ec = parent.outEdges(); ec.ok(); ec.next()) {
          Edge adjacent = ec.edge();
          if (adjacent.target() != node) {
            left = !left;
          } else {
            break;
          }
        }

        actual = left ? MODE_LEFT : MODE_RIGHT;
      }

      switch (actual) {
        case MODE_LEFT:
          // A box width of 40 gives a source offset of (20, 0). MODE_RIGHT mirrors it to (-20, 0),
          // and any other mode uses the top center (0, -height/2).
          graph.setSourcePortOffset(edge, new PointD(box.getWidth() * 0.5d, 0.0d));
          break;
        case MODE_RIGHT:
          graph.setSourcePortOffset(edge, new PointD(-box.getWidth() * 0.5d, 0.0d));
          break;
        default:
          graph.setSourcePortOffset(edge, new PointD(0.0d, -box.getHeight() * 0.5d));
      }
    }

    protected void placeTargets(Node node, LayoutGraph graph, NodeBox box) {
      PointD offset;
      EdgeCursor ec;
      // All out-edges share one offset at the bottom center of the box, (0, height/2).
      if (MODE_UP == direction) {
        offset = new PointD(0.0, box.getHeight() * 0.5);
        for (ec = node.outEdges(); ec.ok(); ec.next()) {
          graph.setPortOffset(ec.edge(), offset);
        }
        return;
      }
      
      // With 3 out-edges and width 40, step is 10, left is -20 and right is 20. The ports then
      // land at x = -10, 10, 0 in edge order, filling from both ends toward the middle.
      if (MODE_BOTTOM == direction) {
        // ports are spread alternately from the left and the right end
        int count = node.outDegree();
        double width = box.getWidth();
        double left = -width * 0.5;
        double right = width * 0.5;
        double step = width / (count + 1);
        double y = box.getHeight() * 0.5;
        int index = 0;
        for (ec = node.outEdges(); ec.ok(); ec.next()) {
          if (index % 2 == 0) {
            int i = index / 2 + 1;
            offset = new PointD(left + i * step, y);
          } else {
            int i = (index + 1) / 2;
            offset = new PointD(right - i * step, y);
          }
          graph.setPortOffset(ec.edge(), offset);
          index++;
        }
      } else {
        // With 3 out-edges and width 40, MODE_DOWN gives x = -10, 0, 10. MODE_TOP flips the start
        // and the step, giving 10, 0, -10. All ports sit at half the box height.
        int count = node.outDegree();
        double width = box.getWidth();
        double left = -width * 0.5;
        double step = width / (count + 1);
        if (MODE_TOP == direction) {
          left *= -1.0;
          step *= -1.0;
        }
        
        double y = box.getHeight() * 0.5;
        int index = 1;
        for (ec = node.outEdges(); ec.ok(); ec.next()) {
          offset = new PointD(left + index * step, y);
          graph.setPortOffset(ec.edge(), offset);
          index++;
        }
      }
    }
  }
  
  private static class LabelAwareRouter extends TreeRouter {
    private double labelSpacing;
    private final TreeLayouter owner;

    private LabelAwareRouter(TreeLayouter owner) {
      this.owner = owner;
      this.labelSpacing = 2.0;
    }

    protected TreeRouter.NodePlacement placeNode(Node node) {
      TreeRouter.NodePlacement placement = super.placeNode(node);

      // Labels are placed after the base placement, using a label spacing of 2.0, and only while
      // the owner has node labeling on.
      if (owner.nodeLabeling) {
        new LabelPlacer(node, labelCache)
                .place(placement, (byte) 0, labelSpacing, getLabelBounds());
      }

      return placement;
    }

    protected TreeRouter.NodePlacement placeSubtree(Node node) {
      // Node labeling is switched off around the base subtree placement and then set back to true.
      if (owner.nodeLabeling) {
         super.setNodeLabeling(false);
         TreeRouter.NodePlacement placement = super.placeSubtree(node);
         super.setNodeLabeling(true);

         return placement;
      } else {
        return super.placeSubtree(node);
      }
    }
  }
}
