/*
 * Represents a port on a node realizer, which edges refer to through a key object that the port's
 * realizer returns for it (see d). To bind an edge, that key is stored in the edge realizer's
 * sourcePortKey or targetPortKey. To look a port up from an edge, the key is resolved back through
 * the edge realizer. Painting, hit tests and bounds go to the handlers of a named Configuration
 * kept in one static registry, and each call falls back to a shared DefaultPortHandler when its
 * handler is null. A new location parameter re-places the port's labels and moves the ends of its
 * bound edges, but only while the realizer still returns a key for the port.
 */
package graph.view;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import y.b.b;

/**
 * A port of a {@link NodeRealizer} that edges can be bound to as source or target port.
 * Painting, hit testing, bounds and user data copying are delegated to the handlers
 * of the configuration assigned to the port, falling back to a default handler.
 */
public class NodePort implements y.i.c.j {
    /**
     * One registry for the whole program, so a configuration registered here can be assigned to
     * any NodePort.
     */
    private static final ConfigurationRegistry registry = new ConfigurationRegistry();
    /**
     * Stateless as used here and shared by all ports; it serves each handler kind that the port's
     * configuration leaves null.
     */
    private static final DefaultPortHandler defaultHandler = new DefaultPortHandler();

    /**
     * Null until b(NodeRealizer) is called. The relative-location, offset and edge-moving helpers
     * call methods on it without a null check, so they need an attached port.
     */
    NodeRealizer realizer = null;
    PortLocationParameter location;
    /**
     * Never null: it starts as the registry default, and only the copy constructor or
     * ConfigurationRegistry.assign replaces it, each with a non-null Configuration.
     */
    Configuration configuration;
    boolean selected;
    /**
     * Not interpreted by this class; copies share the reference unless the configuration has a
     * DataCopier.
     */
    Object userData;

    public NodePort() {
        location = PortDefaults.LOCATION;
        // The default configuration has every handler null, so a new port uses the default handler
        // for everything until b(String) assigns a registered configuration.
        configuration = getRegistry().getDefault();
        selected = false;
        userData = null;
    }

    /**
     * Copies the given port; the user data is copied by the configuration's
     * data copier, if there is one.
     */
    public NodePort(NodePort port) {
        // The location parameter and configuration are shared with the original, not cloned. The
        // copy has no realizer until one is set.
        location = port.location;
        configuration = port.configuration;
        selected = port.selected;
        if (configuration.dataCopier == null) {
            userData = port.userData;
            if (NodeRealizer.j == 0) {
                return;
            }
        }
        // The copier receives the original, its data and the copy, whose location, configuration
        // and selection are already set; its return value becomes the copy's user data.
        userData = configuration.dataCopier.b(port, port.userData, this);
    }

    public NodePort n() {
        // Goes through f so that a subclass overriding f decides the class of copies made by n and
        // copy().
        return f(this);
    }

    public NodePort f(NodePort port) {
        return new NodePort(port);
    }

    protected void b(NodeRealizer realizer) {
        // Only stores the back reference; no other state of the port or realizer is changed here.
        this.realizer = realizer;
    }

    public NodeRealizer p() {
        return realizer;
    }

    public void e(y.b.i edge) {
        // The edge's realizer is found by casting edge.cb() to ic and calling its y with the edge,
        // as in b(y.b.i).
        b(b(edge));
    }

    public void b(EdgeRealizer realizer) {
        b(this, realizer);
    }

    public static void b(NodePort port, y.b.i edge) {
        b(port, b(edge));
    }

    /**
     * Binds the port as source port of the edge; a <code>null</code> port clears the binding.
     */
    public static void b(NodePort port, EdgeRealizer realizer) {
        int flag = NodeRealizer.j;
        // A null port clears the source key and leaves the edge realizer otherwise untouched.
        if (port == null) {
            realizer.sourcePortKey = null;
            if (flag == 0) {
                return;
            }
        }
        // The key comes from the port's realizer; a detached port yields null and ends in the
        // exception below.
        Object portData = d(port);
        if (portData != null) {
            realizer.sourcePortKey = portData;
            // Passes the offset from b(NodePort) to the edge realizer's b, the same call c() uses
            // to keep bound source ends in step.
            realizer.b(b(port));
            if (flag == 0) {
                return;
            }
        }
        // Thrown when the port has no realizer or its realizer returns no key for it.
        throw new IllegalArgumentException("NodePort not in NodeRealizer.");
    }

    public static NodePort f(y.b.i edge) {
        return e(b(edge));
    }

    public static NodePort e(EdgeRealizer realizer) {
        return b(realizer, true);
    }

    public void c(y.b.i edge) {
        d(b(edge));
    }

    public void d(EdgeRealizer realizer) {
        c(this, realizer);
    }

    public static void c(NodePort port, y.b.i edge) {
        c(port, b(edge));
    }

    /**
     * Binds the port as target port of the edge; a <code>null</code> port clears the binding.
     */
    public static void c(NodePort port, EdgeRealizer realizer) {
        int flag = NodeRealizer.j;
        // Mirrors the source case: a null port clears only targetPortKey, and binding uses the
        // edge realizer's c with the same relative offset.
        if (port == null) {
            realizer.targetPortKey = null;
            if (flag == 0) {
                return;
            }
        }
        Object portData = d(port);
        if (portData != null) {
            realizer.targetPortKey = portData;
            realizer.c(b(port));
            if (flag == 0) {
                return;
            }
        }
        throw new IllegalArgumentException("NodePort not in NodeRealizer.");
    }

    public static NodePort d(y.b.i edge) {
        return c(b(edge));
    }

    public static NodePort c(EdgeRealizer realizer) {
        return b(realizer, false);
    }

    private static NodePort b(EdgeRealizer realizer, boolean source) {
        // The key is handed to b of the object from wd() for the source side or pc() for the
        // target side. The result is null when no key is stored or ud() returns null.
        Object portData = source ? realizer.sourcePortKey : realizer.targetPortKey;
        if (portData != null && realizer.ud() != null) {
            return (source ? realizer.wd() : realizer.pc()).b(portData);
        }
        return null;
    }

    public y.b.ab h() {
        // Edges bound at either end; an edge bound to this port at both ends appears once.
        return b(true, true).sf();
    }

    public y.b.ab m() {
        // Only edges whose target key is this port's key.
        return b(true, false).sf();
    }

    public y.b.ab f() {
        // Only edges whose source key is this port's key.
        return b(false, true).sf();
    }

    /**
     * Collects the edges bound to this port as target port and/or as source port,
     * each edge at most once.
     */
    private b b(boolean asTarget, boolean asSource) {
        b edges = new b();
        NodeRealizer realizer = p();
        if (realizer != null) {
            // Keys are compared with ==, so an edge matches only if it holds the very object the
            // realizer returns for this port.
            Object portData = d(this);
            y.b.z node = realizer.t();
            // Returns the empty collection when the port is detached, t() is null, o() is not
            // positive or i() is null.
            if (node != null && node.o() > 0 && node.i() != null) {
                ic graph = realizer.f();
                // Records edges already taken, so an edge found by both the n() scan and the h()
                // scan is listed only once.
                HashSet added = new HashSet<>();
                if (asTarget) {
                    y.b.ab cursor = node.n();
                    while (cursor.d()) {
                        if (portData == graph.y(cursor.l()).targetPortKey && added.add(cursor.l())) {
                            edges.add(cursor.l());
                        }
                        cursor.c();
                    }
                }
                if (asSource) {
                    y.b.ab cursor = node.h();
                    while (cursor.d()) {
                        if (portData == graph.y(cursor.l()).sourcePortKey && added.add(cursor.l())) {
                            edges.add(cursor.l());
                        }
                        cursor.c();
                    }
                }
            }
        }
        return edges;
    }

    /**
     * Removes the port's edges and labels and then the port itself from its realizer.
     */
    public static void g(NodePort port) {
        int flag = NodeRealizer.j;
        NodeRealizer realizer = port.p();
        if (realizer == null) {
            return;
        }
        ic graph = realizer.f();
        y.b.z node = realizer.t();
        // h() collects the full edge list before graph.i removes any edge. Edges are removed only
        // when the realizer has a graph and node.o() is positive.
        if (graph != null && node.o() > 0) {
            y.b.ab cursor = port.h();
            do {
                if (!cursor.d()) {
                    break;
                }
                graph.i(cursor.l());
                cursor.c();
            } while (flag == 0);
        }
        // Each label returned by PortLabels.of for this port is removed through the realizer's b
        // before the port itself.
        for (NodeLabel label : (Collection<NodeLabel>) PortLabels.of(port)) {
            realizer.b(label);
            if (flag != 0) {
                return;
            }
            if (flag != 0) {
                break;
            }
        }
        // The port is removed from its realizer last, after its edges and labels.
        realizer.d(port);
    }

    public boolean e() {
        return selected;
    }

    public void b(boolean selected) {
        // An unchanged state returns at once, so the graph's p and the listener are called only on
        // a real change.
        if (this.selected != selected) {
            this.selected = selected;
            NodeRealizer realizer = p();
            if (realizer != null) {
                ic graph = realizer.f();
                if (graph != null) {
                    // The graph is told only when the port is attached and the realizer has a
                    // graph; the configuration's listener is called either way.
                    graph.p(this);
                }
            }
            if (configuration.selectionListener != null) {
                configuration.selectionListener.b(this);
            }
        }
    }

    public PortLocationParameter i() {
        return location;
    }

    public void b(PortLocationParameter model) {
        this.location = model;
        // Every location change calls o(), which re-places labels and moves bound edge ends when
        // the port has a key.
        o();
    }

    public y.j.n l() {
        PortLocationParameter model = i();
        // The absolute location comes from the parameter's model, given this port and the
        // parameter.
        return model.getModel().getLocation(this, model);
    }

    void o() {
        // Skipped when d(this) is null, for example when the port has no realizer.
        if (d(this) != null) {
            g();
            c();
        }
    }

    private void g() {
        for (NodeLabel label : (Collection<NodeLabel>) PortLabels.of(this)) {
            label.placeOnPort();
        }
    }

    /**
     * Moves the ends of the bound edges to the port's relative location.
     */
    private void c() {
        // p() is non-null here, because o() calls c only after d(this) found a key, and that needs
        // a realizer.
        ic graph = p().f();
        if (graph != null) {
            // One offset is computed and applied to every bound edge: source ends through b,
            // target ends through c. An edge with both ends on this port gets both set.
            y.j.n location = b(this);
            y.b.ab sourceCursor = f();
            while (sourceCursor.d()) {
                graph.y(sourceCursor.l()).b(location);
                sourceCursor.c();
            }
            y.b.ab targetCursor = m();
            while (targetCursor.d()) {
                graph.y(targetCursor.l()).c(location);
                targetCursor.c();
            }
        }
    }

    public Object k() {
        return userData;
    }

    public void b(Object data) {
        this.userData = data;
    }

    public String b() {
        return configuration.name;
    }

    public void b(String name) {
        // Throws IllegalArgumentException for an unregistered name. This includes DEFAULT, since
        // the default configuration is not in the map unless one is registered under that name.
        getRegistry().assign(this, name);
    }

    public static ConfigurationRegistry getRegistry() {
        return registry;
    }

    static NodePort b(ic graph, y.b.i edge, boolean source) {
        return b(graph.y(edge), source);
    }

    /**
     * Returns the port location relative to the realizer's center.
     */
    static y.j.n b(NodePort port) {
        y.j.n location = port.l();
        NodeRealizer realizer = port.p();
        // Example: with l() at (110, 60), n() of 100 and o() of 50, the result is (10, 10).
        return new y.j.n(location.b() - realizer.n(), location.c() - realizer.o());
    }

    static void b(NodePort port, y.j.n offset) {
        c(port, offset.b(), offset.c());
    }

    static void c(NodePort port, double dx, double dy) {
        NodeRealizer realizer = port.p();
        // The inverse of b(NodePort): it adds n() and o() back to the offset, so (10, 10) with n()
        // 100 and o() 50 becomes the absolute point (110, 60).
        b(port, realizer.n() + dx, realizer.o() + dy);
    }

    static void b(NodePort port, double x, double y) {
        // The port's current model builds the new parameter, so the model is kept and only the
        // parameter changes. Setting it through b(PortLocationParameter) then refreshes labels and
        // edges.
        port.b(port.i().getModel().createParameter(port.p(), new y.j.n(x, y)));
    }

    static Rectangle2D c(NodePort port) {
        y.j.l bounds = port.j();
        // sd, td, pd and qd of j() are passed as x, y, width and height of a new rectangle.
        return new Rectangle2D.Double(bounds.sd(), bounds.td(), bounds.pd(), bounds.qd());
    }

    static Object d(NodePort port) {
        NodeRealizer realizer = port.p();
        // Null for a detached port; otherwise whatever the realizer's c returns for it, which may
        // itself be null.
        return realizer == null ? null : realizer.c(port);
    }

    /**
     * Returns the index of the port in its realizer, or <code>-1</code>.
     */
    static int e(NodePort port) {
        // The index counts positions in the realizer's fb() iteration order, and the port is
        // compared by identity.
        int flag = NodeRealizer.j;
        NodeRealizer realizer = port.p();
        if (realizer != null) {
            int index = 0;
            Iterator iterator = realizer.fb();
            do {
                if (!iterator.hasNext()) {
                    return -1;
                }
                if (iterator.next() == port) {
                    return index;
                }
                index++;
            } while (flag == 0);
        }
        return -1;
    }

    /**
     * Returns the realizer's port closest to the given point, or <code>null</code> if it has none.
     */
    static NodePort b(NodeRealizer realizer, double x, double y) {
        int flag = NodeRealizer.j;
        NodePort closest = null;
        // Indices are scanned from count - 1 down to 0, and only a strictly smaller distance
        // replaces the best. On a tie, the port with the higher index, met first, wins; two ports
        // each 5 away (25 squared) leave index 1 over index 0.
        int count = realizer.jb();
        NodePort result;
        if (count > 0) {
            double minDistance = Double.POSITIVE_INFINITY;
            int index = count;
            while (true) {
                int current = index;
                index = current - 1;
                if (current <= 0) {
                    break;
                }
                NodePort candidate = realizer.d(index);
                y.j.n location = candidate.l();
                // Squared distances keep the order of true distances, so no square root is needed
                // for the comparison.
                double distance = b(location.b(), location.c(), x, y);
                if (minDistance > distance) {
                    minDistance = distance;
                    result = candidate;
                    if (flag != 0) {
                        return result;
                    }
                    closest = result;
                    if (flag != 0) {
                        break;
                    }
                }
            }
        }
        result = closest;
        return result;
    }

    /**
     * Returns the squared distance of two points.
     */
    static double b(double x1, double y1, double x2, double y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        // Example: (0, 0) and (3, 4) give 9 + 16 = 25.
        return dx * dx + dy * dy;
    }

    static boolean b(NodePort port, NodeRealizer realizer) {
        // Uses the port's own realizer as the first argument of the match below.
        return b(port.p(), realizer);
    }

    static boolean b(NodeRealizer realizer, NodeRealizer other) {
        // This match is one-sided: a realizer also matches a ProxyShapeNodeRealizer whose getDelegate() is
        // that realizer, but not the reverse.
        return realizer == other
                || other instanceof ProxyShapeNodeRealizer && realizer == ((ProxyShapeNodeRealizer) other).getDelegate();
    }

    static EdgeRealizer b(y.b.i edge) {
        // Throws ClassCastException if edge.cb() does not return an ic.
        return ((ic) edge.cb()).y(edge);
    }

    public boolean b(double x, double y) {
        // Each delegating method checks its own handler, so a configuration may supply some
        // handlers and leave the rest to the default handler.
        if (configuration.containsTest == null) {
            return defaultHandler.b(this, x, y);
        }
        return configuration.containsTest.b(this, x, y);
    }

    public boolean b(double x, double y, double width, double height, Point2D result) {
        // result is passed unchanged to whichever handler answers; how it is filled is up to that
        // handler.
        if (configuration.intersectionTest == null) {
            return defaultHandler.b(this, x, y, width, height, result);
        }
        return configuration.intersectionTest.b(this, x, y, width, height, result);
    }

    public void b(Graphics2D graphics) {
        if (configuration.painter == null) {
            defaultHandler.b(this, graphics);
            if (NodeRealizer.j == 0) {
                return;
            }
        }
        configuration.painter.b(this, graphics);
    }

    public y.j.l j() {
        if (configuration.boundsProvider == null) {
            return defaultHandler.c(this);
        }
        return configuration.boundsProvider.c(this);
    }

    public void b(Rectangle2D bounds) {
        // The rectangle is widened in place by the chosen handler; nothing is returned.
        if (configuration.boundsWidener == null) {
            defaultHandler.b(this, bounds);
            if (NodeRealizer.j == 0) {
                return;
            }
        }
        configuration.boundsWidener.b(this, bounds);
    }

    static boolean b(NodePort port, Graphics2D graphics) {
        // True only for a selected port while RenderHints.isSelectionPass reports a selection pass
        // for these graphics.
        return port.e() && RenderHints.isSelectionPass(graphics);
    }

    /** Copies the user data for a copied port. */
    public interface DataCopier {
        Object b(NodePort original, Object data, NodePort copy);
    }

    /** Widens a rectangle to take in a port. */
    public interface BoundsWidener {
        void b(NodePort port, Rectangle2D bounds);
    }

    /** Is notified when the selection state of a port changes. */
    public interface SelectionListener {
        void b(NodePort port);
    }

    /** Provides the bounds of a port. */
    public interface BoundsProvider {
        y.j.l c(NodePort port);
    }

    /** Paints a port. */
    public interface Painter {
        void b(NodePort port, Graphics2D graphics);
    }

    /** Tests a port for intersection with a rectangle. */
    public interface IntersectionTest {
        boolean b(NodePort port, double x, double y, double width, double height, Point2D result);
    }

    /** Tests whether a point lies within a port. */
    public interface ContainsTest {
        boolean b(NodePort port, double x, double y);
    }

    /** A named set of handlers shared by the ports that use it. */
    private static final class Configuration {
        final String name;
        Painter painter;
        ContainsTest containsTest;
        IntersectionTest intersectionTest;
        BoundsProvider boundsProvider;
        SelectionListener selectionListener;
        DataCopier dataCopier;
        BoundsWidener boundsWidener;

        Configuration(String name) {
            this.name = name;
        }
    }

    /** Registry of the named port configurations. */
    public static final class ConfigurationRegistry {
        /**
         * Maps each name to its Configuration; registering a name again replaces the earlier
         * entry.
         */
        final Map configurations = new HashMap<>();
        /**
         * A live, read-only view of the map's keys, so later register and remove calls show up in
         * it without fetching it again.
         */
        final Set names = Collections.unmodifiableSet(configurations.keySet());
        /**
         * Kept outside the map, so getHandler and assign cannot reach it by the name DEFAULT.
         */
        final Configuration defaultConfiguration = new Configuration("DEFAULT");

        private ConfigurationRegistry() {}

        public Map createHandlerMap() {
            // A fresh, empty map each time, to be filled with handler interface classes as keys
            // for register.
            return new HashMap<>();
        }

        /**
         * Registers a configuration; the handlers are looked up in the map by their interface class.
         */
        public void register(String name, Map handlers) {
            Configuration configuration = new Configuration(name);
            // Absent entries leave that handler null, which means the default handler is used. An
            // object stored under the wrong class causes a ClassCastException here.
            configuration.painter = (Painter) handlers.get(Painter.class);
            configuration.containsTest = (ContainsTest) handlers.get(ContainsTest.class);
            configuration.intersectionTest = (IntersectionTest) handlers.get(IntersectionTest.class);
            configuration.boundsProvider = (BoundsProvider) handlers.get(BoundsProvider.class);
            configuration.selectionListener = (SelectionListener) handlers.get(SelectionListener.class);
            configuration.dataCopier = (DataCopier) handlers.get(DataCopier.class);
            configuration.boundsWidener = (BoundsWidener) handlers.get(BoundsWidener.class);
            // Ports already holding a replaced configuration keep the old object and are not
            // updated.
            configurations.put(name, configuration);
        }

        public void remove(String name) {
            // Ports that use the removed configuration keep it; only later lookups or assignments
            // by that name fail.
            configurations.remove(name);
        }

        public Set getNames() {
            return names;
        }

        public void assign(NodePort port, String name) {
            Configuration configuration = (Configuration) configurations.get(name);
            if (configuration == null) {
                throw new IllegalArgumentException(new StringBuffer()
                        .append("NodePort configuration does not exist: \"").append(name).append("\"").toString());
            }
            if (port.configuration != configuration) {
                port.configuration = configuration;
            }
        }

        /**
         * Returns the handler of the given interface class in the named configuration, or <code>null</code>.
         */
        public Object getHandler(String name, Class type) {
            Configuration configuration = (Configuration) configurations.get(name);
            if (configuration != null) {
                // The class is compared by identity with each interface, so any other Class,
                // including a subtype, yields null.
                if (type == Painter.class) {
                    return configuration.painter;
                }
                if (type == ContainsTest.class) {
                    return configuration.containsTest;
                }
                if (type == IntersectionTest.class) {
                    return configuration.intersectionTest;
                }
                if (type == BoundsProvider.class) {
                    return configuration.boundsProvider;
                }
                if (type == SelectionListener.class) {
                    return configuration.selectionListener;
                }
                if (type == DataCopier.class) {
                    return configuration.dataCopier;
                }
                if (type == BoundsWidener.class) {
                    return configuration.boundsWidener;
                }
            }
            return null;
        }

        Configuration getDefault() {
            return defaultConfiguration;
        }
    }

    // The names NodeRealizer and GraphView call.

    public NodePort copy() { return n(); }

    public void setRealizer(NodeRealizer realizer) { b(realizer); }

    /** Widens the rectangle to take in the port. */
    public void setBounds(Rectangle2D rect) { b(rect); }

    public void paint(Graphics2D gfx) { b(gfx); }

    /**
     * Re-places labels and bound edge ends for the port's current location parameter.
     */
    public void refresh() { o(); }

    public void setSelected(boolean selected) { b(selected); }

    public boolean isSelected() { return e(); }

    public static NodePort getSourcePort(EdgeRealizer realizer) { return e(realizer); }

    public static NodePort getTargetPort(EdgeRealizer realizer) { return c(realizer); }

    public static void setSourcePort(NodePort port, EdgeRealizer realizer) { b(port, realizer); }

    public static void setTargetPort(NodePort port, EdgeRealizer realizer) { c(port, realizer); }
}
