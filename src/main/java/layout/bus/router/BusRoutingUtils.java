package layout.bus.router;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y.algo.Bfs;
import y.algo.SpanningTrees;
import y.base.DataAcceptor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeArray;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeDataMap;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.NodeQueue;
import y.base.YCursor;
import y.geom.BoundedObject;
import y.geom.BoxIntersections;
import y.geom.GeomUtil;
import y.geom.LineSegment;
import y.geom.PointDouble;
import y.geom.PointPath;
import y.geom.YDimension;
import y.geom.YRectangle;
import y.layout.DefaultLayoutGraph;
import app.layout.edgerouter.LayoutGraph;
import y.util.DataProviderAdapter;
import y.util.DataProviders;
import y.util.GraphFactory;
import y.util.GraphHider;
import y.util.Sorting;
import y.util.pq.IntNodePriorityQueue;

/**
 * Helper methods that route bus edge bundles and edge chains orthogonally by means of segment graphs.
 */
public class BusRoutingUtils {
    /**
     * Keys of optional data providers holding an id for the source and target end of each edge;
     * the ids are carried over to routed edges only when both providers are DataAcceptors.
     */
    public static final Object SOURCE_ID_KEY =
        "y.layout.router.BusRepresentations.SOURCE_ID_DPKEY";
    public static final Object TARGET_ID_KEY =
        "y.layout.router.BusRepresentations.TARGET_ID_DPKEY";

    /**
     * Split a graph into chains.
     * Every edge between two nodes that are not marked forms a chain of its own.
     * Edges that are reachable from a marked node via marked nodes are grouped into one chain.
     * <br>
     * @param graph the underlying graph.
     * @param excluded node mapping that gives access to the marking of nodes.
     * @return the chains of the graph.
     */
    public static EdgeArray[] splitIntoChains(Graph graph, NodeMap excluded) {
        NodeQueue chains = new NodeQueue();
        NodeDataMap visited = graph.createNodeMap();

        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge edge = ec.edge();

            if (excluded.getBool(edge.source()) || excluded.getBool(edge.target())) {
                continue;
            }

            EdgeArray chain = new EdgeArray();
            chain.add(edge);
            chains.add(chain);
        }

        for (NodeCursor cn = graph.nodes(); cn.ok(); cn.next()) {
            // Each unvisited marked node starts a new chain that grows across marked neighbours.
            if (!excluded.getBool(cn.node()) || visited.getBool(cn.node())) {
                continue;
            }

            EdgeArray chain = new EdgeArray();
            NodeList level = new NodeList();
            level.add(cn.node());

            while (!level.isEmpty()) {
                Node current = level.popNode();

                // A marked node can be queued by several neighbours before it is processed; this
                // check keeps it from being expanded twice.
                if (visited.getBool(current)) {
                    continue;
                }

                visited.setBool(current, true);

                for (EdgeCursor ec = current.edges(); ec.ok(); ec.next()) {
                    Node other = ec.edge().opposite(current);

                    // Unmarked nodes are never expanded, so each edge to one is added once. An
                    // edge between two marked nodes is added only from the side expanded first,
                    // while the other side is not yet visited.
                    if (!excluded.getBool(other)) {
                        chain.add(ec.edge());
                    } else if (excluded.getBool(other) && !visited.getBool(other)) {
                        level.addLast(other);
                        chain.add(ec.edge());
                    }
                }
            }

            // A marked node without edges yields no chain.
            if (!chain.isEmpty()) {
                chains.add(chain);
            }
        }

        graph.disposeNodeMap(visited);

        return (EdgeArray[]) chains.toArray(new EdgeArray[chains.size()]);
    }

    /**
     * Convenience method for {@link #routeBundles} where the bundles are the chains of the graph
     * and no edge is fixed.
     */
    public static EdgeArray routeBuses(LayoutGraph graph, NodeMap types, DataAcceptor edgeLabeling) {
        // The marked nodes both split the chains and act as the bus nodes that routeBundles
        // removes.
        EdgeArray[] chains = splitIntoChains(graph, types);
        return routeBundles(graph, chains, types, DataProviders.constant(Boolean.FALSE), edgeLabeling);
    }

    /**
     * Route several edge bundles.
     * For each bundle, the end nodes that are not marked in <code>fixNodes</code> are connected pairwise by new edges,
     * which are then routed along a segment graph built from the bundle edges.
     * Nodes marked in <code>fixNodes</code> are removed in the end.
     * <br>
     * @param graph the underlying layout graph.
     * @param edgeBundles the bundles to be routed.
     * @param fixNodes map denoting for each node if it is a bus node.
     * @param fixEdges map denoting for each edge if it represents a fixed element.
     * @param edgeLabeling acceptor that receives a descriptor for each resulting edge.
     * @return an EdgeArray containing the resulting edges.
     */
    public static EdgeArray routeBundles(LayoutGraph graph,
                                         EdgeArray[] edgeBundles,
                                         NodeMap fixNodes,
                                         NodeMap fixEdges,
                                         DataAcceptor edgeLabeling) {
        if (edgeBundles.length == 0) {
            return new EdgeArray();
        }

        // endUpdate in finally keeps begin and end paired even if routing throws.
        graph.beginUpdate();

        try {
            return routeBundlesInternal(graph, edgeBundles, fixNodes, fixEdges, edgeLabeling);
        }
        finally {
            graph.endUpdate();
        }
    }

    private static EdgeArray routeBundlesInternal(LayoutGraph graph,
                                                  EdgeArray[] edgeBundles,
                                                  NodeMap fixNodes,
                                                  NodeMap fixEdges,
                                                  DataAcceptor edgeLabeling) {
        final NodeMap sourceIds = graph.getDataProvider(SOURCE_ID_KEY);
        final NodeMap targetIds = graph.getDataProvider(TARGET_ID_KEY);

        final DataAcceptor ids;
        final DataAcceptor lds;

        if (sourceIds instanceof DataAcceptor && targetIds instanceof DataAcceptor) {
            ids = (DataAcceptor) sourceIds;
            lds = (DataAcceptor) targetIds;
        } else {
            ids = null;
            lds = null;
        }

        // edge maps containing the preimages of the edges in the pattern graph
        final EdgeMap edgeMap = graph.createEdgeMap();
        final EdgeMap edgeMap2 = graph.createEdgeMap();

        // All edges are hidden, then each bundle is shown alone, so node degrees and the segment
        // graph see only the current bundle.
        final GraphHider scheduler = new GraphHider(graph);
        scheduler.hideAllEdges();

        // result array will contain all routed edges
        final EdgeArray result = new EdgeArray();
        final NodeList edgesToRemove = new NodeList();


        for (int bundleIndex = 0; bundleIndex < edgeBundles.length; bundleIndex++) {
            final EdgeArray bundle = edgeBundles[bundleIndex];
            final Integer laneId = new Integer(bundleIndex);

            // make the edges of the bundle visible
            scheduler.unhide(bundle);

            // ignore empty chains
            if (bundle.isEmpty()) {
                continue;
            }

            // collects the nodes of the bundle that are marked in fixNodes
            final NodeList fixedNodesWithBoundaryNode = new NodeList();

            // collects the remaining nodes of the bundle
            final NodeList fixedNodesWithoutBoundaryNode = new NodeList();

            for (NodeCursor ncur = graph.nodes(); ncur.ok(); ncur.next()) {
                Node node = ncur.node();

                // A node with no visible edge is not part of this bundle.
                if (node.degree() == 0) {
                    continue;
                }

                if (fixNodes.getBool(node)) {
                    fixedNodesWithBoundaryNode.add(node);
                } else {
                    fixedNodesWithoutBoundaryNode.add(node);
                }
            }

            // we have to remove these nodes later
            edgesToRemove.addAll(fixedNodesWithBoundaryNode);

            // With fewer than two unmarked nodes no pair exists. The bundle edges and its marked
            // nodes are hidden again, so this bundle (a self-loop, say) does not leak into the next.
            if (fixedNodesWithoutBoundaryNode.size() < 2) {
                // nothing to connect
                scheduler.hide(bundle);
                scheduler.hide(fixedNodesWithBoundaryNode.nodes());
                continue;
            }

            if (bundle.size() == 1) {
                // a single edge is kept as it is
                Edge edge = bundle.firstEdge();
                // A single edge keeps its geometry and gets both end indices 0.
                result.add(edge);
                edgeLabeling.set(edge, new BusDescriptor(laneId, fixEdges.getBool(edge), new Integer(0), new Integer(0)));
                scheduler.hideEdge(edge);
                continue;
            }

            final Node[] nodes = fixedNodesWithoutBoundaryNode.toNodeArray();
            final EdgeArray[] nodeEdges = new EdgeArray[nodes.length];

            // The edge lists are copied before new edges are created at the same nodes; otherwise
            // the loops below would also walk the new edges.
            for (int i = 0; i < nodes.length; i++) {
                nodeEdges[i] = new EdgeArray(nodes[i].edges());
            }

            // pairwise connect the edges at each pair of nodes by new edges
            final EdgeArray allSourceEdges = new EdgeArray();

            // Every edge at node i is paired with every edge at each later node j, giving one new
            // edge per pair. Example: three unmarked nodes with one edge each give the new edges
            // 0–1, 0–2 and 1–2.
            for (int localIndex = 0; localIndex < nodes.length; localIndex++) {
                final Node node = nodes[localIndex];
                final EdgeArray nodeEdge = nodeEdges[localIndex];

                int edgeCounter = 0;

                for (EdgeCursor eCur = nodeEdge.edges(); eCur.ok(); eCur.next()) {
                    final Edge srcEdge = eCur.edge();

                    final boolean b0 = node.equals(srcEdge.source());
                    // The port of the new edge is the end of the bundle edge at this node,
                    // whichever side that is.
                    final PointDouble pos0 = b0 ? graph.getSourcePoint(srcEdge) : graph.getTargetPoint(srcEdge);

                    for (int node2Index = localIndex + 1; node2Index < nodes.length; node2Index++) {
                        final Node node2 = nodes[node2Index];

                        int edgeCounter2 = 0;

                        for (EdgeCursor eCur2 = nodeEdges[node2Index].edges();
                             eCur2.ok();
                             eCur2.next()) {
                            final Edge tgtEdge = eCur2.edge();
                            final boolean b2 = node2.equals(tgtEdge.source());
                            final PointDouble pos2 = b2 ? graph.getSourcePoint(tgtEdge) : graph.getTargetPoint(tgtEdge);
                            final Edge origEdge = graph.createEdge(node, node2);
                            graph.setSourcePoint(origEdge, pos0);
                            graph.setTargetPoint(origEdge, pos2);
                            // The new edge counts as fixed only when both bundle edges are; the
                            // two indices number the bundle edge at each end.
                            edgeLabeling.set(origEdge,
                                             new BusDescriptor(laneId, fixEdges.getBool(srcEdge) && fixEdges.getBool(tgtEdge), new Integer(edgeCounter), new Integer(edgeCounter2)));

                            // set edge maps
                            edgeMap.set(origEdge, srcEdge);
                            edgeMap2.set(origEdge, tgtEdge);

                            allSourceEdges.add(origEdge);

                            // The ids come from the same ends whose ports were copied.
                            if (ids != null) {
                                Object e0 = b0 ? sourceIds.get(srcEdge) : targetIds.get(srcEdge);
                                Object e1 = b2 ? sourceIds.get(tgtEdge) : targetIds.get(tgtEdge);
                                ids.set(origEdge, e0);
                                lds.set(origEdge, e1);
                            }

                            edgeCounter2++;
                        }
                    }

                    edgeCounter++;
                }
            }

            result.addAll(allSourceEdges);

            // the new edges must not be part of the segment graph
            scheduler.hide(allSourceEdges);

            // buildSegmentGraph maps each bundle edge to the segment graph edge at its unmarked
            // end, pointing into that end.
            final EdgeMap parentEdges = graph.createEdgeMap();
            final LayoutGraph segmentGraph =
                buildSegmentGraph(graph, fixNodes, parentEdges);

            scheduler.unhide(allSourceEdges);

            // update edge preimage map to new segment graph
            for (EdgeCursor eCur = allSourceEdges.edges(); eCur.ok(); eCur.next()) {
                final Edge next = eCur.edge();
                // edgeMap still holds the bundle edge, which parentEdges turns into a segment
                // graph edge.
                edgeMap.set(next, parentEdges.get(edgeMap.get(next)));
                edgeMap2.set(next, parentEdges.get(edgeMap2.get(next)));
            }
            graph.disposeEdgeMap(parentEdges);

            final EdgeChainRouter edgeChainRouter0 = new EdgeChainRouter();
            // Without routing, segments on no direct route stay unused.
            edgeChainRouter0.setNeedsRouting(false);

            edgeChainRouter0.routeChains(allSourceEdges.edges(), segmentGraph, edgeMap, edgeMap2);

            scheduler.hide(fixedNodesWithBoundaryNode.nodes());
            // Everything is hidden again for the next bundle; unhideAll shows the new edges again
            // at the end.
            scheduler.hideAllEdges();
        }

        scheduler.unhideAll();

        // Removing the marked nodes also removes their bundle edges. It comes after unhideAll
        // because hidden nodes are not in the graph.
        for (NodeCursor ncur = edgesToRemove.nodes(); ncur.ok(); ncur.next()) {
            graph.removeNode(ncur.node());
        }

        graph.disposeEdgeMap(edgeMap);
        graph.disposeEdgeMap(edgeMap2);

        return result;
    }

    /**
     * Routes the given edges chain by chain.
     * For every chain, a segment graph is built from the paths of its edges and copied into the graph;
     * afterwards the original chain edges are removed.
     * If a chain cannot be routed, all new edges and nodes are removed again and the exception is rethrown.
     * <br>
     * @param graph the underlying LayoutGraph.
     * @param edges the edges to be routed.
     * @param fn map from nodes to boolean used to build the chains.
     * @param fe acceptor that receives the chain label for each new edge, may be <code>null</code>.
     */
    public static void routeEdges(LayoutGraph graph, EdgeCursor edges, NodeMap fn, DataAcceptor fe) {
        graph.beginUpdate();

        try {
            routeEdgesInternal(graph, edges, fn, fe);
        }
        finally {
            graph.endUpdate();
        }
    }

    private static void routeEdgesInternal(LayoutGraph graph, EdgeCursor edges, NodeMap inputNodes, DataAcceptor edgeInfo) {
        NodeMap sourceCodes = graph.getDataProvider(SOURCE_ID_KEY);
        NodeMap targetCodes = graph.getDataProvider(TARGET_ID_KEY);

        Map idMap =
            sourceCodes instanceof DataAcceptor
                && targetCodes instanceof DataAcceptor
            ? new HashMap() : null;

        BusPathUtils.EdgeChain[] chains = BusPathUtils.buildChains(graph, edges, inputNodes);
        Map routePaths = new HashMap();

        // mark the nodes that existed before routing
        NodeDataMap chainNodes = graph.createNodeMap();

        // Every node present now is marked, so after a failure the unmarked nodes are exactly
        // those created by routing.
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            chainNodes.setBool(nc.node(), true);
        }

        GraphHider router = new GraphHider(graph);

        try {
            try {
                for (int index = 0; index < chains.length; index++) {
                    BusPathUtils.EdgeChain chain = chains[index];
                    // End positions are mapped to the chain's end nodes before the chain edges are
                    // hidden.
                    final Map chainEndNodes = mapEndpoints(graph, chain.edges());

                    // create segment graph for edge segments in current chain
                    SegmentGraphBuilder builder = new SegmentGraphBuilder();

                    for (EdgeCursor ecur = chain.edges(); ecur.ok(); ecur.next()) {
                        final Edge edge = ecur.edge();
                        PointDouble[] ednPoints =
                            BusPathUtils.normalizePath(graph.getPath(edge).toArray());

                        builder.addPath(ednPoints);
                        // The ends are fixed points, so pruning keeps them and GraphCopier can
                        // connect them to the end nodes.
                        builder.addFixedPoint(ednPoints[0]);
                        builder.addFixedPoint(ednPoints[ednPoints.length - 1]);

                        if (idMap != null) {
                            // End ids are keyed by position; GraphCopier looks them up at the ends
                            // of the copied edges.
                            idMap.put(ednPoints[0], sourceCodes.get(edge));
                            idMap.put(ednPoints[ednPoints.length - 1], targetCodes.get(edge));
                        }
                    }

                    // hide the edges of the chain
                    router.hide(chain.edges());

                    builder.buildGraph();

                    final GraphCopier ce = new GraphCopier();
                    final EdgeArray edgesOfSegmentGraph = ce.copyTemplate(graph, builder.graph, chainEndNodes, idMap);
                    // Kept per chain label so the edges can be removed again on failure.
                    routePaths.put(chain.label(), edgesOfSegmentGraph);

                    if (edgeInfo != null) {
                        for (EdgeCursor succPathEdge = edgesOfSegmentGraph.edges();
                             succPathEdge.ok();
                             succPathEdge.next()) {
                            edgeInfo.set(succPathEdge.edge(), chain.label());
                        }
                    }
                }

                // Hidden edges are not in the graph and cannot be removed, so they are shown again
                // first.
                router.unhideAll();

                // remove the original chain edges
                for (int index = 0; index < chains.length; index++) {
                    for (EdgeCursor ecur = chains[index].edges(); ecur.ok(); ecur.next()) {
                        graph.removeEdge(ecur.edge());
                    }
                }
            }
            catch (IllegalStateException e) {
                // remove all newly created edges again
                for (Iterator repIter = routePaths.values().iterator(); repIter.hasNext();) {
                    // New edges are removed before new nodes, because removing a node takes its
                    // edges with it.
                    for (EdgeCursor epe = ((EdgeArray) repIter.next()).edges(); epe.ok(); epe.next()) {
                        graph.removeEdge(epe.edge());
                    }
                }

                // remove the nodes that were created during routing
                for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                    if (!chainNodes.getBool(nc.node())) {
                        graph.removeNode(nc.node());
                    }
                }

                // Showing the original chain edges again restores the graph as it was before the
                // call; the exception is then passed on.
                router.unhideAll();

                throw e;
            }
        } finally {
            graph.disposeNodeMap(chainNodes);
        }
    }

    /**
     * Routes the internal edges of the given chain along a segment graph built from the given edges
     * and fixed segments.
     * @param chain the chain to be routed.
     * @param chainlessEdges edges whose paths are added to the segment graph.
     * @param permanentlyFixed collection of fixed line segments, may be <code>null</code>.
     * @return an EdgeArray containing the internal edges of the chain whose ends are not part of the segment graph
     * or could not be joined through it.
     * @see SegmentGraphBuilder
     */
    static EdgeArray createTemplateRoute(BusPathUtils.EdgeChain chain,
                                         EdgeArray chainlessEdges,
                                         Collection permanentlyFixed) {
        LayoutGraph lg = chain.graph();
        SegmentGraphBuilder builder = new SegmentGraphBuilder();

        // Permanently fixed segments carry the fixed flag, which makes them cheapest in the
        // spanning tree.
        if (permanentlyFixed != null) {
            final Iterator pcIt = permanentlyFixed.iterator();

            while (pcIt.hasNext()) {
                final LineSegment edge = (LineSegment) pcIt.next();
                builder.addOrthogonalSegment(edge.getFirstEndPoint(), edge.getSecondEndPoint(), true);
            }
        }

        for (EdgeCursor ecur = chainlessEdges.edges(); ecur.ok(); ecur.next()) {
            final Edge edge = ecur.edge();
            PointDouble[] ednPoints =
                BusPathUtils.normalizePath(lg.getPath(edge).toArray());

            builder.addPath(ednPoints);
        }

        // Ends of internal edges are fixed points, so they survive merging and pruning.
        for (EdgeCursor ecur = chain.internalEdges(); ecur.ok(); ecur.next()) {
            final Edge chainEdge = ecur.edge();
            final PointDouble yPos = chain.sourceEnd(chainEdge).getPosition();
            final PointDouble tPos = chain.targetEnd(chainEdge).getPosition();
            builder.addFixedPoint(yPos);
            builder.addFixedPoint(tPos);
        }

        builder.buildGraph();

        EdgeMap sourceMap = lg.createEdgeMap();
        EdgeMap targetMap = lg.createEdgeMap();
        EdgeArray selfloops = new EdgeArray();
        EdgeArray edgesForChain = new EdgeArray();

        for (EdgeCursor ecur = chain.internalEdges(); ecur.ok(); ecur.next()) {
            final Edge chainEdge = ecur.edge();
            final Node yPos = (Node) builder.nodeByPoint.get(
                    chain.sourceEnd(chainEdge).getPosition());
            final Node tPos = (Node) builder.nodeByPoint.get(
                    chain.targetEnd(chainEdge).getPosition());

            // An end without a node or without an in-edge cannot be mapped, and such edges are
            // returned unrouted. After removeSubtree the root is the only node without an in-edge.
            if (yPos == null || yPos.firstInEdge() == null || tPos == null
                    || tPos.firstInEdge() == null) {
                selfloops.add(chainEdge);
            } else {
                edgesForChain.add(chainEdge);
                // The in-edge points into the end node, as EdgeChainRouter expects.
                sourceMap.set(chainEdge, yPos.firstInEdge());
                targetMap.set(chainEdge, tPos.firstInEdge());
            }
        }

        final EdgeChainRouter edgeChainRouter0 = new EdgeChainRouter();
        // Unused segments become detours only when the chain has no ends.
        edgeChainRouter0.setNeedsRouting(chain.ends().size() == 0);
        edgeChainRouter0.routeChains(edgesForChain.edges(), builder.graph,
                                    sourceMap,
                                    targetMap);
        if (edgeChainRouter0.getInvalidEdges() != null) {
            selfloops.addAll(edgeChainRouter0.getInvalidEdges());
        }

        lg.disposeEdgeMap(sourceMap);
        lg.disposeEdgeMap(targetMap);

        return selfloops;
    }

    private static Map mapEndpoints(LayoutGraph graph, EdgeCursor edges) {
        Map endpoints = new HashMap();
        // The cursor is rewound first, since the caller may have consumed it. Ends at the same
        // position overwrite each other, and the last edge wins.
        for (edges.toFirst(); edges.ok(); edges.next()) {
            Edge edge = edges.edge();
            endpoints.put(BusPathUtils.copyPoint(graph.getSourcePointAbs(edge)), edge.source());
            endpoints.put(BusPathUtils.copyPoint(graph.getTargetPointAbs(edge)), edge.target());
        }

        return endpoints;
    }

    /**
     * Builds one node per marked node, one per unmarked edge end and one per bend, chained by
     * edges along each path.
     */
    private static LayoutGraph buildSegmentGraph(LayoutGraph inputGraph,
                                                 NodeMap nodeTypes,
                                                 DataAcceptor laneIds) {
        LayoutGraph outputGraph = new DefaultLayoutGraph();
        NodeDataMap nodeMap = inputGraph.createNodeMap();

        YDimension dummyPos = new YDimension(10.0, 10.0);

        for (NodeCursor nc = inputGraph.nodes(); nc.ok(); nc.next()) {
            Node node = nc.node();

            if (!nodeTypes.getBool(node)) {
                continue;
            }

            // Marked nodes keep their size and location, so all edges ending there share one node.
            Node newNode = outputGraph.createNode();
            outputGraph.setSize(newNode, inputGraph.getSize(node));
            outputGraph.setLocation(newNode, inputGraph.getLocation(node));
            nodeMap.set(node, newNode);
        }

        for (EdgeCursor ec = inputGraph.edges();
             ec.ok();
             ec.next()) {
            Edge edge = ec.edge();

            Node sourceOfNode;

            if (nodeTypes.getBool(edge.source())) {
                // node already added
                sourceOfNode = (Node) nodeMap.get(edge.source());
            } else {
                // every other end point gets a node of its own
                sourceOfNode = outputGraph.createNode();
                outputGraph.setSize(sourceOfNode, dummyPos);
                outputGraph.setCenter(sourceOfNode, BusPathUtils.copyPoint(inputGraph.getSourcePointAbs(edge)));
            }

            Node tgtToNode;

            if (nodeTypes.getBool(edge.target())) {
                tgtToNode = (Node) nodeMap.get(edge.target());
            } else {
                tgtToNode = outputGraph.createNode();
                outputGraph.setSize(tgtToNode, dummyPos);
                outputGraph.setCenter(tgtToNode, BusPathUtils.copyPoint(inputGraph.getTargetPointAbs(edge)));
            }

            PointDouble[] ednPoints = inputGraph.getPath(edge).toArray();
            EdgeArray edgeArray = new EdgeArray();

            Node lastNode = sourceOfNode;

            // Path points from the second to the next-to-last are bends; the first and last are
            // the ends already created.
            for (int i = 1; i < ednPoints.length - 1; i++) {
                Node current = outputGraph.createNode();
                outputGraph.setSize(current, dummyPos);
                outputGraph.setCenter(current, BusPathUtils.copyPoint(ednPoints[i]));
                edgeArray.add(outputGraph.createEdge(lastNode, current));
                lastNode = current;
            }
            edgeArray.add(outputGraph.createEdge(lastNode, tgtToNode));

            // map the edge to the segment at its end that is not a bus node
            if (!nodeTypes.getBool(edge.source())) {
                Edge first = edgeArray.firstEdge();
                // Reversed so the mapped edge points into the unmarked end, like the last edge at
                // a target end; EdgeChainRouter takes target() as the end node. If both ends are
                // unmarked, the source end is mapped; if both are marked, nothing is.
                outputGraph.reverseEdge(first);
                laneIds.set(edge, first);
            } else if (!nodeTypes.getBool(edge.target())) {
                laneIds.set(edge, edgeArray.lastEdge());
            }
        }

        inputGraph.disposeNodeMap(nodeMap);
        return outputGraph;
    }

    /**
     * Ordered set with constant-time removal: the map holds each element's cell in the queue. New
     * elements go to the front, so iterator2().next() yields the latest registered element still
     * present; duplicates are ignored.
     */
    private static class NodeRegistry {
        final Map nodeMap = new HashMap();
        final NodeQueue nodeList = new NodeQueue();

        NodeRegistry() {
        }

        void clear() {
            nodeMap.clear();
            nodeList.clear();
        }

        void register(Object node) {
            if (!nodeMap.containsKey(node)) {
                ListCell queueCell = nodeList.addFirst(node);
                nodeMap.put(node, queueCell);
            }
        }

        void unregister(Object node) {
            if (nodeMap.containsKey(node)) {
                ListCell listCell =
                    (ListCell) nodeMap.remove(node);

                nodeList.removeCell(listCell);
            }
        }

        Iterator iterator2() {
            return nodeList.iterator();
        }

        boolean isEmpty2() {
            return nodeMap.isEmpty();
        }
    }

    /**
     * Copies a segment graph template into a layout graph. In this class sourceGraph receives the
     * copies and targetGraph is the template.
     */
    private static class GraphCopier {
        private LayoutGraph targetGraph;
        private LayoutGraph sourceGraph;
        /**
         * Mapping from positions to the existing end nodes in the source graph.
         */
        private Map nodeMapping;
        /**
         * Mapping from positions to the nodes created in the source graph.
         */
        private final Map nodeCopies = new HashMap();
        /*
         * Contains all edges that have been created
         */
        private EdgeArray copiedEdges;
        private NodeDataMap markedNodes;
        private DataMap labelMap;

        private void initialize(LayoutGraph sourceGraph, LayoutGraph targetGraph, Map nodeMapping) {
            this.targetGraph = targetGraph;
            this.sourceGraph = sourceGraph;
            this.nodeMapping = nodeMapping;
            // A fresh array per call, so the array returned by copyTemplate is not refilled by a
            // later call.
            copiedEdges = new EdgeArray();
            markedNodes = sourceGraph.createNodeMap();
            labelMap = null;
        }

        private void reset() {
            nodeCopies.clear();
            // markedNodes belongs to sourceGraph and is disposed before that reference is cleared.
            sourceGraph.disposeNodeMap(markedNodes);

            labelMap = null;
            targetGraph = null;
            sourceGraph = null;
            nodeMapping = null;
        }

        /**
         * Copies the edges of <code>targetGraph</code> into <code>sourceGraph</code>.
         * @return the edges created in <code>sourceGraph</code>.
         */
        EdgeArray copyTemplate(LayoutGraph sourceGraph, LayoutGraph targetGraph, Map nodeMapping, Map idMap) {
            initialize(sourceGraph, targetGraph, nodeMapping);

            final DataAcceptor ids;
            final DataAcceptor lds;

            if (this.sourceGraph.getDataProvider(SOURCE_ID_KEY) instanceof DataAcceptor
                && this.sourceGraph.getDataProvider(TARGET_ID_KEY) instanceof DataAcceptor) {
                ids = (DataAcceptor) this.sourceGraph.getDataProvider(SOURCE_ID_KEY);
                lds = (DataAcceptor) this.sourceGraph.getDataProvider(TARGET_ID_KEY);
            } else {
                ids = null;
                lds = null;
            }

            for (EdgeCursor ecur = targetGraph.edges();
                 ecur.ok();
                 ecur.next()) {
                final Edge targetEdge = ecur.edge();
                final Node ySrc = mapOriginalNode(targetEdge.source());
                final Node ySrc2 = mapOriginalNode(targetEdge.target());
                final Edge newEdge = sourceGraph.createEdge(ySrc, ySrc2);

                copiedEdges.add(newEdge);

                // set endpoints
                if (markedNodes.getBool(ySrc)) {
                    PointDouble position = targetGraph.getCenter(targetEdge.source());
                    sourceGraph.setSourcePointAbs(newEdge, position);

                    if (idMap != null && ids != null) {
                        ids.set(newEdge, idMap.get(position));
                    }
                }

                if (markedNodes.getBool(ySrc2)) {
                    PointDouble position = targetGraph.getCenter(targetEdge.target());
                    sourceGraph.setTargetPointAbs(newEdge, position);

                    if (idMap != null && lds != null) {
                        lds.set(newEdge, idMap.get(position));
                    }
                }
            }

            reset();
            return copiedEdges;
        }

        /**
         * A template node at the position of an existing chain end maps to that end only if it has
         * degree one. A template node of higher degree at such a position gets a copy plus an
         * extra edge to the real end node, whose target port is set at that position. The copy is
         * cached, so the extra edge is created once per position.
         */
        private Node mapOriginalNode(Node targetNode) {
            final PointDouble position = targetGraph.getCenter(targetNode);

            if (nodeMapping != null && nodeMapping.containsKey(position)) {
                if (targetNode.degree() == 1) {
                    // end node is mapped to the existing node
                    final Node result = (Node) nodeMapping.get(position);
                    // Marked nodes later get the exact template position as the port of each new
                    // edge and, if available, the end id from idMap.
                    markedNodes.setBool(result, true);
                    return result;
                } else {
                    if (nodeCopies.containsKey(position)) {
                        return (Node) nodeCopies.get(position);
                    }

                    // introduce new node for interior node of a chain
                    final Node interiorEndCopy = createCopyNode(targetNode);

                    final Node realEndNode = (Node) nodeMapping.get(position);

                    Edge newFixedEdge = sourceGraph.createEdge(interiorEndCopy, realEndNode);

                    sourceGraph.setTargetPointAbs(newFixedEdge, position);

                    // add new Edge
                    copiedEdges.add(newFixedEdge);

                    return interiorEndCopy;
                }
            }

            return createCopyNode(targetNode);
        }

        private Node createCopyNode(Node targetNode) {
            final PointDouble position = targetGraph.getCenter(targetNode);

            // One copy per position, so template nodes at equal centers merge.
            if (nodeCopies.containsKey(position)) {
                return (Node) nodeCopies.get(position);
            } else {
                Node result = sourceGraph.createNode();

                sourceGraph.setCenter(result, position);
                nodeCopies.put(position, result);
                return result;
            }
        }
    }

    /**
     * Builds a graph of orthogonal line segments.
     * <p>
     * Line segments are added by using one of the <code>addPath</code>, <code>addSegment</code> or <code>addOrthogonalSegment</code> methods.
     * Segments on the same sweep line are merged where they overlap or touch.
     * After all line segments have been added, {@link #buildGraph()} has to be called.
     * </p>
     */
    static class SegmentGraphBuilder {
        /**
         * Graph containing the line segments.
         */
        private final LayoutGraph graph = new DefaultLayoutGraph();

        /**
         * Map from points to nodes.
         */
        private final Map nodeByPoint;

        /**
         * Sweep events of horizontal segments.
         * The key for this map is a double containing the y-position of the data.
         * A value consists of a list of sweep events.
         */
        private final Map horizontalSweeps = new HashMap();

        /**
         * Sweep events of vertical segments.
         * The key for this map is a double containing the x-position of the data.
         * A value consists of a list of sweep events.
         */
        private final Map verticalSweeps = new HashMap();

        /**
         * EdgeMap that indicates for each edge if it belongs to a fixed segment.
         */
        private final EdgeMap edgeFlags;

        /**
         * Points that are fixed and should therefore not be removed.
         */
        private final Set fixedPoints;

        /**
         * Instantiates an empty SegmentGraphBuilder.
         */
        SegmentGraphBuilder() {
            nodeByPoint = new HashMap();
            edgeFlags = GraphFactory.createEdgeMap();
            fixedPoints = new HashSet();
        }

        /**
         * Processes the sweep events of all sweep lines, then splits crossing segments and merges collinear segments.
         *
         * @see #addPath
         */
        void processAllSweeps() {
            // The loop body is empty; processEvents runs in the update clause for each sweep line.
            for (Iterator iter = horizontalSweeps.values().iterator();
                 iter.hasNext();
                 processEvents((List) iter.next())) {
                ;
            }

            for (Iterator iter = verticalSweeps.values().iterator();
                 iter.hasNext();
                 processEvents((List) iter.next())) {
                ;
            }

            // Crossings are split only after all lines are processed, since they need edges of
            // both orientations. Merging comes last, so it also sees nodes created by splitting.
            splitCrossings();
            mergeDegreeTwoNodes();
        }

        /**
         * Builds the graph from all line segments added until now.
         */
        void buildGraph() {
            // Order matters: the sweeps create the segment graph, the spanning tree removes cycles
            // and their dead ends, isolated nodes go, pruning drops remaining unfixed leaves, and
            // removeSubtree finally orients the tree from a branch node.
            processAllSweeps();
            applyMinimumSpanningTree();

            removeIsolatedNodes();

            ensurePlaceholderEdge();

            pruneLeaves();
            removeSubtree(1, null);
        }

        /**
         * Returns the LayoutGraph created by this SegmentGraphBuilder.
         */
        LayoutGraph getGraph() {
            return graph;
        }

        /**
         * Adds a fixed point to this SegmentGraphBuilder.
         * These points must never be removed.
         */
        void addFixedPoint(PointDouble point) {
            fixedPoints.add(point);
        }

        /**
         * Adds the line segments described by consecutive points in the given array to this SegmentGraphBuilder.
         * <br>
         * @see #addSegment
         */
        void addPath(PointDouble[] path) {
            // An empty path adds nothing, and neither does a single point, since the loop starts
            // at the second point.
            if (path.length < 1) {
                return;
            }

            PointDouble lastPoint = path[0];

            for (int i = 1; i < path.length; i++) {
                addSegment(lastPoint, path[i]);
                lastPoint = path[i];
            }
        }

        /**
         * Adds a line segment described by two points to this SegmentGraphBuilder.
         * The line segment has to be vertical or horizontal.
         */
        void addSegment(PointDouble sourcePoint, PointDouble targetPoint) {
            addOrthogonalSegment(sourcePoint, targetPoint, false);
        }

        /**
         * Adds an orthogonal (vertical or horizontal) line segment described by two points to this SegmentGraphBuilder.
         * <br>
         * @param sourcePoint coordinates of the source end point of the line segment.
         * @param targetPoint coordinates of the target end point of the line segment.
         * @param fixed if <code>true</code> the segment is marked as fixed.
         * <br>
         * @see #addSegment
         */
        void addOrthogonalSegment(PointDouble sourcePoint, PointDouble targetPoint, boolean fixed) {
            // Both tests use BusPathUtils.nearlyEqual, so a segment whose ends differ only
            // slightly in y still counts as horizontal.
            final boolean horizontal =
                BusPathUtils.nearlyEqual(sourcePoint.getY(), targetPoint.getY());

            final boolean vertical =
                BusPathUtils.nearlyEqual(sourcePoint.getX(), targetPoint.getX());

            if (horizontal && vertical) {
                // if same point ignore it
                return;
            }

            // A diagonal segment cannot be placed on a sweep line. In routeEdges this exception
            // undoes the routing of all chains.
            if (!horizontal && !vertical) {
                throw new IllegalStateException(
                        "Segment is not orthogonal: " + sourcePoint + " "
                        + targetPoint);
            }

            // The start event gets the smaller coordinate, so processEvents sees a start before
            // its end. The point events carry the opposite orientation, so they land on the
            // perpendicular line through each end and split any segment running through that line
            // at the end point, which gives T-junctions a node.
            final PointDouble[] orderedPoints =
                orderPair(sourcePoint, targetPoint, horizontal);

            // add point events on the crossing sweep lines
            addSweepEvent(new SweepEvent(orderedPoints[0], !horizontal));
            addSweepEvent(new SweepEvent(orderedPoints[1], !horizontal));

            // add start and end events
            addSweepEvent(
                new SweepEvent(
                    orderedPoints[0],
                    orderedPoints[1],
                    SweepEvent.START_EVENT, horizontal, fixed));

            addSweepEvent(
                new SweepEvent(
                    orderedPoints[1],
                    orderedPoints[0],
                    SweepEvent.END_EVENT, horizontal, fixed));
        }

        /**
         * Inserts the sweep event to the list of its sweep line.
         */
        private void addSweepEvent(SweepEvent event) {
            List eventList;

            // Lines are keyed by the exact coordinate, so two lines that are only nearly equal get
            // separate event lists and are never merged.
            final Double key =
                new Double(event.isHorizontal() ? event.getPoint().getY() : event.getPoint().getX());

            if (event.isHorizontal()) {
                if (!horizontalSweeps.containsKey(key)) {
                    eventList = new NodeQueue();
                    horizontalSweeps.put(key, eventList);
                } else {
                    eventList = (List) horizontalSweeps.get(key);
                }
            } else {
                if (!verticalSweeps.containsKey(key)) {
                    eventList = new NodeQueue();
                    verticalSweeps.put(key, eventList);
                } else {
                    eventList = (List) verticalSweeps.get(key);
                }
            }

            eventList.add(event);
        }

        /**
         * Returns the chain endpoints of both orientations.
         */
        private List collectAllSweepEvents() {
            final List sweepEvents = new NodeQueue();
            sweepEvents.addAll(collectSweepEvents(true));
            sweepEvents.addAll(collectSweepEvents(false));
            return sweepEvents;
        }

        /**
         * Returns one ChainEndpoint per chain found from the sorted node centers; holder skips
         * nodes on a chain already reported.
         */
        List collectSweepEvents(boolean sameX) {
            final List inputNodes = new NodeQueue();

            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                inputNodes.add(graph.getCenter(nc.node()));
            }

            Collections.sort(inputNodes);

            final List resultNow = new NodeQueue();

            final NodeDataMap holder = graph.createNodeMap();

            for (Iterator iter = inputNodes.iterator(); iter.hasNext();) {
                final Object point = iter.next();
                final Node yNow = getOrCreateNode((PointDouble) point);

                if (holder.getBool(yNow)) {
                    continue;
                }

                BusPathUtils.ChainEndpoint chainEnd = BusPathUtils.ChainEndpoint.forNode(graph, yNow, sameX);

                if (chainEnd.chain().isEmpty()) {
                    continue;
                }

                resultNow.add(chainEnd);

                for (EdgeCursor ec = chainEnd.chain().edges(); ec.ok(); ec.next()) {
                    holder.setBool(ec.edge().source(), true);
                    holder.setBool(ec.edge().target(), true);
                }
            }

            graph.disposeNodeMap(holder);
            return resultNow;
        }

        /**
         * Nodes are shared by equal PointDouble keys, so segments meeting at exactly the same
         * coordinates share one node; nearly equal points do not.
         */
        private Node getOrCreateNode(PointDouble point) {
            if (nodeByPoint.containsKey(point)) {
                return (Node) nodeByPoint.get(point);
            }

            final Node result = graph.createNode();
            graph.setSize(result, 10.0, 10.0);
            graph.setCenter(result, point.getX(), point.getY());
            nodeByPoint.put(point, result);

            return result;
        }

        /**
         * Connects consecutive points by edges, reusing the node at each point. Repeated
         * consecutive nodes are skipped; fewer than two points give no edge.
         */
        private Edge[] createSegmentEdges(List sequence) {
            if (sequence.size() < 2) {
                return new Edge[0];
            }

            Node lastNode = null;
            final List result = new NodeQueue();

            for (Iterator iter = sequence.iterator(); iter.hasNext();) {
                final PointDouble point = (PointDouble) iter.next();
                final Node current = getOrCreateNode(point);

                if (lastNode != null && !current.equals(lastNode)) {
                    result.add(graph.createEdge(lastNode, current));
                }

                if (lastNode == null || !current.equals(lastNode)) {
                    lastNode = current;
                }
            }

            return (Edge[])
                result.toArray(new Edge[result.size()]);
        }

        private void processEvents(List events) {
            // Sorting puts START before POINT before END at equal coordinates, so a segment that
            // starts where another ends keeps the run open. Example: [0,5] and [5,9] on one line
            // give the events 0S, 5S, 5E, 9E; the stack goes 1, 2, 1, 0, and the single sequence
            // 0, 5, 9 yields two edges.
            Collections.sort(events);

            int stack = 0;
            // number of currently open fixed segments
            int unfixedStack = 0;

            NodeQueue lastSequence = new NodeQueue();
            NodeQueue edgeFlagsNow = new NodeQueue();

            // iterate through list of sweep events
            for (Iterator iter = events.iterator(); iter.hasNext();) {
                final SweepEvent currentEvent = (SweepEvent) iter.next();

                switch (currentEvent.getType()) {
                    case SweepEvent.START_EVENT:

                        if (currentEvent.isFixed()) {
                            unfixedStack++;
                        }

                        // if the point is not already part of the sequence add it,
                        // otherwise update the flag of the last point
                        if (lastSequence.isEmpty()
                                || !currentEvent.getPoint().equals(
                                        lastSequence.last())) {
                            lastSequence.add(currentEvent.getPoint());
                            // Each point carries the flag of the edge that starts at it; the flag
                            // is true while at least one fixed segment is open.
                            edgeFlagsNow.add(unfixedStack > 0 ? Boolean.TRUE : Boolean.FALSE);
                        } else {
                            // A second start at the same point keeps one point and ORs the flags,
                            // so a fixed segment starting there marks the following edge.
                            final Boolean now = (Boolean) edgeFlagsNow.last();
                            edgeFlagsNow.lastCell().setInfo(now.booleanValue() || unfixedStack > 0 ? Boolean.TRUE : Boolean.FALSE);
                        }

                        stack++;
                        break;

                    case SweepEvent.END_EVENT:
                        if (lastSequence.isEmpty()
                                || !currentEvent.getPoint().equals(lastSequence.last())) {
                            lastSequence.add(currentEvent.getPoint());
                            edgeFlagsNow.add(unfixedStack > 0 ? Boolean.TRUE : Boolean.FALSE);
                        }

                        // all open segments are closed, so the sequence is complete
                        if (--stack == 0) {
                            final Edge[] edgeSequence = createSegmentEdges(lastSequence);
                            int index = 0;

                            // Edge i gets the flag of point i. There is one flag more than there
                            // are edges, so the last flag is ignored.
                            for (YCursor cur = edgeFlagsNow.cursor();
                                 cur.ok() && index < edgeSequence.length;
                                 cur.next()) {
                                final Boolean dummy = (Boolean) cur.current();
                                edgeFlags.setBool(edgeSequence[index++], dummy.booleanValue());
                            }

                            lastSequence.clear();
                            edgeFlagsNow.clear();
                        } else if (stack < 0) {
                            throw new IllegalStateException("Event list contains too many end events.");
                        }

                        // The fixed count drops only after the point was added, so an edge leaving
                        // this point in a continuing run still counts the closing fixed segment.
                        if (currentEvent.isFixed()) {
                            unfixedStack--;
                        }

                        break;

                    default:
                        // point events only extend a running sequence
                        if (!lastSequence.isEmpty()
                                && !currentEvent.getPoint().equals(lastSequence.last())) {
                            lastSequence.add(currentEvent.getPoint());
                            edgeFlagsNow.add(unfixedStack > 0 ? Boolean.TRUE : Boolean.FALSE);
                        }

                        break;
                }
            }

            if (stack > 0) {
                throw new IllegalStateException("Event list contains too many start events.");
            }
        }

        /**
         * Splits all line segments at the points where other segments cross them.
         */
        private void splitCrossings() {
            final NodeQueue crossingEdges = new NodeQueue();

            // create edge segment infos for all edges
            for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
                crossingEdges.add(new EdgeSegmentInfo(ec.edge()));
            }

            // Only pairs with overlapping boxes are tested; BusPathUtils.intersect decides the
            // actual crossing point, which is added to both segments.
            BoxIntersections.find(
                crossingEdges,
                new BoxIntersections.Handler() {
                    public void intersecting(Object o0, Object o1) {
                        final EdgeSegmentInfo eSi0 = (EdgeSegmentInfo) o0;
                        final EdgeSegmentInfo eSi1 = (EdgeSegmentInfo) o1;

                        final Point2D intersect =
                                BusPathUtils.intersect(eSi0.getLine(), eSi1.getLine(), true);

                        if (intersect != null) {
                            final PointDouble intersectionPoint = new PointDouble(intersect.getX(), intersect.getY());
                            eSi0.addBend(intersectionPoint);
                            eSi1.addBend(intersectionPoint);
                        }
                    }
                });

            for (YCursor cur = crossingEdges.cursor(); cur.ok(); cur.next()) {
                final EdgeSegmentInfo esi = (EdgeSegmentInfo) cur.current();
                final NodeQueue endPoints = esi.getEndpoints();

                // Only segments with a crossing point besides their two ends are split.
                // getEndpoints returns the points sorted, so the pieces follow the segment in
                // order, and nodes at shared points are reused, which joins crossing segments.
                if (endPoints.size() > 2) {
                    final Edge[] segments = createSegmentEdges(endPoints);

                    if (edgeFlags.getBool(esi.getEdge())) {
                        // the new segments inherit the flag
                        for (int i = 0; i < segments.length; i++) {
                            edgeFlags.setBool(segments[i], true);
                        }
                    }

                    // the original edge takes the place of the first segment
                    graph.changeEdge(esi.getEdge(), segments[0].source(), segments[0].target());
                    // Removing the duplicate piece keeps the original edge object, with its flag,
                    // in the graph.
                    graph.removeEdge(segments[0]);
                }
            }
        }

        /**
         * Merges the two edges at every node of degree two that is not fixed, if the three nodes are collinear.
         * The node is removed afterwards.
         */
        private void mergeDegreeTwoNodes() {
            // Iterates over a copy, since nodes are removed while looping.
            NodeCursor nc = new NodeList(graph.nodes()).nodes();

            while (nc.ok()) {
                final Node node = nc.node();

                if (node.degree() == 2
                        && !fixedPoints.contains(graph.getCenter(node))) {
                    final EdgeArray possibleMerges =
                        new EdgeArray(node.edges());

                    final Edge edge = possibleMerges.firstEdge();
                    final Edge edge2 = possibleMerges.lastEdge();

                    if (GeomUtil.isCollinear(
                            graph.getCenter(edge.opposite(node)),
                            graph.getCenter(edge2.opposite(node)),
                            graph.getCenter(node))) {
                        // The first edge is redirected to the far end of the second, keeping its
                        // direction; then the second edge and the node go.
                        if (edge.source().equals(node)) {
                            graph.changeEdge(edge, possibleMerges.lastEdge().opposite(node), edge.target());
                        } else {
                            graph.changeEdge(edge, edge.source(), possibleMerges.lastEdge().opposite(node));
                        }

                        graph.removeEdge(edge2);
                        graph.removeNode(node);
                        nodeByPoint.remove(BusPathUtils.copyPoint(graph.getCenter(node)));
                    }
                }

                nc.next();
            }
        }

        /**
         * Removes all nodes of degree zero from this graph.
         */
        private void removeIsolatedNodes() {
            NodeCursor nc = null;
            final NodeList isolatedNodes = new NodeList();
            final NodeList hierarchyNodes = new NodeList(graph.nodes());

            nc = hierarchyNodes.nodes();

            while (nc.ok()) {
                if (nc.node().degree() == 0) {
                    isolatedNodes.add(nc.node());
                }
                nc.next();
            }

            nc = isolatedNodes.nodes();

            while (nc.ok()) {
                graph.removeNode(nc.node());
                nc.next();
            }
        }

        /**
         * If the graph contains exactly one edge, that edge is replaced by two edges
         * from a new node at the middle of the edge to its end nodes.
         */
        private void ensurePlaceholderEdge() {
            if (graph.edgeCount() != 1) {
                return;
            }

            // A single edge is split at its midpoint, so the graph gets a node of degree two that
            // findBranchNode can use as root.
            final Edge placeEdge = graph.firstEdge();
            graph.removeEdge(placeEdge);
            final Node placeNode = graph.createNode();
            graph.setCenter(placeNode,
                     PointDouble.midPoint(graph.getCenter(placeEdge.source()),
                                          graph.getCenter(placeEdge.target())));

            graph.createEdge(placeNode, placeEdge.source());
            graph.createEdge(placeNode, placeEdge.target());
        }

        /**
         * Repeatedly removes nodes of degree at most one that do not lie on fixed points.
         */
        private void pruneLeaves() {
            // Priorities track the remaining degree without removing anything yet. Nodes on fixed
            // points are never queued, so they are never removed, and a path between two fixed
            // points keeps degree two along its interior.
            final IntNodePriorityQueue sumGraph = new IntNodePriorityQueue(graph);

            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                final Node node = nc.node();

                if (!fixedPoints.contains(BusPathUtils.copyPoint(graph.getCenter(node)))) {
                    sumGraph.add(node, node.degree());
                }
            }

            // collect all leaves
            final NodeList current = new NodeList();

            // Removing a leaf lowers its neighbours' degrees, so pruning cascades along dead-end
            // branches. Example: fixed F, then a, then b, with a and b unfixed: b leaves first,
            // then a drops to degree one and leaves too.
            while (!sumGraph.isEmpty() && sumGraph.getMinPriority() <= 1) {
                final Node possibleLeave = sumGraph.removeMin();

                for (NodeCursor nc = possibleLeave.neighbors(); nc.ok(); nc.next()) {
                    // decrease degree for neighbour of leaf
                    final Node node = nc.node();

                    if (sumGraph.contains(node)) {
                        sumGraph.changePriority(
                            node,
                            sumGraph.getPriority(node) - 1);
                    }
                }

                current.add(possibleLeave);
            }

            // Removal waits until the queue is done, so degrees come from the priorities and not
            // from the graph.
            for (NodeCursor nc = current.nodes(); nc.ok(); nc.next()) {
                graph.removeNode(nc.node());
            }
        }

        /**
         * Assigns each chain edge the cost of its ChainEndpoint. With sameX set, edges of fixed
         * segments get NaN, which CostOffsetMapper reads as 0, below every other cost, so the
         * minimum spanning tree takes them first.
         */
        private CostOffsetMapper createCostMapper(boolean sameX) {
            CostOffsetMapper result = new CostOffsetMapper(graph.createEdgeMap(), 1.0);

            for (Iterator iter = collectAllSweepEvents().iterator();
                 iter.hasNext();) {
                final BusPathUtils.ChainEndpoint chainNodeHolder = (BusPathUtils.ChainEndpoint) iter.next();
                for (EdgeCursor ec = chainNodeHolder.chain().edges();
                     ec.ok();
                     ec.next()) {
                    if (sameX && edgeFlags.getBool(ec.edge())) {
                        result.setDouble(ec.edge(), Double.NaN);
                    } else {
                        result.setDouble(ec.edge(), chainNodeHolder.cost());
                    }
                }
            }

            return result;
        }

        /**
         * Reverses the edges at the root, except <code>parent</code>, so that they point away from it,
         * and continues with the targets of the outgoing edges.
         */
        private void removeSubtree(int depth, Edge parent) {
            final Node root =
                parent == null ? findBranchNode() : parent.target();
            if (root == null) {
                return;
            }

            // The in-edges are copied first, since reversing changes the list being walked.
            for (EdgeCursor alternatives = new EdgeArray(root.inEdges()).edges();
                 alternatives.ok();
                 alternatives.next()) {
                if (!alternatives.edge().equals(parent)) {
                    graph.reverseEdge(alternatives.edge());
                }
            }

            for (EdgeCursor alternatives = root.outEdges();
                 alternatives.ok();
                 alternatives.next()) {
                removeSubtree(depth + 1, alternatives.edge());
            }
        }

        /**
         * Returns the last node with degree greater than one that does not lie on a fixed point, or
         * the first such node on a fixed point if there is none.
         */
        private Node findBranchNode() {
            Node branchNode = null;

            for (NodeCursor firstNc = graph.nodes();
                 firstNc.ok();
                 firstNc.next()) {
                final Node candidateNode = firstNc.node();

                if (candidateNode.degree() > 1 && (branchNode == null || !fixedPoints.contains(graph.getCenter(candidateNode)))) {
                    branchNode = candidateNode;
                }
            }

            return branchNode;
        }

        /**
         * Builds a minimum spanning tree of the graph and removes all edges that are not part of it.
         * Edges that lead to new leaves which do not lie on fixed points are removed as well.
         */
        private void applyMinimumSpanningTree() {
            final CostOffsetMapper edgeCosts = createCostMapper(true);

            // compute spanning tree
            final EdgeArray treeArray =
                SpanningTrees.minimum(graph, edgeCosts);

            final EdgeMap treeEdges = graph.createEdgeMap();
            BusPathUtils.markTreeEdges(treeEdges, treeArray);

            final EdgeArray edgesToDegOne = new EdgeArray();

            for (EdgeCursor ec = graph.edges();
                 ec.ok();
                 ec.next()) {
                if (!treeEdges.getBool(ec.edge())) {
                    edgesToDegOne.add(ec.edge());
                }
            }

            // Removal cascades: an end that drops to degree one and is not fixed loses its last
            // edge in turn, so dead ends left by cycle removal vanish. Fixed points stop the
            // cascade.
            while (!edgesToDegOne.isEmpty()) {
                final Edge edge = edgesToDegOne.popEdge();

                graph.removeEdge(edge);

                // an unfixed end node that became a leaf loses its remaining edge as well
                final Node[] nodes = {
                    edge.source(), edge.target()
                };

                for (int i = 0; i < nodes.length; i++) {
                    if (nodes[i].degree() == 1
                            && !fixedPoints.contains(graph.getCenter(nodes[i]))) {
                        edgesToDegOne.addLast(
                            nodes[i].firstInEdge() != null
                            ? nodes[i].firstInEdge() : nodes[i].firstOutEdge());
                    }
                }
            }

            // The cost delegate is an edge map of this graph and is released here.
            graph.disposeEdgeMap((EdgeMap) edgeCosts.getDelegate());
            graph.disposeEdgeMap(treeEdges);
        }

        private void computeEdgeCosts() {
            final CostOffsetMapper edgeCosts = createCostMapper(true);

            // compute spanning tree
            final EdgeArray treeEdges =
                SpanningTrees.minimum(graph, edgeCosts);

            final EdgeMap treeFlags = graph.createEdgeMap();
            BusPathUtils.markTreeEdges(treeFlags, treeEdges);

            // number of tree edges at each node
            final NodeDataMap leaveLoad = graph.createNodeMap();

            for (EdgeCursor ec = treeEdges.edges();
                 ec.ok();
                 ec.next()) {
                final Edge edge = ec.edge();
                leaveLoad.setInt(edge.source(), leaveLoad.getInt(edge.source()) + 1);
                leaveLoad.setInt(edge.target(), leaveLoad.getInt(edge.target()) + 1);
            }

            final NodeList looseLeaves = new NodeList();

            for (NodeCursor nc = graph.nodes();
                 nc.ok();
                 nc.next()) {
                final Node node = nc.node();
                final int numOfLeaves = leaveLoad.getInt(node);

                if (numOfLeaves == 1 && node.degree() > 1) {
                    looseLeaves.add(node);
                }
            }

            while (!(looseLeaves.isEmpty())) {
                final Node leaf = looseLeaves.popNode();
                Edge replaceEdge = null;

                for (EdgeCursor ec = leaf.edges();
                     ec.ok();
                     ec.next()) {
                    replaceEdge = ec.edge();

                    if (treeFlags.getBool(replaceEdge)) {
                        break;
                    }
                }

                if (replaceEdge == null) {
                    throw new IllegalStateException(
                        "Node without MST edge found: " + replaceEdge);
                }

                treeFlags.setBool(replaceEdge, false);
                final Node knot = replaceEdge.opposite(leaf);
                leaveLoad.setInt(knot, leaveLoad.getInt(knot) - 1);

                if (leaveLoad.getInt(knot) == 1) {
                    looseLeaves.addLast(knot);
                }
            }

            DataMap debugMapping =
                (DataMap) graph.getDataProvider("y.layout.router.BusRouter.DEBUG_INFO_DPKEY");

            for (EdgeCursor ec = graph.edges();
                 ec.ok();
                 ec.next()) {
                final Edge edge = ec.edge();
                String prefix = debugMapping.get(edge) == null ? ""
                        : debugMapping.get(edge) + " ";

                if (treeFlags.getBool(edge)) {
                    prefix += "tree ";
                }

                debugMapping.set(edge, prefix + "cost=" + edgeCosts.getDouble(edge));
            }

            graph.disposeNodeMap(leaveLoad);
            graph.disposeEdgeMap((EdgeMap) edgeCosts.getDelegate());
            graph.disposeEdgeMap(treeFlags);
        }
    }

    /**
     * Routes edges along a tree-shaped segment graph, sourceGraph. For each edge, sourceMapping
     * and targetMapping give the segment graph edges whose targets are its two end nodes, and the
     * route is the tree path between them. Segments used by no route may then be attached to
     * routed edges as detours.
     */
    static class EdgeChainRouter {
        private LayoutGraph graph;
        private LayoutGraph sourceGraph;
        private NodeMap nodeFilter;

        private Map nodeLookup;
        private Map pointToEdge;
        private NodeRegistry pendingEdges;
        private NodeDataMap levels;

        private EdgeArray invalidEdges;
        private boolean needsRouting = true;
        private NodeDataMap parentEdges;
        private NodeMap sourceMapping;
        private NodeMap targetMapping;

        boolean isNeedsRouting() {
            return needsRouting;
        }

        void setNeedsRouting(boolean needsRouting) {
            this.needsRouting = needsRouting;
        }

        EdgeArray getInvalidEdges() {
            return invalidEdges;
        }

        void routeChains(EdgeCursor edges, LayoutGraph sourceGraph, NodeMap sourceMapping, NodeMap targetMapping) {
            if (edges.size() == 0) {
                return;
            }

            edges.toFirst();

            if (edges.edge().getGraph() instanceof LayoutGraph) {
                this.graph = (LayoutGraph) edges.edge().getGraph();
            } else {
                throw new IllegalStateException("Edges must be part of a LayoutGraph.");
            }

            this.sourceGraph = sourceGraph;
            this.sourceMapping = sourceMapping;
            this.targetMapping = targetMapping;

            initialize();

            // Levels must exist before any path is searched. Every segment starts pending, and
            // routing unregisters the segments it uses.
            assignLevels();

            for (EdgeCursor ec = sourceGraph.edges();
                 ec.ok();
                 ec.next()) {
                pendingEdges.register(ec.edge());
            }

            for (edges.toFirst(); edges.ok(); edges.next()) {
                routeEdge(edges.edge());
            }

            // Computed after direct routing, so the search starts at a point already on a routed
            // edge.
            final NodeMap parentMap = computeEdgeMap(sourceGraph, pointToEdge);

            while (needsRouting && !pendingEdges.isEmpty2()) {
                routeEdgeThroughMapping(
                    (Edge) pendingEdges.iterator2().next(), pointToEdge, parentMap);
            }

            release();
        }

        private void initialize() {
            this.parentEdges = sourceGraph.createNodeMap();
            this.levels = sourceGraph.createNodeMap();
            this.nodeLookup = new HashMap();
            this.pointToEdge = new HashMap();
            this.pendingEdges = new NodeRegistry();
            invalidEdges = new EdgeArray();

            // accepts the nodes of degree one
            nodeFilter = new DataProviderAdapter() {
                public Object get(Object dataHolder) {
                    return getBool(dataHolder) ? Boolean.TRUE : Boolean.FALSE;
                }

                public boolean getBool(Object dataHolder) {
                    return dataHolder instanceof Node
                           && ((Node) dataHolder).degree() == 1;
                }
            };
        }

        private void release() {
            sourceGraph.disposeNodeMap(levels);
            sourceGraph.disposeNodeMap(parentEdges);
            pendingEdges = null;
            pointToEdge = null;
            sourceMapping = null;
            targetMapping = null;
            sourceGraph = null;
        }

        private void routeEdge(Edge targetEdge) {
            try {
                final Edge sourceEdge =
                    (Edge) sourceMapping.get(targetEdge);
                final Edge targetEdgeForTarget =
                    (Edge) targetMapping.get(targetEdge);
                NodeQueue bestPath;

                // Both mapped edges point into their end node of the segment graph, so target() is
                // the node at each end. Equal ends take the out-and-back route of pathFromNode.
                final Node sourceNode = sourceEdge.target();
                final Node targetNode2 = targetEdgeForTarget.target();

                if (sourceNode.equals(targetNode2)) {
                    bestPath = pathFromNode(sourceNode);
                } else {
                    bestPath = pathBetween(sourceNode, targetNode2);
                }

                graph.setPoints(targetEdge, bestPath);

                for (YCursor cur = bestPath.cursor();
                     cur.ok();
                     cur.next()) {
                    final PointDouble entry = (PointDouble) cur.current();
                    // Every point of the route is mapped to this edge so that unused segments can
                    // later attach to it.
                    pointToEdge.put(entry, targetEdge);
                }
            } catch (IllegalStateException e) {
                invalidEdges.add(targetEdge);
            }
        }

        /**
         * Attaches one pending segment. If one end lies on a routed edge, the segment becomes a
         * detour of that edge. Example: path A, P, B and segment P–Q give A, P, Q, P, B. Q is then
         * mapped to the same edge, so further segments can attach at Q. Otherwise the segment's
         * parent is attached first, which maps the node the two share, and the segment is tried
         * again.
         */
        private void routeEdgeThroughMapping(Edge targetEdge, Map pointToEdge, NodeMap parentMap) {
            PointDouble existingPoint;
            PointDouble bendPoint;

            if (pointToEdge.containsKey(sourceGraph.getCenter(targetEdge.source()))
                    || pointToEdge.containsKey(sourceGraph.getCenter(targetEdge.target()))) {
                if (pointToEdge.containsKey(sourceGraph.getCenter(targetEdge.source()))) {
                    existingPoint = sourceGraph.getCenter(targetEdge.source());
                    bendPoint = sourceGraph.getCenter(targetEdge.target());
                } else {
                    existingPoint = sourceGraph.getCenter(targetEdge.target());
                    bendPoint = sourceGraph.getCenter(targetEdge.source());
                }

                // the point is now a bend
                final Edge existingEdge = (Edge) pointToEdge.get(existingPoint);

                pointToEdge.put(bendPoint, existingEdge);

                pendingEdges.unregister(targetEdge);

                // insert a detour to the new point into the path of the existing edge
                final PointDouble[] existingPath =
                    BusPathUtils.normalizePath(graph.getPath(existingEdge).toArray());

                final PointDouble[] newPath = new PointDouble[existingPath.length + 2];

                int index;
                // Copies up to the first occurrence of existingPoint, which must appear in the
                // normalized path of existingEdge.
                for (index = 0;
                     !existingPath[index].equals(
                        BusPathUtils.copyPoint(existingPoint));
                     index++) {
                    newPath[index] = existingPath[index];
                }

                newPath[index] = BusPathUtils.copyPoint(existingPoint);
                newPath[index + 1] = bendPoint;

                // copy remaining
                for (; index < existingPath.length; index++) {
                    newPath[index + 2] = existingPath[index];
                }

                graph.setPath(existingEdge, new PointPath(newPath));
            } else {
                // check if edge has parent which must be routed before target edge
                final Edge parentEdge = (Edge) parentMap.get(targetEdge);

                if (parentEdge != null) {
                    routeEdgeThroughMapping(
                        parentEdge, pointToEdge, parentMap);

                    // try to route edge a second time
                    routeEdgeThroughMapping(
                        targetEdge, pointToEdge, parentMap);
                } else {
                    // unregister the edge
                    // this will ensure that the algorithm terminates
                    pendingEdges.unregister(targetEdge);
                }
            }
        }

        /**
         * Both ends map to the same node, so the route goes from it to its parent through its only
         * in-edge and back, as N, P, P, N, and that in-edge is used up.
         */
        private NodeQueue pathFromNode(Node node) {
            final NodeQueue path = new NodeQueue();
            path.add(
                sourceGraph.getCenter(node));
            path.add(
                sourceGraph.getCenter(node.firstInEdge().source()));
            path.add(
                sourceGraph.getCenter(node.firstInEdge().source()));
            path.add(
                sourceGraph.getCenter(node));

            pendingEdges.unregister(node.firstInEdge());

            return path;
        }

        /**
         * Climbs from the deeper node towards the level-one root via parentEdges until both sides
         * meet, unregistering each segment used. Returns the centers from source to target.
         * Example: S at level 3 with parent A at 2 and R at 1, and T at level 2 with parent R. S
         * is deeper and steps up first, then A and T step up together, giving S, A, R, T.
         */
        private NodeQueue pathBetween(Node sourceNode, Node targetNode) {
            PointDouble successorPoint;
            final int sourceLevel =
                levels.getInt(sourceNode);

            final int targetLevel =
                levels.getInt(targetNode);

            // Level 0 means assignLevels never reached the node.
            if (sourceLevel == 0 || targetLevel == 0) {
                throw new IllegalStateException(
                    "Reached level '0' which is not used in the template graph.");
            }

            if (targetLevel < sourceLevel) {
                // continue from the parent of the source node
                final Edge sourceEdge = (Edge) parentEdges.get(sourceNode);
                pendingEdges.unregister(sourceEdge);

                final Node parentNode = sourceEdge.opposite(sourceNode);
                final NodeQueue parentPath =
                    pathBetween(parentNode, targetNode);

                successorPoint = sourceGraph.getCenter(sourceNode);

                parentPath.addFirst(successorPoint);
                return parentPath;
            } else if (sourceLevel < targetLevel) {
                // continue from the parent of the target node
                final Edge targetEdge = (Edge) parentEdges.get(targetNode);
                pendingEdges.unregister(targetEdge);

                successorPoint = sourceGraph.getCenter(targetNode);

                final Node parentNode = targetEdge.opposite(targetNode);

                final NodeQueue parentPath =
                    pathBetween(sourceNode, parentNode);
                parentPath.addLast(successorPoint);
                return parentPath;
            } else {
                if (sourceNode.equals(targetNode)) {
                    final NodeQueue targetPath =
                        new NodeQueue();
                    targetPath.add(
                        sourceGraph.getCenter(sourceNode));
                    return targetPath;
                } else {
                    // both nodes are on the same level
                    final Edge sourceEdge = (Edge) parentEdges.get(sourceNode);
                    pendingEdges.unregister(sourceEdge);
                    final Edge targetEdge = (Edge) parentEdges.get(targetNode);
                    pendingEdges.unregister(targetEdge);

                    final NodeQueue sourcePath =
                        pathBetween(sourceEdge.opposite(sourceNode), targetEdge.opposite(targetNode));

                    final PointDouble sourcePoint =
                        sourceGraph.getCenter(sourceNode);
                    final PointDouble targetPoint =
                        sourceGraph.getCenter(targetNode);

                    sourcePath.addFirst(sourcePoint);
                    sourcePath.addLast(targetPoint);

                    return sourcePath;
                }
            }
        }

        /**
         * Returns the first edge to a node of lower level, or null; edges within the same level
         * are ignored.
         */
        private static Edge findDecreasingEdge(Node node,
                                               NodeMap levelInfo) {
            final int level = levelInfo.getInt(node);

            for (EdgeCursor ecur = node.edges();
                 ecur.ok();
                 ecur.next()) {
                final Edge edge = ecur.edge();

                if (levelInfo.getInt(edge.opposite(node)) < level) {
                    return edge;
                }
            }

            return null;
        }

        private static EdgeArray findIncreasingEdges(Node node,
                                                     NodeMap levelInfo) {
            final EdgeArray increasing = new EdgeArray();

            final int level = levelInfo.getInt(node);

            for (EdgeCursor ecur = node.edges();
                 ecur.ok();
                 ecur.next()) {
                final Edge edge = ecur.edge();

                if (levelInfo.getInt(edge.opposite(node)) > level) {
                    increasing.add(edge);
                }
            }

            return increasing;
        }

        /**
         * Maps every edge to the edge that leads to its parent in a breadth first search
         * starting at a node whose position is contained in <code>existingPoints</code>.
         */
        private NodeMap computeEdgeMap(LayoutGraph graph,
                                       Map existingPoints) {
            final EdgeMap correspondingEdgeMap = GraphFactory.createEdgeMap();
            final NodeDataMap levels = GraphFactory.createNodeMap();

            final Node mappedNode =
                findMappedNode(graph, existingPoints);

            // If no segment node lies on a routed point, the map stays empty and every pending
            // segment without a routed end is dropped.
            if (mappedNode == null) {
                return correspondingEdgeMap;
            }

            // Local BFS levels from a node on a routed edge, separate from the levels field.
            final NodeList[] levelNodes =
                Bfs.layers(graph, new NodeList(mappedNode), false, levels);

            // level 0 has no parent node
            for (int i = 1; i < levelNodes.length; i++) {
                for (NodeCursor nc = levelNodes[i].nodes();
                     nc.ok();
                     nc.next()) {
                    final Node node = nc.node();

                    // find parent edge
                    final Edge parentEdge = findDecreasingEdge(node, levels);

                    // All edges leading deeper from this node map to the one edge leading back
                    // towards the start, so a segment is attached only after the path towards a
                    // routed point.
                    if (parentEdge != null) {
                        for (EdgeCursor ec =
                                findIncreasingEdges(node, levels).edges();
                             ec.ok();
                             ec.next()) {
                            correspondingEdgeMap.set(ec.edge(), parentEdge);
                        }
                    }
                }
            }

            return correspondingEdgeMap;
        }

        private static Node findMappedNode(
            LayoutGraph graph, Map existingPoints) {
            for (NodeCursor nc = graph.nodes();
                 nc.ok();
                 nc.next()) {
                final Node node = nc.node();

                if (existingPoints.containsKey(graph.getCenter(node))) {
                    return node;
                }
            }

            return null;
        }

        /**
         * Assigns levels by a breadth first search starting at each unvisited node of degree one, beginning with level 1.
         * The search does not continue beyond nodes of degree one.
         */
        private void assignLevels() {
            final NodeList nextNodes = new NodeList();

            for (NodeCursor nc = sourceGraph.nodes();
                 nc.ok();
                 nc.next()) {
                final Node node = nc.node();

                // Level 0 marks unvisited nodes, so numbering starts at 1. Each search starts at
                // an unleveled node of degree one.
                if (levels.getInt(node) > 0 || !nodeFilter.getBool(node)) {
                    continue;
                }

                levels.setInt(node, 1);
                nodeLookup.put(sourceGraph.getCenter(node), node);

                nextNodes.addLast(node);
                while (!(nextNodes.isEmpty())) {
                    final Node nowNode = nextNodes.popNode();
                    final int nowLevel =
                        levels.getInt(nowNode) + 1;

                    for (EdgeCursor ec = nowNode.edges(); ec.ok(); ec.next()) {
                        final Edge edge = ec.edge();
                        Node successor = edge.opposite(nowNode);

                        if (levels.getInt(successor) != 0) {
                            continue;
                        }

                        // parentEdges keeps the edge through which each node was first reached;
                        // pathBetween climbs along it.
                        parentEdges.set(successor, edge);
                        levels.setInt(successor, nowLevel);
                        nodeLookup.put(
                            sourceGraph.getCenter(successor), successor);

                        // Degree-one nodes get a level but are not expanded.
                        if (!nodeFilter.getBool(successor)) {
                            nextNodes.addLast(successor);
                        }
                    }
                }
            }
        }
    }

    private static class SweepEvent implements Comparable {
        /**
         * The numeric order START < POINT < END is what compareTo uses to break ties at equal
         * coordinates; touching segments merge only because starts sort before ends.
         */
        private static final int START_EVENT = 0;
        private static final int POINT_EVENT = 1;
        private static final int END_EVENT = 2;

        private final int type;
        private final PointDouble point;
        private final PointDouble otherPoint;
        private final boolean horizontal;
        private final boolean fixed;

        private SweepEvent(PointDouble point, boolean horizontal) {
            this(point, null, SweepEvent.POINT_EVENT, horizontal, false);
        }

        private SweepEvent(
            PointDouble point,
            PointDouble otherPoint,
            int type,
            boolean horizontal,
            boolean fixed) {
            this.otherPoint = otherPoint;
            this.type = type;
            this.point = point;
            this.horizontal = horizontal;
            this.fixed = fixed;
        }

        /**
         * Returns the type of this event.
         */
        private int getType() {
            return type;
        }

        /**
         * Returns the coordinate of the event along its sweep line.
         *
         * @see #getPoint
         */
        private double getCoordinate() {
            return BusPathUtils.coordinate(point, horizontal);
        }

        /**
         * Returns the point of the event.
         *
         * @see #getCoordinate
         */
        private PointDouble getPoint() {
            return point;
        }

        private boolean isHorizontal() {
            return horizontal;
        }

        public boolean isFixed() {
            return fixed;
        }

        /**
         * Orders sweep events by their coordinate along the sweep line and then by their type.
         */
        public int compareTo(Object other) {
            final SweepEvent osb = (SweepEvent) other;

            int coordinateComparison =
                BusPathUtils.compareCoordinates(
                    getCoordinate(), osb.getCoordinate());

            if (coordinateComparison == 0) {
                // compare types
                return Sorting.compare(getType(), osb.getType());
            } else {
                return coordinateComparison;
            }
        }

        public String toString() {
            return "SweepEvent [" + typeName(type) + ", horizontal="
            + horizontal + ", fixed=" + fixed + ", " + point
            + ']';
        }

        private static String typeName(int type) {
            switch (type) {
                case START_EVENT:

                    return "START";
                case POINT_EVENT:

                    return "POINT";
                case END_EVENT:

                    return "END";
                default:
                    return "NONE";
            }
        }
    }

    /**
     * Orders two points so that the first point has the smaller coordinate.
     *
     * @param first first point to be ordered.
     * @param second second point to be ordered.
     * @param sameYPos indicates if both points have the same y position.
     * @return the ordered points.
     */
    private static PointDouble[] orderPair(PointDouble first, PointDouble second, boolean sameYPos) {
        // swap is true when the first point already has the smaller coordinate; on a tie the
        // second point comes first.
        boolean swap = BusPathUtils.coordinate(first, sameYPos)
                < BusPathUtils.coordinate(second, sameYPos);

        if (swap) {
            return new PointDouble[] {
                    first, second
                };
        } else {
            return new PointDouble[] {
                    second, first
                };
        }
    }

    private BusRoutingUtils() {
    }

    /**
     * Maps each finite value to <code>offset</code> plus its distance to the largest finite value stored so far,
     * and all other values to 0.
     */
    private static class CostOffsetMapper implements DataMap {
        /**
         * Large raw values become small costs. Example: offset 1.0 and raw costs 2 and 5 give 1 +
         * 3 = 4 and 1 + 0 = 1. getDouble depends on the maximum of all values set so far, so a
         * read before the last setDouble may differ from a later read.
         */
        private double maxSeen;
        private final DataMap delegate;
        private final double offset;

        private CostOffsetMapper(DataMap delegate, double offset) {
            this.delegate = delegate;
            this.offset = offset;
            // Starts below every finite value, so the first finite value becomes the maximum. If
            // no finite value is set, every finite value read maps to the offset alone.
            this.maxSeen = -Double.MAX_VALUE;
        }

        public DataMap getDelegate() {
            return delegate;
        }

        public void set(Object dataHolder, Object value) {
            // Values other than Double are ignored.
            if (value instanceof Double) {
                setDouble(dataHolder, ((Double) value).doubleValue());
            }
        }

        public void setDouble(Object dataHolder, double value) {
            delegate.setDouble(dataHolder, value);

            if (!Double.isInfinite(value) && !Double.isNaN(value) && value > maxSeen) {
                this.maxSeen = value;
            }
        }

        public Object get(Object dataHolder) {
            return new Double(getDouble(dataHolder));
        }

        public double getDouble(Object dataHolder) {
            double originalValue = delegate.getDouble(dataHolder);

            // NaN and infinite values map to 0, below every finite cost, which is at least the
            // offset.
            if (Double.isNaN(originalValue) || Double.isInfinite(originalValue)) {
                return 0.0;
            } else {
                return offset + Math.max(maxSeen - originalValue, 0.0);
            }
        }

        public Object getOriginal(Object dataHolder) {
            return delegate.get(dataHolder);
        }

        public double getOriginalDouble(Object dataHolder) {
            return delegate.getDouble(dataHolder);
        }

        public void setInt(Object dataHolder, int value) {
            throw new UnsupportedOperationException();
        }

        public void setBool(Object dataHolder, boolean value) {
            throw new UnsupportedOperationException();
        }

        public int getInt(Object dataHolder) {
            throw new UnsupportedOperationException();
        }

        public boolean getBool(Object dataHolder) {
            throw new UnsupportedOperationException();
        }
    }

    private static class EdgeSegmentInfo implements BoundedObject {
        private final Edge edge;
        private final Segment line;
        private final YRectangle bounds;
        private final Set bends;

        EdgeSegmentInfo(Edge edge) {
            final PointDouble[] edgePathNormalized =
                BusPathUtils.normalizePath(
                    ((LayoutGraph) edge.getGraph()).getPath(edge).toArray());

            // Only straight edges with exactly two path points after normalization are accepted.
            if (edgePathNormalized.length != 2) {
                throw new IllegalArgumentException(
                    "Edge path length must be equal to 2.");
            }

            // Sorting the two ends makes the box width and height non-negative; one of them is
            // zero, since the segment is orthogonal.
            Arrays.sort(edgePathNormalized);

            this.edge = edge;
            this.line = new Segment(edgePathNormalized[0].x,
                                    edgePathNormalized[0].y,
                                    edgePathNormalized[1].x,
                                    edgePathNormalized[1].y);
            this.bounds = new YRectangle(
                    edgePathNormalized[0].x,
                    edgePathNormalized[0].y,
                    edgePathNormalized[1].x - edgePathNormalized[0].x,
                    edgePathNormalized[1].y - edgePathNormalized[0].y);
            // A crossing can be reported more than once; the set keeps one copy.
            this.bends = new HashSet();
        }

        public YRectangle getBoundingBox() {
            return bounds;
        }

        Segment getLine() {
            return line;
        }

        Edge getEdge() {
            return edge;
        }

        void addBend(PointDouble point) {
            bends.add(point);
        }

        /**
         * Returns the sorted list of the end points and bend points of the edge.
         */
        NodeQueue getEndpoints() {
            NodeQueue result = new NodeQueue(bends);
            final PointDouble[] edgePathNormalized =
                BusPathUtils.normalizePath(
                    ((LayoutGraph) edge.getGraph()).getPath(edge).toArray());

            // End points that are also crossing points are already in the set and are not added
            // twice.
            if (!bends.contains(edgePathNormalized[0])) {
                result.add(edgePathNormalized[0]);
            }

            if (!bends.contains(edgePathNormalized[edgePathNormalized.length - 1])) {
                result.add(
                    edgePathNormalized[edgePathNormalized.length - 1]);
            }

            Collections.sort(result);

            return result;
        }
    }
}
