/*
 * Prepares an ic graph for an automatic layout and carries the resulting port positions back
 * afterwards. configure records port constraints for edges that end at NodePorts, groups edges
 * that share a port under the PortConstraintKeys entries, keeps whatever values were registered
 * there before, and installs an identity provider under edge2dKey. The stage from
 * createDataProvider reads those entries during the layout to place edge ends at port locations.
 * configureLayout relies on the fields that configure filled: it drops the marker, reconciles
 * edges and ports, and registers the kept values again, choosing its steps from the same two
 * flags.
 */
package graph.view;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import app.layout.edgerouter.PortConstraintKeys;
import app.layout.edgerouter.q_2;
import app.layout.edgerouter.LayoutStage;
import y.view.b.HierarchyAnnotator;

public class NodePortLayoutConfigurator {

    /**
     * Key of the identity provider installed by configure; both apply methods of PortDataProvider
     * read it back to get y.b.i objects whose cb() is cast to ic, and removeMarker drops it.
     */
    public static final Object edge2dKey = "y.view.NodePortLayoutConfigurator#EDGE2D_DPKEY";

    /**
     * Off by default, so configure skips assignEdgePorts and configureLayout runs assignNodePorts
     * instead of restoreEdgePorts unless this is set.
     */
    private boolean layoutEdgePorts;
    private boolean layoutNodePorts = true;
    /**
     * When false, assignEdgePorts records only mb.j of the side for ends at group nodes reported
     * by a present HierarchyAnnotator, instead of pinning the end to the port.
     */
    private boolean keepOrientation = true;

    /**
     * Values found under the source and target constraint keys before assignEdgePorts replaced
     * them; restoreEdgePorts registers them again and clears the fields.
     */
    private y.b.l sourcePortMap;
    private y.b.l targetPortMap;
    /**
     * Values found under the source and target group keys before collectPortConflicts replaced
     * them; restoreBendMaps puts them back.
     */
    private y.b.l sourceBendMap;
    private y.b.l targetBendMap;
    /**
     * Set by collectPortConflicts when any port has two or more edges on one side; restoreBendMaps
     * does nothing while it is false.
     */
    private boolean portsChanged;
    /**
     * Set by assignEdgePorts when at least one edge end has a NodePort; restoreEdgePorts returns
     * at once while it is false.
     */
    private boolean hasEdgeAssignments;

    /**
     * Built once by createTemplateRealizer with exactly one port, and passed to the
     * GenericNodeRealizer constructor in both apply methods.
     */
    private static final NodeRealizer prototypeRealizer = createTemplateRealizer();

    /**
     * Returns whether port constraints are assigned to edges that connect to node ports.
     * 
     * @return true or false.
     */
    public boolean getLayoutEdgePorts() {
        return layoutEdgePorts;
    }

    /**
     * Specifies whether port constraints are assigned to edges that connect to node ports.
     * 
     * @param layoutEdgePorts
     *            The layoutEdgePorts to set.
     */
    public void setLayoutEdgePorts(boolean layoutEdgePorts) {
        this.layoutEdgePorts = layoutEdgePorts;
    }

    /**
     * Returns whether edges that share a node port are recorded for the layout.
     * 
     * @return whether edges that share a node port are recorded for the layout.
     */
    public boolean getLayoutNodePorts() {
        return layoutNodePorts;
    }

    /**
     * Specifies whether edges that share a node port are recorded for the layout.
     * 
     * @param layoutNodePorts
     *            The layoutNodePorts to set.
     */
    public void setLayoutNodePorts(boolean layoutNodePorts) {
        this.layoutNodePorts = layoutNodePorts;
    }

    /**
     * Returns whether the original port orientation is retained.
     * 
     * @return the keepOrientation.
     */
    public boolean getKeepOrientation() {
        return keepOrientation;
    }

    /**
     * Specifies whether or not the original port orientation should be retained when performing layout algorithm.
     * 
     * @param keepOrientation
     *            The keepOrientation to set.
     */
    public void setKeepOrientation(boolean keepOrientation) {
        this.keepOrientation = keepOrientation;
    }

    /**
     * Configures the specified graph for a layout run.
     */
    public void configure(ic graph) {
        // Each step keeps the earlier value under its own keys in fields that configureLayout
        // restores.
        if (getLayoutEdgePorts()) {
            assignEdgePorts(graph);
        }
        if (getLayoutNodePorts()) {
            collectPortConflicts(graph);
        }
        // The marker goes in regardless of both flags, which matches removeMarker running
        // unconditionally in configureLayout.
        installDataMarker(graph);
    }

    private void installDataMarker(ic graph) {
        // maps every element to itself
        y.e.e provider = new y.e.e() {
            @Override
            public Object e(Object dataHolder) {
                return dataHolder;
            }
        };
        // Any earlier provider under edge2dKey is removed rather than kept, unlike the
        // PortConstraintKeys entries.
        graph.f(edge2dKey);
        graph.b(edge2dKey, provider);
    }

    protected void collectPortConflicts(ic graph) {
        // These locals shadow the fields of the same name; the fields only receive the values that
        // were registered under the group keys before.
        final y.b.k sourceBendMap = graph.hb();
        final y.b.k targetBendMap = graph.hb();
        // Reset on every run, so restoreBendMaps acts only on the result of the latest run.
        this.portsChanged = false;

        // The m() and f() cursors of each port are checked separately, and a side with a single
        // edge leaves that edge unmapped; for example three edges in m() and one in f() give three
        // entries in targetBendMap and none in sourceBendMap.
        for (y.b.f nc = graph.n(); nc.d(); nc.c()) {
            NodeRealizer r = graph.hb(nc.j());
            int ng = r.jb();
            if (ng > 0)
                for (Iterator gi = r.fb(); gi.hasNext();) {
                    NodePort g = (NodePort) gi.next();
                    y.b.ab ec = g.m();
                    if (ec.g() > 1) {
                        // This port has more than one such edge,
                        // remember the port for each of them
                        for (; ec.d(); ec.c()) {
                            targetBendMap.b(ec.l(), g);
                        }
                        portsChanged = true;
                    }
                    ec = g.f();
                    if (ec.g() > 1) {
                        // This port has more than one such edge,
                        // remember the port for each of them
                        for (; ec.d(); ec.c()) {
                            sourceBendMap.b(ec.l(), g);
                        }
                        portsChanged = true;
                    }
                }
        }

        // The value previously under each group key is kept in its field before the new map takes
        // its place, so restoreBendMaps can put it back.
        if (portsChanged) {
            // some ports have several edges, store the edge to port maps

            final Object sourceBendKey = PortConstraintKeys.SOURCE_GROUP_KEY;
            this.sourceBendMap = graph.c(sourceBendKey);
            if (this.sourceBendMap != null) {
                graph.f(sourceBendKey);
            }
            graph.b(sourceBendKey, sourceBendMap);

            final Object targetBendKey = PortConstraintKeys.TARGET_GROUP_KEY;
            this.targetBendMap = graph.c(targetBendKey);
            if (this.targetBendMap != null) {
                graph.f(targetBendKey);
            }
            graph.b(targetBendKey, targetBendMap);
        } else {
            graph.b(sourceBendMap);
            graph.b(targetBendMap);
        }
    }

    protected void assignEdgePorts(final ic graph) {
        y.b.k sourceMap = graph.hb();
        y.b.k targetMap = graph.hb();
        boolean changeMode = false;

        HierarchyAnnotator annotator = graph.ad();

        // The annotator may be null; ann guards every isGroupNode call.
        boolean ann = (annotator != null);
        boolean ignoreOrientation = !getKeepOrientation();

        // Both ends are handled alike: the call with true pairs with e.y() and sourceMap, the call
        // with false with e.w() and targetMap.
        for (y.b.ab ec = graph.f(); ec.d(); ec.c()) {
            y.b.i e = ec.l();
            NodePort p = NodePort.b(graph, e, true);
            if (p != null) {
                // Only a group-node end with orientation not kept skips the realizer; every other
                // port end has its realizer end set to the port location and is recorded with
                // mb.d(side, true).
                if (ignoreOrientation && ann && annotator.isGroupNode(e.y())) {
                    sourceMap.b(e, y.h.mb.j(computePortSide(p)));
                    changeMode = true;
                } else {
                    EdgeRealizer er = graph.y(e);
                    er.b(NodePort.b(p));
                    sourceMap.b(e, y.h.mb.d(computePortSide(p),
                            true));
                    changeMode = true;
                }
            }
            p = NodePort.b(graph, e, false);
            if (p != null) {
                if (ignoreOrientation && ann && annotator.isGroupNode(e.w())) {
                    targetMap.b(e, y.h.mb.j(computePortSide(p)));
                    changeMode = true;
                } else {
                    EdgeRealizer er = graph.y(e);
                    er.c(NodePort.b(p));
                    targetMap.b(e, y.h.mb.d(computePortSide(p),
                            true));
                    changeMode = true;
                }
            }
        }
        // Kept so that restoreEdgePorts can skip all work when no edge end had a port.
        hasEdgeAssignments = changeMode;
        // Same save-then-replace sequence as collectPortConflicts, applied to the constraint keys.
        if (changeMode) {
            final Object sourcePortKey = PortConstraintKeys.SOURCE_CONSTRAINT_KEY;
            this.sourcePortMap = graph.c(sourcePortKey);
            if (this.sourcePortMap != null) {
                graph.f(sourcePortKey);
            }
            graph.b(sourcePortKey, sourceMap);

            final Object targetPortKey = PortConstraintKeys.TARGET_CONSTRAINT_KEY;
            this.targetPortMap = graph.c(targetPortKey);
            if (this.targetPortMap != null) {
                graph.f(targetPortKey);
            }
            graph.b(targetPortKey, targetMap);
        } else {
            graph.b(sourceMap);
            graph.b(targetMap);
        }
    }

    // 0 if the port lies in the central area of its node, otherwise the code of the nearest side
    protected byte computePortSide(NodePort p) {
        y.j.n pt = p.l();
        NodeRealizer r = p.p();
        double x = r.n();
        double y = r.o();
        double width = r.c();
        double height = r.e();
        // Example: with n()=50, o()=20, width 100 and height 40, the central box spans x 25 to 75
        // and y 10 to 30, so a point at (90, 22) falls outside it.
        double dx = width * 0.25d, dy = height * 0.25;
        if ((x - dx <= pt.b() && pt.b() <= (x + dx))
                && (y - dy <= pt.c() && pt.c() <= (y + dy)))
            return 0;
        // Sides are tried top, bottom, left, right with a strict comparison, so on a tie the
        // earlier side wins; a point equally near the top and the left edge yields 1.
        int side = 0;
        double dist = Double.POSITIVE_INFINITY;
        double left = r.d();
        double top = r.b();
        // Each distance uses only one coordinate; continuing the example with d()=0 and b()=0,
        // (90, 22) gives top 22, bottom 18, left 90 and right 10, so the result is 4.
        double nd = Math.abs(top - pt.c());
        if (dist > nd) {
            side = 1;
            dist = nd;
        }
        nd = Math.abs((top + height) - pt.c());
        if (dist > nd) {
            side = 2;
            dist = nd;
        }
        nd = Math.abs(left - pt.b());
        if (dist > nd) {
            side = 8;
            dist = nd;
        }
        nd = Math.abs((left + width) - pt.b());
        if (dist > nd) {
            side = 4;
            dist = nd;
        }
        return (byte) side;
    }

    public void configureLayout(ic graph) {
        // The marker is dropped first, so it does not outlive the layout whichever branches
        // follow.
        removeMarker(graph);

        // The same flag that chose assignEdgePorts in configure decides here whether the saved
        // constraint maps are restored or each port is moved to an end of one of its edges.
        if (getLayoutEdgePorts()) {
            restoreEdgePorts(graph);
        } else {
            assignNodePorts(graph);
        }
        if (getLayoutNodePorts()) {
            restoreBendMaps(graph);
        }
    }

    private void removeMarker(ic graph) {
        graph.f(edge2dKey);
    }

    /**
     * Collects the edges that share one port in applyGroupedPorts, together with the single point
     * that all of them receive.
     */
    private static final class EdgeBundle {
        private final Collection sourceEdges = new ArrayList(1);
        private final Collection targetEdges = new ArrayList(1);

        /**
         * Starts at y.j.n.c and is replaced as soon as applyGroupedPorts adds the first edge.
         */
        private y.j.n point = y.j.n.c;
        /**
         * AND of z() over every added edge; true while the bundle is empty, and one edge without
         * z() makes it false for good.
         */
        private boolean allSimple = true;

        EdgeBundle() {
        }

        void addSourceEdge(y.b.i e) {
            sourceEdges.add(e);
            allSimple &= e.z();
        }

        Iterator getSourceEdges() {
            return sourceEdges.iterator();
        }

        void addTargetEdge(y.b.i e) {
            targetEdges.add(e);
            allSimple &= e.z();
        }

        Iterator getTargetEdges() {
            return targetEdges.iterator();
        }

        boolean isEmpty() {
            return sourceEdges.isEmpty() && targetEdges.isEmpty();
        }

        boolean getAllSimple() {
            return allSimple;
        }

        y.j.n getPoint() {
            return point;
        }

        void setPoint(y.j.n point) {
            this.point = point;
        }
    }

    protected void restoreBendMaps(ic view) {
        if (portsChanged) {
            final Object sourceBendKey = PortConstraintKeys.SOURCE_GROUP_KEY;
            y.b.l nodeMap = view.c(sourceBendKey);
            if (nodeMap != null) {
                view.f(sourceBendKey);
                // Only a y.b.k found under the key is passed to b after removal; any other
                // provider type is just removed.
                if (nodeMap instanceof y.b.k) {
                    view.b((y.b.k) nodeMap);
                }
            }
            // The kept value is registered again and the field cleared, so a second call cannot
            // register it twice; portsChanged itself is reset only by the next
            // collectPortConflicts.
            if (sourceBendMap != null) {
                view.b(sourceBendKey, sourceBendMap);
                sourceBendMap = null;
            }

            final Object targetBendKey = PortConstraintKeys.TARGET_GROUP_KEY;
            nodeMap = view.c(targetBendKey);
            if (nodeMap != null) {
                view.f(targetBendKey);
                if (nodeMap instanceof y.b.k) {
                    view.b((y.b.k) nodeMap);
                }
            }
            if (targetBendMap != null) {
                view.b(targetBendKey, targetBendMap);
                targetBendMap = null;
            }
        }
    }

    protected void restoreEdgePorts(ic graph) {
        if (!hasEdgeAssignments)
            return;
        final Object sourcePortKey = PortConstraintKeys.SOURCE_CONSTRAINT_KEY;
        // Both maps are read before the loop because hasPortOverride needs them, and they are
        // removed only after it.
        y.b.l sourceMap0 = graph.c(sourcePortKey);
        final Object targetPortKey = PortConstraintKeys.TARGET_CONSTRAINT_KEY;
        y.b.l targetMap0 = graph.c(targetPortKey);

        for (y.b.ab ec = graph.f(); ec.d(); ec.c()) {
            y.b.i e = ec.l();
            EdgeRealizer er = graph.y(e);
            final NodePort source = NodePort.b(graph, e, true);
            if (source != null) {
                // An end whose recorded constraint answers so() has its realizer end moved to the
                // port location; otherwise the port is given the realizer's ic() point, as
                // assignNodePorts does.
                if (hasPortOverride(sourceMap0, e)) {
                    er.b(NodePort.b(source));
                } else {
                    NodePort.b(source, er.ic());
                }
            }
            final NodePort target = NodePort.b(graph, e, false);
            if (target != null) {
                if (hasPortOverride(targetMap0, e)) {
                    er.c(NodePort.b(target));
                } else {
                    NodePort.b(target, er.jc());
                }
            }
        }
        if (sourceMap0 != null) {
            // forget the map created by us, restore old one
            graph.f(sourcePortKey);
            // Only a y.b.k is passed to b; the kept field is then registered and cleared.
            if (sourceMap0 instanceof y.b.k) {
                graph.b((y.b.k) sourceMap0);
            }
        }
        if (sourcePortMap != null) {
            graph.b(sourcePortKey, sourcePortMap);
            sourcePortMap = null;
        }

        if (targetMap0 != null) {
            graph.f(targetPortKey);
            if (targetMap0 instanceof y.b.k) {
                graph.b((y.b.k) targetMap0);
            }
            // forget the map created by us, restore old one
            if (targetPortMap != null) {
                graph.b(targetPortKey, targetPortMap);
                targetPortMap = null;
            }
        }
    }

    // moves every node port to the end point of one of its edges
    protected void assignNodePorts(final ic view) {
        for (y.b.f nc = view.n(); nc.d(); nc.c()) {
            NodeRealizer r = view.hb(nc.j());
            // Only nodes whose realizer reports jb() greater than zero are walked.
            if (r.jb() > 0) {
                Iterator pIt = r.fb();
                while (pIt.hasNext()) {
                    NodePort p = (NodePort) pIt.next();
                    assignEdgePort(view, p);
                }
            }
        }
    }

    private void assignEdgePort(ic view, NodePort p) {
        // Edges without z() are preferred, and among edges of one kind the last in p.h() wins
        // because the loop overwrites; with A simple, B not simple, C simple, B is chosen.
        y.b.ab ec = p.h();
        if (ec.d()) {
            // last edge that is not simple, and last simple edge
            y.b.i e = null;
            y.b.i e1 = null;

            for (; ec.d(); ec.c()) {
                y.b.i edge = ec.l();
                if (edge.z()) {
                    e1 = edge;
                } else {
                    e = edge;
                }
            }

            EdgeRealizer er = e == null ? view.y(e1) : view
                    .y(e);

            // e(er) is checked before c(er), so when both ends of the chosen edge sit on p the
            // ic() point is used.
            if (NodePort.e(er) == p) {
                NodePort.b(p, er.ic());
            } else if (NodePort.c(er) == p) {
                NodePort.b(p, er.jc());
            } // else: keep old location
        }
    }

    private static NodeRealizer createTemplateRealizer() {
        // Zero size and null colors; removing port 0 until none remain and then adding one
        // NodePort leaves exactly one port.
        GenericNodeRealizer r = new GenericNodeRealizer();
        r.setSize(0.0, 0.0);
        r.setFillColor(null);
        r.setBorderColor(null);
        r.setAlternateFillColor(null);
        while (r.getPortCount() > 0) {
            r.removePort(r.getPort(0));
        }
        r.addPort(new NodePort());
        return r;
    }

    public LayoutStage createDataProvider() {
        // Each call returns a new stage bound to this configurator, so it reads the flags as they
        // are when the stage runs.
        return new PortDataProvider();
    }

    private final class PortDataProvider extends y.h.gc {

        @Override
        public boolean h(y.h.uc graph) {
            // Delegates to fd unchanged.
            return fd(graph);
        }

        @Override
        public void i(y.h.uc graph) {
            // gd runs before the port adjustments, and the same layoutEdgePorts flag used by
            // configureLayout chooses fixed or grouped placement.
            gd(graph);
            if (getLayoutEdgePorts()) {
                applyFixedPorts(graph);
            } else {
                applyGroupedPorts(graph);
            }
        }

        private void applyFixedPorts(y.h.uc graph) {
            // Either constraint map may be null; hasPortOverride then returns false and that end
            // keeps its layout point.
            final y.b.l edge2dMap = graph.c(edge2dKey);
            final y.b.l sourcePortMap = graph.c(PortConstraintKeys.SOURCE_CONSTRAINT_KEY);
            final y.b.l targetPortMap = graph.c(PortConstraintKeys.TARGET_CONSTRAINT_KEY);

            // Needs the marker and graph.j() greater than zero; gb() mapped through the marker
            // supplies an edge whose cb() is cast to ic for the port lookups.
            if (edge2dMap != null && graph.j() > 0) {
                final y.b.i prototypeEdge = (y.b.i) edge2dMap.e(graph.gb());

                final ic view = (ic) prototypeEdge.cb();

                // One realizer and its single port serve every edge; bounds and port value are set
                // again before each read of the location.
                final GenericNodeRealizer r = new GenericNodeRealizer(prototypeRealizer);
                final NodePort p = r.d(0);

                for (y.b.ab ec = graph.f(); ec.d(); ec.c()) {
                    final y.b.i e = ec.l();
                    final y.b.i edge2d = (y.b.i) edge2dMap.e(e);

                    final NodePort source = NodePort.b(view, edge2d, true);
                    if (source != null && hasPortOverride(sourcePortMap, e)) {
                        
                        final y.h.ub box = graph.h((Object) e.y());
                        r.setBounds(box.d(), box.b(), box.c(), box.e());
                        p.b(source.i());

                        y.j.n location = NodePort.b(p);
                        final q_2 edgeLayout = graph.k(e);
                        // The edge layout is written only when its ic() point differs from the
                        // port location.
                        if (!location.equals(edgeLayout.ic())) {
                            edgeLayout.b(location);
                        }
                    }

                    final NodePort target = NodePort.b(view, edge2d, false);
                    if (target != null && hasPortOverride(targetPortMap, e)) {
                        
                        final y.h.ub box = graph.h((Object) e.w());
                        r.setBounds(box.d(), box.b(), box.c(), box.e());
                        p.b(target.i());
                        
                        y.j.n location = NodePort.b(p);
                        final q_2 edgeLayout = graph.k(e);
                        // Same check on the jc() point before writing the target end through c.
                        if (!location.equals(edgeLayout.jc())) {
                            edgeLayout.c(location);
                        }
                    }
                }
            }
        }

        private void applyGroupedPorts(y.h.uc graph) {
            final y.b.l edge2dMap = graph.c(edge2dKey);

            if (edge2dMap != null && graph.j() > 0) {
                final y.b.i prototypeEdge = (y.b.i) edge2dMap.e(graph.gb());

                final ic view = (ic) prototypeEdge.cb();

                final GenericNodeRealizer r = new GenericNodeRealizer(prototypeRealizer);
                final NodePort p = r.d(0);
                // Keyed by the NodePort found on the ic side, so all layout edges meeting one port
                // share a bundle.
                final HashMap groupedEdgeLinks = new HashMap();
                for (y.b.ab ec = graph.f(); ec.d(); ec.c()) {
                    final y.b.i e = ec.l();
                    final y.b.i edge2d = (y.b.i) edge2dMap.e(e);

                    final NodePort source = NodePort.b(view, edge2d, true);
                    if (source != null) {
                        EdgeBundle bundle = (EdgeBundle) groupedEdgeLinks.get(source);
                        if (bundle == null) {
                            bundle = new EdgeBundle();
                            groupedEdgeLinks.put(source, bundle);
                        }
                        // The point comes from the first edge and is recomputed once from the
                        // first non-simple edge after only simple ones; with e1 simple, e2 and e3
                        // not simple, all three get e2's point.
                        if (bundle.isEmpty() || (bundle.getAllSimple() && !e.z())) {
                            final y.h.ub box = graph.h((Object) e.y());
                            r.setBounds(box.d(), box.b(), box.c(), box.e());
                            
                            // The parameter comes from the port's model, using the template placed
                            // on the node's box and graph.t(e).
                            p.b(source.i().getModel().createParameter(r, graph.t(e)));
                            bundle.setPoint(NodePort.b(p));
                        }
                        // Edges leaving the port go into the bundle's targetEdges, which the final
                        // loop sets through b, the setter applyFixedPorts uses for source ends;
                        // addSourceEdge below mirrors this for target ends.
                        bundle.addTargetEdge(e);
                    }

                    final NodePort target = NodePort.b(view, edge2d, false);
                    if (target != null) {
                        EdgeBundle bundle = (EdgeBundle) groupedEdgeLinks.get(target);
                        if (bundle == null) {
                            bundle = new EdgeBundle();
                            groupedEdgeLinks.put(target, bundle);
                        }
                        if (bundle.isEmpty() || (bundle.getAllSimple() && !e.z())) {
                            final y.h.ub box = graph.h((Object) e.w());
                            r.setBounds(box.d(), box.b(), box.c(), box.e());
                            p.b(target.i().getModel().createParameter(r, graph.p(e)));
                            bundle.setPoint(NodePort.b(p));
                        }
                        bundle.addSourceEdge(e);
                    }
                    
                }

                // Points are written only after every edge is bundled, so each edge receives its
                // bundle's final point rather than the one current when it was added.
                for (Iterator it = groupedEdgeLinks.values().iterator(); it.hasNext();) {
                    final EdgeBundle bundle = (EdgeBundle) it.next();
                    for (Iterator sourceIt = bundle.getSourceEdges(); sourceIt.hasNext();) {
                        final q_2 edgeLayout = graph.k((y.b.i) sourceIt.next());
                        edgeLayout.c(bundle.getPoint());
                    }
                    for (Iterator targetIt = bundle.getTargetEdges(); targetIt.hasNext();) {
                        final q_2 edgeLayout = graph.k((y.b.i) targetIt.next());
                        edgeLayout.b(bundle.getPoint());
                    }
                }
            }
        }
    }

    private static boolean hasPortOverride(final y.b.l map, final y.b.i edge) {
        // False for a null map or an edge with no entry; otherwise the stored value is cast to
        // y.h.mb and its so() decides.
        if (map == null) {
            return false;
        } else {
            final Object o = map.e(edge);
            return o == null ? false : (((y.h.mb) o).so());
        }
    }

}
