/*
 * Computes a text shape for every edge of the graph in an EdgeShapes container, turns it into
 * per-edge marks and weights, runs an OrthogonalLayoutBuilder on them and writes the builder's
 * output back into the shapes. The setters must all be called before route. setEdgeShapes also
 * caches the graph, and route reads the segment types, the up, down and blocked marks, the node
 * map and the orientation without checking them for null. route calls assignShapes, which fills
 * one map with per-edge booleans, then assignWeights, which fills a second map with weights, and
 * only then configures the builder. A ShapeTracker stays on the shapes' notifier for the whole
 * run, and the builder's crossing count is kept for getCrossingCount.
 */
package app.layout.orthogonal.routing;

import java.util.ArrayList;

import layout.staugment.EdgeLabeling;
import y.b.ab;
import y.b.z;
import layout.simplex.BuilderSettings;
import layout.simplex.DefaultBuilderSettings;
import y.h.d.g.l;
import y.h.n.EdgeAddedNotifier;
import app.layout.edgerouter.uc;

/**
 *  Assigns the edge shapes of an orthogonal drawing and runs the layout
 *  builder on them.
 */
public class ShapeRouter implements l {

  // Weights for the shape edge cost assignment.
  public final static int UNIT_WEIGHT = 1;
  /**
   * Read by assignWeights: an edge whose own or reverse edge is up-marked gets 700, a typed edge
   * 500 and a node map edge 5.
   */
  public final static int HIGH_WEIGHT = 700;
  public final static int MEDIUM_WEIGHT = 500;
  public final static int LOW_WEIGHT = 5;
  public final static int MEDIUM_BEND_WEIGHT = 500;
  public final static int MAX_WEIGHT = 5000;

  public final static int NO_SHAPE = 0;
  public final static int UNIT_SHAPE = 1;

  // The graph of the edge shapes.
  protected uc graph;

  // The edge shapes to compute.
  protected y.h.d.g.EdgeShapes edgeShapes;
  // Edges that get the low weight.
  protected y.b.l nodeMap;
  // The shape type of the edges.
  private EdgeLabeling segmentTypes;
  // The up marked edges.
  private y.b.k upMarks;
  // Edges that are not routable.
  private y.b.k blockedMarks;
  // down marks
  private y.b.k downMarks;
  // The orientation of the nodes.
  private y.b.j orientation;
  // The shape mode to use.
  private y.h.d.g.ShapeMode shapeMode = y.h.d.g.ShapeMode.DEFAULT;
  // The total number of crossings
  private int crossingCount = 0;
  // Temporary edge marks.
  y.b.k tempMarks = null;
  // Whether or not the Drawing should be compacted.
  protected boolean compact;
  // The settings passed to the layout builder.
  protected BuilderSettings settings = new DefaultBuilderSettings();

  // The active flag passed to the layout builder.
  private boolean active;
    /**
     * Sets the shape mode for the shaping.
     * @param   mode  the desired mode constant.
     */
    public void setShapeMode(y.h.d.g.ShapeMode mode) {
    shapeMode = mode;
  }

  /** Returns the active flag passed to the layout builder.
   *  @return boolean
   */
  
  public boolean getActive(){
    return active;
  }
    /** 
     * Sets the active flag passed to the layout builder.
     * @param active the flag
     */
    public void setActive(boolean active){
    this.active=active;
  }
  /**
   * Sets the edge shapes to compute. Their graph must be of type
   * <code>uc</code>.
   * @param   eshapes  the edge shapes.
   */
  public void setEdgeShapes(y.h.d.g.EdgeShapes eshapes) {
    // The cast throws ClassCastException when the graph is not a uc; route iterates and creates
    // its maps through this cached graph.
    edgeShapes = eshapes;

    // save fast typed links
    graph = (uc) eshapes.getGraph();
  }

  /**
   * Sets the shape types of the edges.
   * @param   segmentTypes  the type container.
   */
  public void setSegmentTypes(EdgeLabeling segmentTypes) {
    this.segmentTypes = segmentTypes;
  }

  /**
   * Sets the markers for the up edges.
   * @param   m  the up marks container.
   */
  public void setUpMarks(y.b.k m) {
    upMarks = m;
  }

  /**
   * Sets the orientation of the nodes.
   * @param   o  the orientation container.
   */
  public void setOrientation(y.b.j o) {
    orientation = o;
  }

  
  /**
   * Stays 0 until route has run, and afterwards holds the value taken from the builder in the
   * latest run.
   */
  public int getCrossingCount() {
    return crossingCount;
  }

  /**
   * Sets the marks of the edges that get the low weight.
   * @param   n  the marks container.
   */
  public void setNodeMap(y.b.l n) {
    nodeMap = n;
  }
      /** Sets the marks of the edges that are not routable.
   *  @param k the marks container
   */
  public void setBlockedMarks(y.b.k k) {
    blockedMarks = k;
  }

  /** set Down Marks
   */
  public void setDownMarks(y.b.k k) {
    downMarks = k;
  }

  /**
   * Specifies, whether or not to compact the resulting orthogonal layout.
   * @param   compact  whether compaction is to be enabled.
   */
  public void setCompact(boolean compact) {
    this.compact = compact;
  }

  
  public BuilderSettings getSettings() {
    return settings;
  }

  
  public void setSettings(BuilderSettings settings) {
    this.settings = settings;
  }

  /**
   * Computes the shaping of the input drawing.
   */
  public void route() {
    final boolean _tt = RouterFlags.enabled;

    // orientationRank receives the per-edge booleans written by assignShapes, and tempRank
    // receives the weights from assignWeights. Both are given to the tracker and to the builder,
    // so they must exist before either step runs.
    y.b.k orientationRank = graph.hb();
    y.b.k tempRank = graph.hb();

    EdgeAddedNotifier notifier = (EdgeAddedNotifier) edgeShapes.getNotifier(); 
    // the tracker stays registered at the notifier while the layout is computed
    ShapeTracker shapeTracker = new ShapeTracker(notifier,upMarks,
                                                 blockedMarks,
                                                 orientationRank,tempRank);    
    // Added before any shape is written and removed only after removeSplits, so it stays attached
    // across every shape change route makes.
    notifier.addListener(shapeTracker);
    
    // assign the edge shapes
    assignShapes(orientationRank);
    // up-marked edges get the highest weight, typed edges a medium one
    // and node map edges a low one
    assignWeights(tempRank);
   
    RouteSetup setup = new RouteSetup();
    setup.setShapes(edgeShapes);
    setup.setLabeling(segmentTypes);
   
    // The same nodeData map goes to the setup and to the builder, so both work on one set of
    // per-node entries.
    final y.b.j nodeData = graph.r();
    setup.setNodeDataMap(nodeData);
    
    // Every input and outputMap must be handed over before builder.c() is called. applyDrawnShapes
    // reads outputMap only afterwards, so this order has to be kept.
    y.h.d.e.OrthogonalLayoutBuilder builder = new y.h.d.e.OrthogonalLayoutBuilder();
    builder.e(active);
    builder.b(edgeShapes);
    builder.c(tempRank);
    builder.c(nodeData);
    builder.k(orientationRank);
    builder.g(compact);
    builder.c(settings);
    final y.b.k outputMap = graph.hb();
    builder.j(outputMap);
    builder.c();
    
    // use the first routable edge with shape "^" as reference edge
    y.b.i referenceEdge = graph.gb();
    // Takes the first edge in graph order that is routable and has exactly the shape "^". If no
    // edge qualifies, the value from graph.gb() is passed on unchanged.
    for (y.b.ab eic0 = graph.f(); eic0.d(); eic0.c()) {
      y.b.i e = eic0.l();
      String shape = edgeShapes.i(e);
      if (_tt) break;
      if (isRoutable(e) && shape != null && shape.equals("^")) {
        referenceEdge = e;
        break;
      }
    }
    // Split shapes are joined before the crossing count is read from the builder, and they are
    // removed only after that read.
    edgeShapes.applyDrawnShapes(outputMap, referenceEdge, shapeMode);
    edgeShapes.joinSplitShapes();
    crossingCount = builder.b();
    edgeShapes.removeSplits();
    
    notifier.removeListener(shapeTracker);
    // remove the maps, the output has been generated
    graph.b(outputMap);
    graph.b(tempRank);
    graph.b(orientationRank);
    graph.b(nodeData); 
    
    if (y.b.e.j != 0) {
      RouterFlags.enabled = !_tt;
    }
  }

   
  /** 
   * handy methods for determination of the status of edges
   */
  private boolean isRoutable(y.b.i e) {
    // Any nonzero type counts as routable, not only the types 1 and 2 that isTyped accepts.
    return !blockedMarks.c(e) && segmentTypes.getType(e) != 0;
  }  
  private boolean isFirstType(y.b.i e) {
    return segmentTypes.getType(e) == 1;
  }  
  private boolean isSecondType(y.b.i e) {
    return segmentTypes.getType(e) == 2;
  }
  private boolean isTyped(y.b.i e) {
    return segmentTypes.getType(e) == 1 || segmentTypes.getType(e) == 2;
  }
  /**
   * An edge counts as up-marked when either it or its reverse edge is marked, so both directions
   * of a pair get the same answer; touchesDownMark follows the same rule.
   */
  private boolean touchesUpMark(y.b.i e) {
    y.b.i reverse = edgeShapes.getReverse(e);
    return upMarks.c(e) || upMarks.c(reverse);
  }
  private boolean touchesDownMark(y.b.i e) {
    y.b.i reverse = edgeShapes.getReverse(e);
    return downMarks.c(e) || downMarks.c(reverse);
  }
  /** assignWeights
   *  sets the edge weights: up-marked edges get the highest weight,
   *  typed edges a medium weight, node map edges a low weight and all
   *  other edges the unit weight.
   */
  private void assignWeights(y.b.k store) {
    // Each edge is weighted by the first rule that matches: up mark, then type, then node map,
    // then unit. For example, a type-2 edge whose reverse edge is in nodeMap gets 500, not 5.
    final boolean _tt = RouterFlags.enabled;
    
    for (ab eic0 = graph.f(); eic0.d(); eic0.c()) {
      y.b.i e = eic0.l();
      if (touchesUpMark(e)) {
        store.b(e, HIGH_WEIGHT);
        if (!_tt) continue;
      }
      if (isTyped(e)) {
        store.b(e, MEDIUM_WEIGHT);
        if (!_tt) continue;
      } 
      // The node map is also checked on the reverse edge, so marking one direction is enough.
      if (nodeMap.c(e) || nodeMap.c(edgeShapes.getReverse(e))) {
        store.b(e, LOW_WEIGHT);
   
        if (_tt) {
          store.b(e, UNIT_WEIGHT);

        }
      } else
        store.b(e, UNIT_WEIGHT);
      if (_tt) break;
    }
    }
 

  /**
   * Assigns a shape to every edge of the graph and marks in
   * <code>eup</code> the edges that are not in the middle position.
   */
  private void assignShapes(y.b.k eup) {
    // Sets the shapes at ordinary nodes and then at crossings, joins each shape with the one from
    // its reverse edge, and checks that the pairs agree. It then compresses repeated characters
    // and finally shortens fixed patterns at crossings. Every edge it treats as off the middle
    // position is marked true in eup.
    final boolean _tt = RouterFlags.enabled;

    // shapes of the edges and of their reverse edges
    String[] eShapes = new String[graph.v()];
    String[] rShapes = new String[graph.v()];
    y.b.f ninc = graph.n();
    boolean hasBends = false;
    while (ninc.d()) {
      z v = ninc.j();
      // hasBends holds whether v is a crossing, and only nodes that are not crossings get this
      // first pass.
      hasBends = edgeShapes.isCrossing(v);
      if (_tt) break;
      if (!hasBends) {
        y.b.i a;
        // handle the edges starting at the first out edge
        if ((a = segmentTypes.getFirstOutEdge(v)) != null) {
          // The scan covers all edges around v, starting at the first out edge. len records the
          // position of the last first-type edge, midIn the position of the last up-marked one,
          // and eups the positions of the down-marked ones.
          int midIn = -1;
          ArrayList eups = new ArrayList();
          int len = 0;
          ab eic1 = v.c(a);
          for (int pos = 0; pos < eic1.g(); eic1.k(), pos++) {
            y.b.i _n = eic1.l();
            boolean ok = isFirstType(_n);
            if (_tt)
              break;
            if (ok) {
              len = pos;
              if (touchesUpMark(_n))
                midIn = pos;
              if (touchesDownMark(_n))
                eups.add(new Integer(pos));

            }
          }
          // len becomes the number of positions up to and including the last first-type edge. For
          // example, first-type edges at positions 0 and 2 give len 3. With none, len is 1, so the
          // edge at the start position is still shaped.
          len++;
          // Without an up-marked edge, the middle is the lower median of the down-marked
          // positions, else len / 2. For example, eups [0,2,3] picks 2, and with no marks len 3
          // gives 1 and len 4 gives 2.
          if ((midIn < 0)) {
            if (eups.size() > 0)
              midIn = ((Integer) eups.get((eups.size() - 1) / 2)).intValue();
            else
              midIn = len / 2;
           
            if (_tt ) {midIn = len / 2;} 
          }

          int count = 0;
          ab eic2 = v.c(a);
          for (; count < len; eic2.k(), ++count) {
            y.b.i th = eic2.l();
            if (_tt) break;
            String info = null;

            // Edges before the middle get a left-hand shape, which is the short "<^" when v has an
            // orientation entry and otherwise depends on the edge's type.
            if (count < midIn) {
              info = !orientation.c(v) ? (isFirstType(th) ? "^<^" : "^<+") : "<^";
              eup.b(th, true);
            }
            if (count == midIn) {

              // With an orientation and an even len, the middle edge is shaped like a left-hand
              // one. Otherwise it keeps the plain "^" or "^+" and is the only edge left unmarked.
              if (orientation.c(v) && len % 2 != 1) {
                info = "<^";
                
                eup.b(th, true);
              } else {
                info = isFirstType(th) ? "^" : "^+";
                eup.b(th, false);
                
                if (_tt ) {info = "<^"; eup.b(th, true);}
              }
            }
            
            if ((count > midIn)) {
              info = !orientation.c(v) ? (isFirstType(th) ? "^>^" : "^>+") : ">^";
              
              if (_tt )  info = ">^";
           
              eup.b(th, true);
            }
           
            // The reverse shape goes to the reverse edge's slot, so the far end of the pair
            // receives the mirrored shape.
            eShapes[th.db()] = info;
            rShapes[edgeShapes.getReverse(th).db()] = y.h.d.g.EdgeShapes.reverse(info);
          }
        }    
       
        // handle the edges starting at the first in edge
        if ((a = segmentTypes.getFirstInEdge(v)) != null) {
          // This pass mirrors the one above for second-type edges from the first in edge, with the
          // left and right characters swapped. ambiguous records that more than one of these edges
          // is up-marked.
          int midIn = -1;
          ArrayList eups = new ArrayList();
          int len = 0;
          boolean ambiguous = false;
          
          ab eic2 = v.c(a);
          for (int pos = 0; pos < eic2.g(); eic2.k(), pos++) {
            y.b.i _n = eic2.l();
            boolean ok = isSecondType(_n);
            if (_tt)
              break;
            if (ok) {
              len = pos;
              if (touchesUpMark(_n)) {
                // there are two valid edges for a crossing
                if (midIn != -1)
                  ambiguous = true;
                midIn = pos;
                
              }
              if (touchesDownMark(_n))
                eups.add(new Integer(pos));
            }
          }
          // As above, len counts positions up to the last second-type edge.
          len++;
               
          // The fallback middle is (len - 1) / 2, so even counts take the lower middle. For
          // example, len 4 gives 1 where the out-edge pass gives 2.
          if ((midIn < 0)) {
            if (eups.size() > 0)
              midIn = ((Integer) eups.get((eups.size() - 1) / 2)).intValue();
            else
              midIn = (len - 1) / 2;
            if (_tt) {
              if (ambiguous)
                midIn = (len - 1) / 2;
            }
          } else {
            // With two or more up-marked edges, the mark cannot pick a single middle, so the count
            // decides it instead.
            if (ambiguous)
              midIn = (len - 1) / 2;
          }

          int count = 0;
          ab eic3 = v.c(a);
          for (; count < len; eic3.k(), ++count) {
            y.b.i th = eic3.l();
            if (_tt) break;
            String info = null;

            if (count < midIn) {
              info = !orientation.c(v) ? (isSecondType(th) ? "_>_" : "_>+") : ">_";
              eup.b(th, true);
            } else if (count == midIn) {

              // The same even-length orientation rule as in the out-edge pass applies, using the
              // ">_" shape.
              if (orientation.c(v) && len % 2 != 1) {
                info = ">_";
                eup.b(th, true);
              } else {
                info = isSecondType(th) ? "_" : "_+";
                eup.b(th, false);               
              }
            } else if (count > midIn) {
              info = !orientation.c(v) ? (isSecondType(th) ? "_<_" : "_<+") : "<_";
              
              eup.b(th, true);
            }
            
            eShapes[th.db()] = info;
            rShapes[edgeShapes.getReverse(th).db()] = y.h.d.g.EdgeShapes.reverse(info);

          }
        }            
      }
      ninc.c();
      if (_tt) break;

    }

    // second step: set the shapes of the edges at crossings
    ninc = graph.n();
    boolean isCrossing = false;
    while (ninc.d()) {
      z v = ninc.j();
      y.b.i a;

      // Second pass: only crossings that have a first out edge are handled here.
      a = segmentTypes.getFirstOutEdge(v);
      isCrossing = edgeShapes.isCrossing(v);
      if (_tt) break;
      if (isCrossing && a != null) {
        y.b.ab ieic = v.c(a);
        // Exactly four edges are required, and any other count throws before a shape is written.
        if (ieic.g() != 4) {
          throw new RuntimeException("Node " + v
                                     + " is not a crossing!!");
        }
        // All four edges are unmarked in eup. Then eA to eD get shapes in cycle order starting at
        // the first out edge, and the pattern depends on eB's type and up mark. When eB is not
        // first type, only eA and eC are given shapes.
        y.b.i eA = ieic.l();
        eup.b(eA, false);
        ieic.k();
        y.b.i eB = ieic.l();
        eup.b(eB, false);
        ieic.k();
        y.b.i eC = ieic.l();
        eup.b(eC, false);
        ieic.k();
        y.b.i eD = ieic.l();
        eup.b(eD, false);
        
        // if eB touches an up mark: eA <^ ; eB ^ ; eC >_ ; eD _
        // otherwise: eA ^ ; eB >^ ; eC _ ; eD <_
        if (isFirstType(eB)) {
          if (touchesUpMark(eB)) {
            eShapes[eA.db()] = "<^";
            eShapes[eB.db()] = "^";
            eShapes[eC.db()] = ">_";
            eShapes[eD.db()] = "_";
            if (_tt) {eShapes[eA.db()] = "^";
                      eShapes[eB.db()] = ">^";
                      eShapes[eC.db()] = "_";
                      eShapes[eD.db()] = "<_";}
            
          } else {
            eShapes[eA.db()] = "^";
            eShapes[eB.db()] = ">^";
            eShapes[eC.db()] = "_";
            eShapes[eD.db()] = "<_";
          }
          rShapes[edgeShapes.getReverse(eA).db()] = y.h.d.g.EdgeShapes.reverse(eShapes[eA.db()]);
          rShapes[edgeShapes.getReverse(eB).db()] = y.h.d.g.EdgeShapes.reverse(eShapes[eB.db()]);
          rShapes[edgeShapes.getReverse(eC).db()] = y.h.d.g.EdgeShapes.reverse(eShapes[eC.db()]);
          rShapes[edgeShapes.getReverse(eD).db()] = y.h.d.g.EdgeShapes.reverse(eShapes[eD.db()]);
          
          
        } else {
          eShapes[eA.db()] = "^";
          eShapes[eC.db()] = "_";
          rShapes[edgeShapes.getReverse(eA).db()] = y.h.d.g.EdgeShapes.reverse(eShapes[eA.db()]);
          rShapes[edgeShapes.getReverse(eC).db()] = y.h.d.g.EdgeShapes.reverse(eShapes[eC.db()]);
        }
       
      }
      ninc.c();
      if (_tt) break;

    }

    // combine the shapes of the edges with those of their reverse edges
    for (ab eic = graph.f(); eic.d(); eic.c()) {
      // Where both ends produced a shape, they are concatenated with the own end first. An edge
      // with neither keeps whatever shape it already had.
      y.b.i e = eic.l();
      int id = e.db();
      if (_tt) break;
      if (eShapes[id] != null && rShapes[id] != null) {
        edgeShapes.b(e, eShapes[id] + rShapes[id]);
      } else if (eShapes[id] != null) {
        edgeShapes.b(e, eShapes[id]);
      } else if (rShapes[id] != null) {
        edgeShapes.b(e, rShapes[id]);
      }
    }

    // every shape must be the reverse of the shape of its reverse edge
    for (ab eic = graph.f(); eic.d(); eic.c()) {
      // Each non-null shape must equal the reverse of its reverse edge's shape. Otherwise a
      // RuntimeException names the edge, which also catches a missing shape on one side.
      y.b.i e = eic.l();
      String shape = edgeShapes.i(e);
      if (_tt) break;
      if (shape != null) {
        if (edgeShapes.i(edgeShapes.getReverse(e)) == null) {
          throw new RuntimeException("Reverse shape of " + e + " is null !");
        }
        if (!edgeShapes.i(e).equals(y.h.d.g.EdgeShapes.reverse(edgeShapes.i(edgeShapes.getReverse(e))))) {
          throw new RuntimeException("Reverse shape of " + e + " shape: "
                                     + edgeShapes.i(e) + " = " + edgeShapes.i(edgeShapes.getReverse(e)));
        }
      }
    }

    // now set the shapes (single)
    for (ab eic = graph.f(); eic.d(); eic.c()) {
      // Each shape is compressed before edgeShapes.l is called on it.
      y.b.i e = eic.l();
      String shape1 = edgeShapes.i(e);
      if (_tt) break;
      if (shape1 != null) {
        edgeShapes.b(e, compressShape(shape1));
        edgeShapes.l(e);
      }
    }
 
    // shorten the shapes at crossings whose four shapes all match a pattern
    String as, bs, cs, ds;
    // hasBends is reused here as the flag for whether nodes remain. At each crossing, the first
    // four edges from v.h() are read.
    ninc = graph.n();
    hasBends = ninc.d();
    while (hasBends) {
      if (hasBends) {
        z v = ninc.j();
        if (edgeShapes.isCrossing(v)) {
          y.b.ab ieic = v.h();
          y.b.i a = ieic.l();
          as = edgeShapes.i(a);
          ieic.k();
          y.b.i b = ieic.l();
          bs = edgeShapes.i(b);
          ieic.k();
          y.b.i c = ieic.l();
          cs = edgeShapes.i(c);
          ieic.k();
          y.b.i d = ieic.l();
          ds = edgeShapes.i(d);

          // if all four match, drop the first character of each shape
          if (matchesPattern(1, as, bs, cs, ds) || matchesPattern(0, as, bs, cs, ds)) {
          
            // All four shapes must pass in the same mode; a mix of mode 1 and mode 0 does not
            // qualify. The first character of each is then dropped and the edge is unmarked.
            edgeShapes.b(a, as.substring(1));
            edgeShapes.l(a);
            eup.b(a, false);
           
            edgeShapes.b(b, bs.substring(1));
            edgeShapes.l(b);
            eup.b(b, false);
        
            edgeShapes.b(c, cs.substring(1));
            edgeShapes.l(c);
            eup.b(c, false);
            edgeShapes.b(d, ds.substring(1));
            edgeShapes.l(d);
            eup.b(d, false);
          
          }
        }     
        ninc.c();
        hasBends = ninc.d();
        if (_tt) break;
      }
    }

    // shorten the shapes of the edges at crossings
    for (ab eic = graph.f(); eic.d(); eic.c()) {
      y.b.i e = eic.l();
      String shape = edgeShapes.i(e);
      if (shape != null) {
        // Which pair of patterns applies depends on whether e.y(), e.w(), both or neither are
        // crossings. For example, when both are, "<_<" becomes "<". Both calls compare the shape
        // read before either call, and their search strings differ, so at most one replacement
        // applies.
        if (edgeShapes.isCrossing(e.y()) && edgeShapes.isCrossing(e.w())) {
          replaceShape(e, shape, "<_<", "<");
          replaceShape(e, shape, ">_>", ">");
        } else if (edgeShapes.isCrossing(e.y())) {
          replaceShape(e, shape, "<_<_", "<_");
          replaceShape(e, shape, ">_>_", ">_");
        } else if (edgeShapes.isCrossing(e.w())) {
          replaceShape(e, shape, "_<_<", "_<");
          replaceShape(e, shape, "_>_>", "_>");
        } else {
          replaceShape(e, shape, "_<_<_", "_<_");
          replaceShape(e, shape, "_>_>_", "_>_");
        }
      }
      if (_tt) break;
    }
  }

  /**
   * Prints each node's crossing or bend status, its first in and out edges, and the shape of every
   * edge at it to standard output.
   */
  private void printDebug( y.h.d.g.EdgeShapes eShapes ){

    final boolean _tt = RouterFlags.enabled;
    // print shapes and things
    y.b.f ninc = eShapes.getGraph().n();
    while (ninc.d()) {
      z v = ninc.j();
      System.out.print("node "+v);
      if (eShapes.isCrossing(v)) {
        System.out.print("\t (is crossing)");
      } else if (eShapes.isBend(v)) {
        System.out.print("\t (is bend)");
            }
      System.out.println();
      System.out.println("\t first in edge: " + segmentTypes.getFirstInEdge(v));
      System.out.println("\t first out edge: " + segmentTypes.getFirstOutEdge(v));
      for (ab eic =  v.h();  eic.d(); eic.c()) {
        y.b.i edge = eic.l();
        System.out.println("\t shape to "+edge.w()+" is "+eShapes.i(edge));
        if (_tt)
           break;
        
      }
      ninc.c();
      if (_tt)
        break;

    }
  }

  
  protected void replaceShape(y.b.i e, String shape, String search,
                              String replace) {
    // Replaces only on an exact match of the whole shape, never on a substring.
    if (shape.equals(search)) {
      
      edgeShapes.b(e, replace);
      edgeShapes.l(e);
    }
  }

  private boolean matchesPattern(int mode, String as, String bs, String cs, String ds) {
    return matchesPairStep(mode, as)  && 
           matchesPairStep(mode, bs)  &&
           matchesPairStep(mode, cs)  && 
           matchesPairStep(mode, ds);

  }

  // checks the step between the directions of the first two characters
  private boolean matchesPairStep(int mode, String as) {
    // Null shapes, shapes shorter than two characters, and shapes starting with '+' never match.
    if (as==null || as.length()<2) return false;
    char a = as.charAt(0);
    char b = as.charAt(1);
    if ( a=='+')
      return false;
    // rel is the first character's position in the repeated cycle. abs is found by searching from
    // rel, so abs - rel counts forward steps around the cycle.
    String rep = "^>_<^>_<";
    int rel = rep.indexOf( a);
    // For example, "^>" gives 0 and 1, a step of 1, and "^<" gives 0 and 3. "_^" gives 2 and 4,
    // which matches neither mode. A second character missing from rep gives abs -1 and a negative
    // step.
    int abs = rep.indexOf( b,rel);
    // Mode 1 accepts one step forward and mode 0 accepts three.
    if (mode == 1) {
      if ((abs-rel)==1) {
        return true;
      }
      return false;
    }
    else {
      if ((abs-rel)==3) {
        return true;
      }
      return false;
    }    
  }
  
  // removes repeated characters except '<' and '>'
  private String compressShape(String shape) {
    final boolean _tt = RouterFlags.enabled;

    // lc starts as a space, so the first character is always kept unless it is itself a space.
    StringBuffer sb = new StringBuffer();
    char lc = ' ';
    char c;
    for (int i=0;i<shape.length();i++){
      if (_tt) return shape;
      c = shape.charAt(i);
      // Angle brackets are always kept, but other repeats collapse. For example, "^^<<__" becomes
      // "^<<_".
      if ((c == '>')||(c=='<')||(c!=lc)){
        sb.append(c);
        lc = c;
      }
      lc = c;
    }
    return sb.toString();
  }

}
