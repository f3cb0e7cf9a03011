/*
 * Routes self-loops (edges whose source and target are the same node) as loops around one corner
 * of their node, with either sharp or rounded bends, after an optional core layout. routeSelfLoops
 * drives each run: it may record every node's center, hides the self-loops while the core layout
 * runs, unhides them, then calls shiftMovedEdges. That method first moves self-loops that keep
 * their geometry by the distance their node moved. It then builds new paths for the remaining
 * self-loops around the corner picked by findBestSide. The recorded centers in savedNodePositions
 * are shared between these steps and cleared after each run, and every removeSelfLoops must be
 * followed by restoreSelfLoops so the removedEdges stack ends empty.
 */
package app.layout.edgerouter;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import y.base.Edge;
import y.base.EdgeArray;
import y.base.EdgeCursor;
import y.base.ListCell;
import y.base.ListCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.NodeQueue;
import y.geom.PointDouble;
import y.geom.RectDouble;

public class SelfLoopRouter
    extends EdgeRouterBase
{
  /**
   * Stack of the self-loops hidden by removeSelfLoops; restoreSelfLoops pops and unhides them all,
   * so it is empty between runs.
   */
  private EdgeArray removedEdges;
  /**
   * MODE_NORMAL routes each loop as five points with sharp right-angle bends; MODE_ALTERNATE
   * rounds the three outer bends with arcs from cornerPoints and uses a separate spacing per axis.
   */
  public static final byte MODE_NORMAL = 0;
  public static final byte MODE_ALTERNATE = 1;
  /**
   * Key of a data provider whose per-edge flag marks self-loops that keep their current points;
   * its presence alone also makes routeSelfLoops record node centers.
   */
  public static final Object keepLayoutKey = "y.layout.SelfLoopLayouter.KEEP_SELF_LOOP_LAYOUT_DPKEY";

  private byte mode = MODE_NORMAL;
  /**
   * When false, loops always go around the upper-left corner instead of the corner chosen by
   * findBestSide.
   */
  private boolean balanced = true;
  private static final double DEFAULT_SPACING = 5.0D;
  private static final double DEFAULT_MARGIN = 15.0D;
  /**
   * Preferred gap between nested loops; it is shrunk per node so that all loops fit within half
   * the node's width and height.
   */
  private double loopSpacing = DEFAULT_SPACING;
  /**
   * Points per rounded corner in MODE_ALTERNATE; values below 2 keep each bend as a single sharp
   * point.
   */
  private int segmentCount = 2;
  /**
   * Maps each node to its center before the core layout runs; it is non-null only during
   * routeSelfLoops and tells how far each node moved.
   */
  private Map savedNodePositions;

  /**
   * Side codes double as indices into findBestSide's counters, pick a quarter in arcPoints, and
   * select the corner a loop is drawn around.
   */
  private int SIDE_TOP = 0;
  private int SIDE_LEFT = 1;
  private int SIDE_BOTTOM = 2;
  private int SIDE_RIGHT = 3;

  /**
   * When true, shouldLayout answers false for every loop, so all self-loops keep their shape and
   * only move with their node.
   */
  private boolean layoutAll = false;

  public SelfLoopRouter() {
    super();
    removedEdges = new EdgeArray();
  }
  
  /**
   * Wraps the given algorithm as the core layouter, which runs while the self-loops are hidden.
   */
  public SelfLoopRouter(LayoutAlgorithm algo) {
    this();
    setCoreLayouter(algo);
  }
  
  public int getSegmentCount() {
    return segmentCount;
  }

  /**
   * Only MODE_ALTERNATE routing reads this, through cornerPoints.
   */
  public void setSegmentCount(int segmentCount) {
    this.segmentCount = segmentCount;
  }

  public void setLoopSpacing(double v) {
    loopSpacing = v;
  }

  public double getLoopSpacing() {
    return loopSpacing;
  }

  public boolean isBalanced() {
    return balanced;
  }

  public void setBalanced(boolean b) {
    balanced = b;
  }

  public byte getMode() {
    return mode;
  }

  /**
   * Any value other than MODE_ALTERNATE routes as MODE_NORMAL.
   */
  public void setMode(byte mode) {
    this.mode = mode;
  }

  public void routeSelfLoops(LayoutGraph graph) {
    // Centers are recorded before the core layout moves nodes, so shiftMovedEdges can compute each
    // node's displacement; with no keep-layout provider and layoutAll false, nothing is recorded
    // and every self-loop is rerouted.
    boolean selfLoopLayoutUsed = (graph.getDataProvider(keepLayoutKey) != null || layoutAll);
    if (selfLoopLayoutUsed) {
      // remember the node positions so that kept self-loops can follow their nodes
      savedNodePositions = new HashMap();
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        savedNodePositions.put(nc.node(), graph.getCenter(nc.node()));
      }
    }
    if (getCoreLayouter() != null) {
      // The core layout never sees self-loops; they must be unhidden before shiftMovedEdges, which
      // walks node edge lists to find them.
      removeSelfLoops(graph);
      doLayoutCore(graph);
      restoreSelfLoops(graph);
      shiftMovedEdges(graph);
      // Clearing the map makes shouldLayout ignore the keep-layout provider outside of a run.
      savedNodePositions = null;
    } else {
      // Without a core layout, nodes stay where they are, so kept loops see a zero displacement
      // and only the remaining loops are routed.
      shiftMovedEdges(graph);
      savedNodePositions = null;
    }
  }

  /**
   * Returns the axis-aligned box around all points of a non-empty path; first() seeds the
   * extremes. Example: points (2,8) and (6,3) give x 2, y 3, width 4, height 5.
   */
  private RectDouble computeBoundingBox(NodeQueue path) {
    PointDouble fp0 = (PointDouble) path.first();
    double minX = fp0.getX();
    double maxX = fp0.getX();
    double minY = fp0.getY();
    double maxY = fp0.getY();
    

    for (ListCursor lc0 = path.cursor(); lc0.ok(); lc0.next()) {
      PointDouble fp = (PointDouble) lc0.current();
      minX = Math.min(minX, fp.getX());
      maxX = Math.max(maxX, fp.getX());
      minY = Math.min(minY, fp.getY());
      maxY = Math.max(maxY, fp.getY());
    }
    
    return new RectDouble(minX, minY, maxX - minX, maxY - minY);
  }

  /**
   * Reports whether the core layouter can handle the graph without its self-loops, hiding and
   * restoring them around the check; without a core layouter any graph is accepted.
   */
  public boolean layoutPreserving(LayoutGraph graph) {
    boolean canLayout;


    if (getCoreLayouter() != null) {
      removeSelfLoops(graph);
      canLayout = canLayoutCore(graph);
      restoreSelfLoops(graph);
      return canLayout;
    }
    return true;
  }

  // quarter circle around center; the side selects which quarter is used
  private NodeQueue arcPoints(int side, PointDouble center, double radius, boolean reverse, int segmentCount) {
    NodeQueue nodeQueue = new NodeQueue();
    // Angles run from offset*delta over segmentCount-1 steps, so RIGHT covers 0 to 90 degrees,
    // BOTTOM 90 to 180, LEFT 180 to 270 and TOP 270 to 360; with y growing downward, RIGHT is the
    // lower-right quarter and TOP the upper-right.
    int offset = 0;
    if (side == SIDE_TOP) {
      offset = (segmentCount - 1) * 3;
    } else if (side == SIDE_LEFT) {
      offset = (segmentCount - 1) * 2;
    } else if (side == SIDE_BOTTOM) {
      offset = (segmentCount - 1) * 1;
    }
    
    // delta splits 90 degrees into segmentCount-1 steps, so segmentCount must be at least 2, which
    // cornerPoints and arcPointsDefault keep. Example: segmentCount 3 gives 45-degree steps, and
    // TOP with radius 10 around (0,0) yields (0,-10), (7.07,-7.07), (10,0).
    double delta = Math.PI / (2 * (segmentCount - 1));
    // reverse emits points in increasing angle; otherwise the same points come out in decreasing
    // order, e.g. (10,0) first in the example above.
    if (reverse) {
      for (int i = offset; i < segmentCount + offset; i++) {
        double x = center.getX() + Math.cos(delta * i) * radius;
        double y = center.getY() + Math.sin(delta * i) * radius;
        nodeQueue.add(new PointDouble(x, y));
      }
    } else {
      for (int i = offset + segmentCount - 1; i >= offset; i--) {
        double x = center.getX() + Math.cos(delta * i) * radius;
        double y = center.getY() + Math.sin(delta * i) * radius;
        nodeQueue.add(new PointDouble(x, y));
      }
    }
    return nodeQueue;
  }

  private NodeQueue arcPointsDefault(int side, PointDouble center, double radius, boolean reverse) {
    // Point count follows the quarter arc length divided by DEFAULT_SPACING, with at least 3
    // points. Example: radius 15 gives an arc of 23.56, and 4.71 rounds up to 5 points.
    int pointCount = Math.max(3, (int) Math.ceil((radius * 0.5D * Math.PI) / DEFAULT_SPACING));
    return arcPoints(side, center, radius, reverse, pointCount);
  }
  
  /**
   * Concatenates one quarter arc of radius margin per entry of edgeSides, each centered margin
   * inside the matching corner of bounds: TOP at the upper-right, LEFT at the upper-left, BOTTOM
   * at the lower-left and RIGHT at the lower-right. Unknown side codes add nothing.
   */
  private NodeQueue loopPointsForNode(int[] edgeSides, RectDouble bounds, double margin, boolean reverse) {
    NodeQueue arc = new NodeQueue();
    for (int i = 0; i < edgeSides.length; i++) {
      if (edgeSides[i] == SIDE_TOP) {
        PointDouble center = new PointDouble(bounds.getX() + bounds.getWidth() - margin, bounds.getY() + margin);
        arc.splice(arcPointsDefault(SIDE_TOP, center, margin, reverse));
      }
      if (edgeSides[i] == SIDE_LEFT) {
        PointDouble center = new PointDouble(bounds.getX() + margin, bounds.getY() + margin);
        arc.splice(arcPointsDefault(SIDE_LEFT, center, margin, reverse));
      }
      if (edgeSides[i] == SIDE_BOTTOM) {
        PointDouble center = new PointDouble(bounds.getX() + margin, bounds.getY()
                + bounds.getHeight() - margin);
        arc.splice(arcPointsDefault(SIDE_BOTTOM, center, margin, reverse));
      }
      if (edgeSides[i] == SIDE_RIGHT) {
        PointDouble center = new PointDouble(bounds.getX() + bounds.getWidth() - margin, bounds.getY()
                + bounds.getHeight() - margin);
        arc.splice(arcPointsDefault(SIDE_RIGHT, center, margin, reverse));
      }
    }
    return arc;
  }
  
  /**
   * This first shifts kept loops by their node's displacement, then routes the remaining loops of
   * each node. It relies on savedNodePositions being filled whenever layoutAll is true, as
   * routeSelfLoops does.
   */
  protected void shiftMovedEdges(LayoutGraph graph) {
    if (savedNodePositions != null || layoutAll) {
      // move the points of kept self-loops by the offset of their node
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        PointDouble position = graph.getCenter(nc.node());
        // A node without a recorded center is skipped, and so is a node whose center did not
        // change.
        PointDouble savedPosition = (PointDouble) savedNodePositions.get(nc.node());
        if (!position.equals(savedPosition) && savedPosition != null) {
          double dX = position.x - savedPosition.x;
          double dY = position.y - savedPosition.y;
          // Only loops that shouldLayout rejects are translated; the others get new paths in the
          // second pass.
          for (EdgeCursor ac = nc.node().outEdges(); ac.ok(); ac.next()) {
            if (ac.edge().isSelfLoop() && !shouldLayout(graph, ac.edge())) {
              NodeQueue fq = graph.getPoints(ac.edge());
              if (fq.size() > 0) {
                // Each point in the queue is replaced by a copy offset by (dX, dY), and the whole
                // queue is then written back with setPoints.
                for (ListCell fc = fq.firstCell(); fc != null; fc = fc.next()) {
                  PointDouble fp = (PointDouble) fc.getInfo();
                  fc.setInfo(new PointDouble(fp.x + dX, fp.y + dY));
                }
                
                graph.setPoints(ac.edge(), fq);
              }
            }
          }
        }
      }
    }
    // route all remaining self-loops of each node
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node source = nc.node();
      // Collects this node's self-loops that need new paths; kept loops are left alone.
      EdgeArray edges = new EdgeArray();
      for (EdgeCursor ac = source.inEdges(); ac.ok(); ac.next()) {
        Edge edge = ac.edge();
        if (edge.isSelfLoop()) {
          if (shouldLayout(graph, edge)) {
            edges.add(ac.edge());
          } 
        } 
      }
      if (!edges.isEmpty()) {
        int edgeCount = edges.size();
        Edge[] myEdges = edges.toEdgeArray();
        NodeBox nodeBox = graph.getNodeBox(source);
        double x0 = nodeBox.getX();
        double y0 = nodeBox.getY();
        double x1 = nodeBox.getX() + nodeBox.getWidth();
        double y2 = nodeBox.getY() + nodeBox.getHeight();

        // Spacing is capped so that all loops of a node fit within half its width and height.
        // Example: a 60x40 node with two loops and loopSpacing 5 gives xSpacing min(10,5)=5,
        // ySpacing min(6.67,5)=5 and spacing 5.
        double xSpacing = Math.min(nodeBox.getWidth() * 0.5D / (edgeCount + 1), loopSpacing);
        double ySpacing = Math.min(nodeBox.getHeight() * 0.5D / (edgeCount + 1), loopSpacing);
        double spacing = Math.min(ySpacing, xSpacing);
        // Offsets center the attachment points around the quarter mark of each side. Continuing
        // the example, xOffset is (30-5)/2 = 12.5 and yOffset is (20-5)/2 = 7.5, so the two loops
        // leave the top side at x0+12.5 and x0+17.5, around x0+15.
        double xOffset = (nodeBox.getWidth() * 0.5D - (edgeCount - 1) * spacing) / 2;
        double yOffset = (nodeBox.getHeight() * 0.5D - (edgeCount - 1) * spacing) / 2;
        
        // MODE_ALTERNATE centers each axis with its own spacing, because the x and y steps can
        // differ.
        if (mode == MODE_ALTERNATE) {
          xOffset = (nodeBox.getWidth() * 0.5D - (edgeCount - 1) * xSpacing) / 2;
          yOffset = (nodeBox.getHeight() * 0.5D - (edgeCount - 1) * ySpacing) / 2;
        }

        // Each outward distance adds the extent that lbb reports on that side to DEFAULT_MARGIN.
        NodeLabelBounds lbb = NodeLabelBounds.calculate(graph, source);
        double costMarginTop = DEFAULT_MARGIN + lbb.top;
        double costMarginLeft = DEFAULT_MARGIN + lbb.left;
        double costMarginRight = DEFAULT_MARGIN + lbb.right;
        double costMarginBottom = DEFAULT_MARGIN + lbb.bottom;

        // In MODE_ALTERNATE, each outward distance is safetyPadding (6) plus the larger of that
        // side's margin and 18 minus the offset along that side, which leaves room for the rounded
        // corner when loops start near a corner. Example: xOffset 12.5 with no extent on the right
        // gives 6 + max(15, 5.5) = 21.
        double safetyPadding = DEFAULT_MARGIN / 2.5D;
        double cornerReserve = 12.0D;
        double rightEdgeFix = safetyPadding
                + Math.max(costMarginRight, safetyPadding + cornerReserve - xOffset);
        double bottomEdgeFix = safetyPadding
                + Math.max(costMarginBottom, safetyPadding + cornerReserve - yOffset);
        double topEdgeFix = safetyPadding
                + Math.max(costMarginTop, safetyPadding + cornerReserve - yOffset);
        double leftEdgeFix = safetyPadding
                + Math.max(costMarginLeft, safetyPadding + cornerReserve - xOffset);
        // findBestSide names a quadrant, and each branch below draws the loops around the matching
        // node corner. Loop i sits outside loop i-1: its start moves further along the side and
        // its outer lines move further out.
        int side = findBestSide(graph, source);
        // This branch leaves the top side, goes up, runs left past the node, goes down and ends on
        // the left side, looping around the upper-left corner.
        if (!balanced || side == SIDE_LEFT) {

          for (int i = 0; i < myEdges.length; i++) {
            Edge edge = myEdges[i];
            if (mode == MODE_ALTERNATE) {
              PointDouble[] points = new PointDouble[5];


              // Points are filled out of order because points[2], the outer corner, takes its x
              // from points[3] and its y from points[1].
              points[0] = new PointDouble(x0 + xOffset + (i * xSpacing), y0);
              points[1] = new PointDouble(points[0].getX(), y0 - topEdgeFix - (i * loopSpacing));
              points[4] = new PointDouble(x0, y0 + yOffset + (i * ySpacing));
              points[3] = new PointDouble(x0 - leftEdgeFix - (i * loopSpacing), points[4].getY());
              points[2] = new PointDouble(points[3].getX(), points[1].getY());
              // The corner radius grows with i; with both spacings at 5, loop 1 gets 6 + 0.25*10 =
              // 8.5.
              double radius = safetyPadding + (0.25D * i * (xSpacing + ySpacing));
              NodeQueue nodeQueue = new NodeQueue();
              nodeQueue.add(points[0]);
              // At points[1] the path arrives from below and leaves to the left, so TOP with
              // reverse false yields the point below the bend first and the point left of it last.
              nodeQueue.splice(cornerPoints(points[1], radius, SIDE_TOP, false, segmentCount));
              nodeQueue.splice(cornerPoints(points[2], radius, SIDE_LEFT, false, segmentCount));
              nodeQueue.splice(cornerPoints(points[3], radius, SIDE_BOTTOM, false, segmentCount));
              nodeQueue.add(points[4]);
              graph.setPath(edge, nodeQueue);
            } else {

              // In normal mode, loop i starts i*spacing further from the corner and reaches
              // i*spacing further out on both axes, so inner loops stay inside outer ones. Example
              // with the numbers above and no extra top extent: loop 1 starts at x0+17.5 and rises
              // to y0-20.
              double spacingX = i * spacing;
              double spacingY = i * spacing;
              double xStart = x0 + xOffset + spacingX;
              double yStart = y0;
              double xBreak2 = xStart;
              double yBreak2 = yStart - costMarginTop - spacingY;
              double xBreak3 = x0 - costMarginLeft - spacingX;
              double yBreak3 = yBreak2;
              double xBreak4 = xBreak3;
              double yBreak4 = y0 + yOffset + spacingY;
              double xBreak5 = x0;
              double yBreak5 = yBreak4;
              NodeQueue nodeQueue = new NodeQueue();
              nodeQueue.add(new PointDouble(xStart, yStart));
              nodeQueue.add(new PointDouble(xBreak2, yBreak2));
              nodeQueue.add(new PointDouble(xBreak3, yBreak3));
              nodeQueue.add(new PointDouble(xBreak4, yBreak4));
              nodeQueue.add(new PointDouble(xBreak5, yBreak5));
              graph.setPath(edge, nodeQueue);
            }
          }
        } else if (side == SIDE_BOTTOM) {

          for (int i = 0; i < myEdges.length; i++) {
            Edge edge = myEdges[i];
            if (mode == MODE_ALTERNATE) {
              PointDouble[] points = new PointDouble[5];


              points[0] = new PointDouble(x0 + xOffset + (i * xSpacing), y2);
              points[1] = new PointDouble(points[0].getX(), y2 + bottomEdgeFix + (i * loopSpacing));
              points[4] = new PointDouble(x0, y2 - yOffset - (i * ySpacing));
              points[3] = new PointDouble(x0 - leftEdgeFix - (i * loopSpacing), points[4].getY());
              points[2] = new PointDouble(points[3].getX(), points[1].getY());
              double radius = safetyPadding + (0.25D * i * (xSpacing + ySpacing));
              NodeQueue nodeQueue = new NodeQueue();
              nodeQueue.add(points[0]);
              nodeQueue.splice(cornerPoints(points[1], radius, SIDE_RIGHT, true, segmentCount));
              nodeQueue.splice(cornerPoints(points[2], radius, SIDE_BOTTOM, true, segmentCount));
              nodeQueue.splice(cornerPoints(points[3], radius, SIDE_LEFT, true, segmentCount));
              nodeQueue.add(points[4]);
              graph.setPath(edge, nodeQueue);
            } else {

              double spacingX = i * spacing;
              double spacingY = i * spacing;
              double xStart = x0 + xOffset + spacingX;
              double yStart = y2;
              double xBreak2 = xStart;
              double yBreak2 = yStart + costMarginBottom + spacingY;
              double xBreak3 = x0 - costMarginLeft - spacingX;
              double yBreak3 = yBreak2;
              double xBreak4 = xBreak3;
              double yBreak4 = y2 - yOffset - spacingY;
              double xBreak5 = x0;
              double yBreak5 = yBreak4;
              NodeQueue nodeQueue = new NodeQueue();
              nodeQueue.add(new PointDouble(xStart, yStart));
              nodeQueue.add(new PointDouble(xBreak2, yBreak2));
              nodeQueue.add(new PointDouble(xBreak3, yBreak3));
              nodeQueue.add(new PointDouble(xBreak4, yBreak4));
              nodeQueue.add(new PointDouble(xBreak5, yBreak5));
              graph.setPath(edge, nodeQueue);
            }
          }
        } else if (side == SIDE_TOP) {

          for (int i = 0; i < myEdges.length; i++) {
            Edge edge = myEdges[i];
            if (mode == MODE_ALTERNATE) {
              PointDouble[] points = new PointDouble[5];


              points[0] = new PointDouble(x1 - xOffset - (i * xSpacing), y0);
              points[1] = new PointDouble(points[0].getX(), y0 - topEdgeFix - (i * loopSpacing));
              points[4] = new PointDouble(x1, y0 + yOffset + (i * ySpacing));
              points[3] = new PointDouble(x1 + rightEdgeFix + (i * loopSpacing), points[4].getY());
              points[2] = new PointDouble(points[3].getX(), points[1].getY());
              double radius = safetyPadding + (0.25D * i * (xSpacing + ySpacing));
              NodeQueue nodeQueue = new NodeQueue();
              nodeQueue.add(points[0]);
              nodeQueue.splice(cornerPoints(points[1], radius, SIDE_LEFT, true, segmentCount));
              nodeQueue.splice(cornerPoints(points[2], radius, SIDE_TOP, true, segmentCount));
              nodeQueue.splice(cornerPoints(points[3], radius, SIDE_RIGHT, true, segmentCount));
              nodeQueue.add(points[4]);
              graph.setPath(edge, nodeQueue);
            } else {

              double spacingX = i * spacing;
              double spacingY = i * spacing;
              double xStart = x1 - xOffset - spacingX;
              double yStart = y0;
              double xBreak2 = xStart;
              double yBreak2 = yStart - costMarginTop - spacingY;
              double xBreak3 = x1 + costMarginRight + spacingX;
              double yBreak3 = yBreak2;
              double xBreak4 = xBreak3;
              double yBreak4 = y0 + yOffset + spacingY;
              double xBreak5 = x1;
              double yBreak5 = yBreak4;
              NodeQueue nodeQueue = new NodeQueue();
              nodeQueue.add(new PointDouble(xStart, yStart));
              nodeQueue.add(new PointDouble(xBreak2, yBreak2));
              nodeQueue.add(new PointDouble(xBreak3, yBreak3));
              nodeQueue.add(new PointDouble(xBreak4, yBreak4));
              nodeQueue.add(new PointDouble(xBreak5, yBreak5));
              graph.setPath(edge, nodeQueue);
            }
          }
        } else if (side == SIDE_RIGHT) {

          for (int i = 0; i < myEdges.length; i++) {
            Edge edge = myEdges[i];
            if (mode == MODE_ALTERNATE) {
              PointDouble[] points = new PointDouble[5];


              points[0] = new PointDouble(x1 - xOffset - (i * xSpacing), y2);
              points[1] = new PointDouble(points[0].getX(), y2 + bottomEdgeFix + (i * loopSpacing));
              points[4] = new PointDouble(x1, y2 - yOffset - (i * ySpacing));
              points[3] = new PointDouble(x1 + rightEdgeFix + (i * loopSpacing), points[4].getY());
              points[2] = new PointDouble(points[3].getX(), points[1].getY());
              double radius = safetyPadding + (0.25D * i * (xSpacing + ySpacing));
              NodeQueue nodeQueue = new NodeQueue();
              nodeQueue.add(points[0]);
              nodeQueue.splice(cornerPoints(points[1], radius, SIDE_BOTTOM, false, segmentCount));
              nodeQueue.splice(cornerPoints(points[2], radius, SIDE_RIGHT, false, segmentCount));
              nodeQueue.splice(cornerPoints(points[3], radius, SIDE_TOP, false, segmentCount));
              nodeQueue.add(points[4]);
              graph.setPath(edge, nodeQueue);
            } else {

              double spacingX = i * spacing;
              double spacingY = i * spacing;
              double xStart = x1 - xOffset - spacingX;
              double yStart = y2;
              double xBreak2 = xStart;
              double yBreak2 = yStart + costMarginBottom + spacingY;
              double xBreak3 = x1 + costMarginRight + spacingX;
              double yBreak3 = yBreak2;
              double xBreak4 = xBreak3;
              double yBreak4 = y2 - yOffset - spacingY;
              double xBreak5 = x1;
              double yBreak5 = yBreak4;
              NodeQueue nodeQueue = new NodeQueue();
              nodeQueue.add(new PointDouble(xStart, yStart));
              nodeQueue.add(new PointDouble(xBreak2, yBreak2));
              nodeQueue.add(new PointDouble(xBreak3, yBreak3));
              nodeQueue.add(new PointDouble(xBreak4, yBreak4));
              nodeQueue.add(new PointDouble(xBreak5, yBreak5));
              graph.setPath(edge, nodeQueue);
            }
          }
        }
      }
    }
  }

  

	/**
	 * Returns arc points that cut off the bend at center. The arc's own center is moved radius
	 * inward on both axes, so the quarter touches the incoming and outgoing segments radius away
	 * from the bend. Example: TOP around bend (cx,cy) runs between (cx,cy+r) and (cx-r,cy). A
	 * segmentCount below 2 keeps the bend as a single point.
	 */
	private NodeQueue cornerPoints(PointDouble center, double radius, int side, boolean reverse, int segmentCount) {
		NodeQueue nodeQueue = new NodeQueue();
		if (segmentCount < 2) {
			nodeQueue.add(center);
			return nodeQueue;
		}
		if (side == SIDE_TOP) {
			return arcPoints(SIDE_TOP, center.moveBy(-radius, radius), radius, reverse, segmentCount);
		} else if (side == SIDE_LEFT) {
			return arcPoints(SIDE_LEFT, center.moveBy(radius, radius), radius, reverse, segmentCount);
		} else if (side == SIDE_BOTTOM) {
			return arcPoints(SIDE_BOTTOM, center.moveBy(radius, -radius), radius, reverse, segmentCount);
		} else if (side == SIDE_RIGHT) {
			return arcPoints(SIDE_RIGHT, center.moveBy(-radius, -radius), radius, reverse, segmentCount);
		}
		if (reverse) {
			nodeQueue.reverse();
		}
		return nodeQueue;
	}

  // picks the quadrant around the node with the fewest other edges
  private int findBestSide(LayoutGraph graph, Node node) {

    PointDouble basePoint = graph.getCenter(node);
    RectDouble bounds = graph.getBounds(node);
    int[] counters = { 0, 0, 0, 0 };
    // Every edge of the node is counted by the quadrant of its end at this node, relative to the
    // node center, except self-loops that are about to be rerouted; kept self-loops are counted
    // too.
    for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
      if (ec.edge().isSelfLoop() && shouldLayout(graph, ec.edge())) {
        continue;
      }
      NodeQueue bendPath = graph.getPath(ec.edge());
      // The end point is the path's first point for outgoing edges and its last for incoming ones;
      // clipToBounds then moves it to where the path leaves the node box, falling back to the end
      // point when no crossing is found.
      PointDouble p2 = (PointDouble) ((ec.edge().source() == node) ? bendPath.first()
              : bendPath.last());
      p2 = clipToBounds(bounds, p2, (PointDouble) ((ec.edge().source() == node) ? bendPath.get(1)
              : bendPath.get(bendPath.size() - 2)));
      p2 = (p2 != null) ? p2 : (PointDouble) ((ec.edge().source() == node) ? bendPath.first()
              : bendPath.last());
      double dx = p2.getX() - basePoint.getX();
      double dy = p2.getY() - basePoint.getY();
      // With y growing downward, RIGHT counts lower-right ends, TOP upper-right ends and LEFT
      // upper-left ends; BOTTOM takes lower-left ends plus any end lying exactly on an axis
      // through the center.
      if (dx > 0 && dy > 0) {
        counters[SIDE_RIGHT]++;
      } else if (dx > 0 && dy < 0) {
        counters[SIDE_TOP]++;
      } else if (dx < 0 && dy < 0) {
        counters[SIDE_LEFT]++;
      } else {
        counters[SIDE_BOTTOM]++;
      }
    }
    // Strict comparisons break ties in the order TOP, LEFT, BOTTOM, RIGHT, so a node whose only
    // edges are rerouted loops gets TOP. Example: counts TOP 2, LEFT 0, BOTTOM 0, RIGHT 1 give
    // LEFT.
    int bestIndex = SIDE_TOP;
    if (counters[SIDE_LEFT] < counters[bestIndex]) {
      bestIndex = SIDE_LEFT;
    }
    if (counters[SIDE_BOTTOM] < counters[bestIndex]) {
      bestIndex = SIDE_BOTTOM;
    }
    if (counters[SIDE_RIGHT] < counters[bestIndex]) {
      bestIndex = SIDE_RIGHT;
    }
    return bestIndex;
  }

  /**
   * Returns the point where segment p-q crosses rect when p lies inside and q outside; otherwise
   * returns null.
   */
  private static PointDouble clipToBounds(RectDouble rect, PointDouble p, PointDouble q) {
    if (rect.contains(p) && !rect.contains(q)) {
      Point2D.Double loc = lineRectIntersection(rect.x, rect.y, rect.getWidth(), rect.getHeight(), p.x, p.y, q.x, q.y, null);
      return new PointDouble(loc.x, loc.y);
    }
    return null;
  }

  /**
   * Casts a ray from p toward q and returns where it leaves the rectangle, writing into
   * intersection or a new point; if p is outside, p itself is returned. Example: rect (0,0,10,10),
   * p (5,5) and q (20,10) give slope 1/3 and y 6.67 at the right side, which is in range, so the
   * result is (10, 6.67).
   */
  private static Point2D.Double lineRectIntersection(double rx, double ry, double rw, double rh, double px, double py,
          double qx, double qy, Point2D.Double intersection) {
    if (intersection == null) {
      intersection = new Point2D.Double();
    }
    if (px >= rx && py >= ry && px <= rx + rw && py <= ry + rh) {
      double dx = qx - px;
      double dy = qy - py;
      // Vertical and horizontal directions are handled separately, so the slope never divides by
      // zero.
      if (dx == 0) {
        if (dy < 0) {
          intersection.x = px;
          intersection.y = ry;
        } else {
          intersection.x = px;
          intersection.y = ry + rh;
        }
        return intersection;
      }
      if (dy == 0) {
        if (dx < 0) {
          intersection.x = rx;
          intersection.y = py;
        } else {
          intersection.x = rx + rw;
          intersection.y = py;
        }
        return intersection;
      }
      double slope = dy / dx;
      double x, y;
      // Going right, the ray is tested against the right side; if it would meet that side's line
      // above or below the rectangle, it leaves through the top or bottom instead, found by
      // solving for x at that y.
      if (dx > 0) {
        y = py + slope * ((rx + rw) - px);
        if (y < ry) {
          x = px + ((ry - py) / slope);
          intersection.x = x;
          intersection.y = ry;
          return intersection;
        }
        if (y <= ry + rh) {
          x = rx + rw;
          intersection.x = x;
          intersection.y = y;
          return intersection;
        }
        x = px + ((ry + rh - py) / slope);
        intersection.x = x;
        intersection.y = ry + rh;
        return intersection;
      }
      y = py + slope * (rx - px);
      if (y < ry) {
        x = px + ((ry - py) / slope);
        intersection.x = x;
        intersection.y = ry;
        return intersection;
      }
      if (y <= ry + rh) {
        x = rx;
        intersection.x = x;
        intersection.y = y;
        return intersection;
      }
      x = px + ((ry + rh - py) / slope);
      intersection.x = x;
      intersection.y = ry + rh;
      return intersection;
    }
    intersection.x = px;
    intersection.y = py;
    return intersection;
  }

  /**
   * Decides whether a self-loop gets a new path: never when layoutAll is set; otherwise always,
   * unless node centers were recorded and the keep-layout provider flags this edge.
   */
  private boolean shouldLayout(LayoutGraph layoutGraph, Edge edge) {
    if (layoutAll) {
      return false;
    }
    if (savedNodePositions != null) {
      NodeMap keepLayout = layoutGraph.getDataProvider(keepLayoutKey);
      return keepLayout == null || !keepLayout.getBool(edge);
    }
    return true;
  }

  /**
   * Hides every self-loop and pushes it onto removedEdges so that restoreSelfLoops can bring each
   * one back.
   */
  private void removeSelfLoops(LayoutGraph graph) {
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (ec.edge().isSelfLoop()) {
        removedEdges.push(ec.edge());
        graph.hide(ec.edge());
      }
    }
  }
  
  /**
   * Unhides the loops in reverse order of hiding and leaves removedEdges empty for the next run.
   */
  private void restoreSelfLoops(LayoutGraph graph) {
    while (!removedEdges.isEmpty()) {
      graph.unhide(removedEdges.pop());
    }
  }

  public boolean isLayoutAll() {
    return layoutAll;
  }

  /**
   * Takes effect on the next routeSelfLoops; when true, node centers are recorded even without a
   * keep-layout provider.
   */
  public void setLayoutAll(boolean layoutAll) {
    this.layoutAll = layoutAll;
  }

}
