/*
 * Keeps a shape string and the reverse edge for each edge, and keeps the two in step: l writes the
 * reversed shape onto the reverse edge. The constructor copies the reverse pairs from the
 * embedding. split adds pieces and bend dummies and records them in splits. applyDrawnShapes
 * writes a builder's output back, joinSplitShapes folds piece shapes into their split edges, and
 * removeSplits deletes pieces and dummies. joinSplitShapes must come before removeSplits, which
 * drops the piece shapes and clears the record.
 */
package y.h.d.g;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import y.b.e;
import y.b.i;
import y.b.k;
import y.b.z;
import y.base.EdgeCursor;
import y.layout.planar.PlanarEmbedding;

/**
 * Edge shapes of a bidirected graph. The shape of an edge is read from its source: a string over the
 * steps ^ > _ < (up, right, down, left) and + (a step whose direction is left open); the shape of the
 * reverse edge is the reverse string. Nodes may be crossing dummies (where two edges cross) or bend
 * dummies (made by {@link #split(i)} for a layout builder, and removed again by {@link #removeSplits()}).
 */
public class EdgeShapes {
  /**
   * A step's index here is its direction in clockwise quarter turns from up: ^ is 0, > is 1. turn
   * adds quarters modulo 4.
   */
  static final String DIRECTIONS = "^>_<";

  private final e graph;
  private final HashMap shapes = new HashMap();
  /**
   * Holds both directions of each pair, so getReverse works from either edge.
   */
  private final HashMap reverse = new HashMap();
  private final HashSet crossings = new HashSet();
  /**
   * Filled only by split; removeSplits empties it again as it deletes the dummies.
   */
  private final HashSet bends = new HashSet();
  private final y.h.n.EdgeAddedNotifier notifier = new y.h.n.EdgeAddedNotifier();
  // per split edge: {edge, pieces in order from its source}
  private final ArrayList splits = new ArrayList();

  /** Shapes, none set yet, for the graph of the embedding; the reverse of an edge is that of the embedding. */
  public EdgeShapes(PlanarEmbedding embedding) {
    // Reverse pairs are read once here; edges added to the graph later have none unless split
    // registers them.
    graph = embedding.getGraph();
    for (EdgeCursor ec = embedding.getGraph().edges(); ec.isValid(); ec.next()) {
      reverse.put(ec.edge(), embedding.getReverse(ec.edge()));
    }
  }

  /** The graph. */
  public e getGraph() {
    return graph;
  }

  /** The notifier that tells of the edges {@link #split(i)} adds. */
  public y.h.n.EdgeAddedNotifier getNotifier() {
    return notifier;
  }

  /** The shape of the edge, or null. */
  public String i(i edge) {
    return (String) shapes.get(edge);
  }

  /** Sets the shape of the edge. */
  public void b(i edge, String shape) {
    // The reverse edge is left alone; l brings it in step.
    shapes.put(edge, shape);
  }

  /** The reverse edge. */
  public i getReverse(i edge) {
    return (i) reverse.get(edge);
  }

  /** Whether the node is a crossing dummy. */
  public boolean isCrossing(z node) {
    return crossings.contains(node);
  }

  /** Whether the node is a bend dummy. */
  public boolean isBend(z node) {
    return bends.contains(node);
  }

  /** Makes the node a crossing dummy. */
  public void markCrossing(z node) {
    crossings.add(node);
  }

  /** Gives the reverse edge the reverse of the edge's shape. */
  public void l(i edge) {
    String shape = i(edge);
    // With no shape set, the reverse edge's shape becomes null too.
    b(getReverse(edge), shape == null ? null : reverse(shape));
  }

  /** The shape read from the other end: the steps in reverse order, each turned around; + stays. */
  public static String reverse(String shape) {
    StringBuffer result = new StringBuffer(shape.length());
    for (int n = shape.length() - 1; n >= 0; n--) {
      // Turning by two quarters gives the opposite step. Example: ">>^" becomes "_<<", and '+'
      // passes through unturned.
      result.append(turn(shape.charAt(n), 2));
    }
    return result.toString();
  }

  /** The step turned clockwise by the quarters; + stays. */
  private static char turn(char step, int quarters) {
    int d = DIRECTIONS.indexOf(step);
    // Characters outside DIRECTIONS return as they are. Example: '<' (3) turned by 1 gives index
    // 0, '^'.
    return d < 0 ? step : DIRECTIONS.charAt((d + quarters) % 4);
  }

  /** The directed steps of the shape, without +. */
  public static String steps(String shape) {
    StringBuffer result = new StringBuffer(shape.length());
    for (int n = 0; n < shape.length(); n++) {
      // Example: "^+>" gives "^>".
      if (shape.charAt(n) != '+') result.append(shape.charAt(n));
    }
    return result.toString();
  }

  /**
   * Splits the edge and its reverse edge into one piece per step, with a bend dummy between each two
   * steps; a piece has its step as shape. The edge and its reverse stay in the graph. Listeners hear of
   * each new edge with the edge it is a part of. Returns the pieces of the edge, from its source on.
   */
  public ArrayList split(i edge) {
    // The edge needs a shape, since a null shape fails in steps. Example: "^>_" gives three pieces
    // and two bend dummies.
    String steps = steps(i(edge));
    i back = getReverse(edge);
    ArrayList pieces = new ArrayList();
    z from = edge.y();
    for (int n = 0; n < steps.length(); n++) {
      // Only the last piece ends at the edge's own target; each earlier piece ends at a new node
      // from graph.h(), which is recorded as a bend dummy.
      z to = edge.w();
      if (n + 1 < steps.length()) {
        to = graph.h();
        bends.add(to);
      }
      i piece = graph.b(from, to);
      i pieceBack = graph.b(to, from);
      // Each piece gets its own back piece, registered both ways so that getReverse and l work on
      // pieces.
      reverse.put(piece, pieceBack);
      reverse.put(pieceBack, piece);
      b(piece, steps.substring(n, n + 1));
      // The back piece gets the opposite one-step shape.
      l(piece);
      notifier.edgeAdded(piece, edge);
      // Back pieces are reported with the reverse edge as model, forward pieces with the edge.
      notifier.edgeAdded(pieceBack, back);
      pieces.add(piece);
      from = to;
    }
    // joinSplitShapes and removeSplits read this record. An edge split twice is recorded twice.
    splits.add(new Object[] {edge, pieces});
    return pieces;
  }

  /**
   * Applies a builder's output: every edge with a shape in out gets that shape, turned as the mode
   * says for the reference edge.
   */
  public void applyDrawnShapes(k out, i reference, ShapeMode mode) {
    // The turns are fixed before the loop, which may overwrite the reference edge's shape.
    // Example: shape "^>" drawn as ">_" gives 3 turns, so a drawn '>' becomes '^'.
    int turns = mode.quarterTurns(i(reference), (String) out.e(reference));
    for (y.b.ab ec = graph.f(); ec.d(); ec.c()) {
      String drawn = (String) out.e(ec.l());
      if (drawn == null) continue;
      StringBuffer shape = new StringBuffer(drawn.length());
      for (int n = 0; n < drawn.length(); n++) shape.append(turn(drawn.charAt(n), turns));
      // Only this edge is written; its reverse changes only if out holds a shape for it too.
      b(ec.l(), shape.toString());
    }
  }

  /** Gives every split edge, and its reverse, the shapes of its pieces joined. */
  public void joinSplitShapes() {
    for (int n = 0; n < splits.size(); n++) {
      Object[] split = (Object[]) splits.get(n);
      ArrayList pieces = (ArrayList) split[1];
      StringBuffer shape = new StringBuffer();
      for (int p = 0; p < pieces.size(); p++) shape.append(i((i) pieces.get(p)));
      b((i) split[0], shape.toString());
      // Gives the reverse edge the joined shape reversed.
      l((i) split[0]);
    }
  }

  /** Removes the bend dummies with the pieces of the split edges. */
  public void removeSplits() {
    for (int n = 0; n < splits.size(); n++) {
      ArrayList pieces = (ArrayList) ((Object[]) splits.get(n))[1];
      for (int p = 0; p < pieces.size(); p++) {
        i piece = (i) pieces.get(p);
        i back = getReverse(piece);
        // Map entries of each piece and its back piece are dropped before the graph removes both
        // edges.
        shapes.remove(piece);
        shapes.remove(back);
        reverse.remove(piece);
        reverse.remove(back);
        graph.i(piece);
        graph.i(back);
      }
      // Dummies are removed only after all pieces are gone. The last piece's end is the original
      // target, which is not in bends, so it stays.
      for (int p = 0; p < pieces.size(); p++) {
        z end = ((i) pieces.get(p)).w();
        if (bends.remove(end)) graph.c(end);
      }
    }
    // Clearing makes a second call do nothing; the split edges stay, with their joined shapes.
    splits.clear();
  }
}
