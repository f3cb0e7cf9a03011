/*
 * Stores the end points as offsets from the source and target node centres, together with owned
 * Bend objects and labels, and caches the painted path. Every geometry setter, bend insertion or
 * removal, and bend move (through the bend's owner link) marks the cache dirty. getPath rebuilds
 * the cache from the absolute ends and bend points through the subclass's computePath, and both
 * paint and includeBounds read it. The short-named methods give the edge-layout interface access
 * to the same state. Node lookups go through the edge's graph, so they need an edge in a
 * GraphView.
 */
package graph.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import y.base.Edge;
import y.geom.PointDouble;
import y.j.n;
import y.layout.EdgeRealizerView;

/**
 * Realizer of an edge: its end points relative to the node centres, its bends, labels, port keys,
 * layer and selection, and the path it paints, recomputed when marked dirty.
 */
public abstract class EdgeRealizer implements EdgeRealizerView {
  /** Data token of the source port the edge is bound to, or null. */
  Object sourcePortKey;
  /** Data token of the target port the edge is bound to, or null. */
  Object targetPortKey;

  private Edge edge;
  /**
   * Offset from the source node's centre, where (0, 0) is the centre itself; the setter stores the
   * given object.
   */
  private PointDouble sourcePoint = new PointDouble(0, 0);
  private PointDouble targetPoint = new PointDouble(0, 0);
  /**
   * Bends owned by this realizer; each one keeps an owner link back to it.
   */
  private final ArrayList bends = new ArrayList();
  private final ArrayList labels = new ArrayList();
  private EdgeEnds sourceEnds = new EdgeEnds(EdgeEnds.NONE);
  /**
   * By default only the target end shows an arrow.
   */
  private EdgeEnds targetEnds = new EdgeEnds(EdgeEnds.ARROW);
  private byte layer;
  private boolean selected;
  /**
   * Starts dirty, so the first getPath computes the path.
   */
  private boolean dirty = true;
  private List path;

  public EdgeRealizer() {
  }

  /** Copies the geometry, labels, ends, port keys and look of the given realizer; the edge is not copied. */
  public EdgeRealizer(EdgeRealizer r) {
    // Port keys and end points are the same objects as r's. Bends are rebuilt as new Bend objects
    // owned by this realizer, and labels are clones re-owned through addLabel. Selection and the
    // edge are not taken over.
    sourcePortKey = r.sourcePortKey;
    targetPortKey = r.targetPortKey;
    sourcePoint = r.sourcePoint;
    targetPoint = r.targetPoint;
    for (int i = 0; i < r.bends.size(); i++) addPoint(r.getBend(i).getX(), r.getBend(i).getY());
    for (int i = 0; i < r.labels.size(); i++) addLabel((EdgeLabel) r.getLabel(i).clone());
    sourceEnds = r.sourceEnds;
    targetEnds = r.targetEnds;
    layer = r.layer;
  }

  /** A copy of this realizer of the same kind. */
  public EdgeRealizer copyRealizer() {
    return createCopy(this);
  }

  public abstract EdgeRealizer createCopy(EdgeRealizer r);

  /** Computes the painted path from the absolute end points and the bends. */
  protected abstract List computePath(Point2D source, List bendPoints, Point2D target);

  public void setEdge(Edge edge) {
    this.edge = edge;
    // A new edge means new end nodes, so the cached path is dropped.
    setDirty();
  }

  public Edge getEdge() {
    return edge;
  }

  Object ud() {
    return edge;
  }

  public NodeRealizer getSourceRealizer() {
    // Needs an edge whose graph is a GraphView; otherwise this throws.
    return ((GraphView) edge.cb()).getRealizer(edge.source());
  }

  public NodeRealizer getTargetRealizer() {
    return ((GraphView) edge.cb()).getRealizer(edge.target());
  }

  public NodeRealizer wd() {
    return getSourceRealizer();
  }

  public NodeRealizer pc() {
    return getTargetRealizer();
  }

  /** Marks the path for recomputation. */
  public void setDirty() {
    dirty = true;
  }

  public void invalidatePath() {
    setDirty();
  }

  // end points, relative to the node centres

  public PointDouble getSourcePoint() {
    return sourcePoint;
  }

  public PointDouble getTargetPoint() {
    return targetPoint;
  }

  public void setSourcePoint(PointDouble p) {
    sourcePoint = p;
    setDirty();
  }

  public void setTargetPoint(PointDouble p) {
    targetPoint = p;
    setDirty();
  }

  public n ic() {
    return getSourcePoint();
  }

  public n jc() {
    return getTargetPoint();
  }

  public void b(n p) {
    // Only the coordinates are taken; the given point is not kept.
    setSourcePoint(new PointDouble(p.b, p.e));
  }

  public void c(n p) {
    setTargetPoint(new PointDouble(p.b, p.e));
  }

  PointDouble getAbsoluteSourcePoint() {
    NodeRealizer r = getSourceRealizer();
    // Example: a centre at (100, 50) and an offset of (10, -5) give (110, 45).
    return new PointDouble(r.getCenterX() + sourcePoint.x, r.getCenterY() + sourcePoint.y);
  }

  PointDouble getAbsoluteTargetPoint() {
    NodeRealizer r = getTargetRealizer();
    return new PointDouble(r.getCenterX() + targetPoint.x, r.getCenterY() + targetPoint.y);
  }

  // bends

  public int getBendCount() {
    return bends.size();
  }

  public Bend getBend(int index) {
    return (Bend) bends.get(index);
  }

  public BendCursor bends() {
    return new BendList.Cursor(bends.toArray());
  }

  /** Inserts the bend after (where 1) or before (where 0) the reference; without one, first or last. */
  public Bend insertBend(Bend bend, Bend reference, int where) {
    // Example: with bends [A, B], inserting after A gives index 1 and [A, new, B]; addPoint passes
    // no reference and 0, so it appends.
    int at = reference == null ? (where == 1 ? 0 : bends.size()) : bends.indexOf(reference) + (where == 1 ? 1 : 0);
    bends.add(at, bend);
    // The owner link makes later moves of the bend mark this realizer dirty.
    bend.owner = this;
    setDirty();
    return bend;
  }

  public void removeBend(Bend bend) {
    if (bends.remove(bend)) {
      // Only a bend that was in the list loses its owner and dirties the path.
      bend.owner = null;
      setDirty();
    }
  }

  public void clearBends() {
    while (!bends.isEmpty()) removeBend(getBend(bends.size() - 1));
  }

  public int hc() {
    return getBendCount();
  }

  public n h(int index) {
    Bend b = getBend(index);
    // Returns a fresh point: changing it doesn't move the bend, while b(index, x, y) does.
    return new PointDouble(b.getX(), b.getY());
  }

  public void b(int index, double x, double y) {
    getBend(index).setLocation(x, y);
  }

  public void addPoint(double x, double y) {
    insertBend(new Bend(this, x, y), null, 0);
  }

  public void clearPoints() {
    clearBends();
  }

  // ends

  public EdgeEnds getSourceEnds() {
    return sourceEnds;
  }

  public EdgeEnds getTargetEnds() {
    return targetEnds;
  }

  public void setSourceEnds(EdgeEnds ends) {
    sourceEnds = ends;
  }

  public void setTargetEnds(EdgeEnds ends) {
    targetEnds = ends;
  }

  // labels

  public EdgeLabel createEdgeLabel() {
    return new EdgeLabel();
  }

  public int getLabelCount() {
    return labels.size();
  }

  public EdgeLabel getLabel(int index) {
    return (EdgeLabel) labels.get(index);
  }

  public void addLabel(EdgeLabel label) {
    labels.add(label);
    // The label reaches the edge through this owner link.
    label.setOwner(this);
  }

  public void removeLabel(int index) {
    removeLabel(getLabel(index));
  }

  public void removeLabel(EdgeLabel label) {
    if (labels.remove(label)) label.setOwner(null);
  }

  /** Sets the text of the first label, adding a label if there is none. */
  public void setLabelText(String text) {
    if (labels.isEmpty()) addLabel(createEdgeLabel());
    getLabel(0).setText(text);
  }

  /** Text of the first label, or null without labels. */
  public String getLabelText() {
    return labels.isEmpty() ? null : getLabel(0).getText();
  }

  // state

  public byte getLayer() {
    return layer;
  }

  public void setLayer(byte layer) {
    this.layer = layer;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isSelected() {
    return selected;
  }

  /** The painted path as Point2D points, recomputed when dirty; empty without an edge. */
  public List getPath() {
    // Without an edge the ends can't be resolved, so a new empty list is returned and nothing is
    // cached.
    if (edge == null) return new ArrayList();
    if (dirty || path == null) {
      ArrayList points = new ArrayList();
      for (int i = 0; i < bends.size(); i++) points.add(new Point2D.Double(getBend(i).getX(), getBend(i).getY()));
      PointDouble s = getAbsoluteSourcePoint(), t = getAbsoluteTargetPoint();
      // Bends are passed in order and the ends in absolute coordinates; the result is cached and
      // handed out as it is until setDirty is called.
      path = computePath(new Point2D.Double(s.x, s.y), points, new Point2D.Double(t.x, t.y));
      dirty = false;
    }
    return path;
  }

  /** Widens the rectangle to take in the path and the labels; a rectangle of width 0 or less is replaced. */
  public void includeBounds(Rectangle2D rect) {
    List p = getPath();
    for (int i = 0; i < p.size(); i++) {
      Point2D q = (Point2D) p.get(i);
      // The first point turns an empty rectangle into a tiny real one, so that later points grow
      // it. Example: points (0, 0) and (10, 5) give (0, 0, 10, 5).
      if (rect.getWidth() <= 0) rect.setFrame(q.getX(), q.getY(), 0.001, 0.001);
      else rect.add(q);
    }
    for (int i = 0; i < labels.size(); i++) getLabel(i).addToBounds(rect);
  }

  /** Paints the path, the arrows, the bends when selected and, with the labels hint on, the labels. */
  public void paint(Graphics2D gfx) {
    List p = getPath();
    // With fewer than two points there is no segment, and the labels are skipped as well.
    if (p.size() < 2) return;
    Path2D.Double line = new Path2D.Double();
    for (int i = 0; i < p.size(); i++) {
      Point2D q = (Point2D) p.get(i);
      if (i == 0) line.moveTo(q.getX(), q.getY());
      else line.lineTo(q.getX(), q.getY());
    }
    gfx.setColor(Color.black);
    gfx.setStroke(new BasicStroke(selected ? 2 : 1));
    gfx.draw(line);
    // Arrows follow the end segments: at the source from the second point to the first, at the
    // target from the second last point to the last.
    if (sourceEnds.getArrow() == EdgeEnds.ARROW) paintArrow(gfx, (Point2D) p.get(1), (Point2D) p.get(0));
    if (targetEnds.getArrow() == EdgeEnds.ARROW) paintArrow(gfx, (Point2D) p.get(p.size() - 2), (Point2D) p.get(p.size() - 1));
    if (selected) {
      // Bend handles are 5 by 5 squares whose corner lies 2 left of and 2 above each bend.
      for (int i = 0; i < bends.size(); i++) gfx.fill(new Rectangle2D.Double(getBend(i).getX() - 2, getBend(i).getY() - 2, 5, 5));
    }
    if (NodeRealizer.isAntialiasHint(gfx, true)) {
      for (int i = 0; i < labels.size(); i++) getLabel(i).draw(gfx);
    }
  }

  private static void paintArrow(Graphics2D gfx, Point2D from, Point2D tip) {
    double dx = tip.getX() - from.getX(), dy = tip.getY() - from.getY();
    double len = Math.sqrt(dx * dx + dy * dy);
    // A zero-length end segment has no direction, so no arrow is drawn, which also avoids dividing
    // by zero.
    if (len == 0) return;
    dx = dx / len * 8;
    dy = dy / len * 8;
    // The direction is scaled to length 8, and each stroke goes 8 back and 4 aside. Example: from
    // (0, 0) to a tip at (10, 0), the strokes end at (2, 4) and (2, -4).
    gfx.draw(new Line2D.Double(tip.getX(), tip.getY(), tip.getX() - dx - dy / 2, tip.getY() - dy + dx / 2));
    gfx.draw(new Line2D.Double(tip.getX(), tip.getY(), tip.getX() - dx + dy / 2, tip.getY() - dy - dx / 2));
  }
}
