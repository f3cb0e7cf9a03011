/*
 * Builds and keeps a rotation system for a graph. reverse pairs every edge with its opposite,
 * successor holds the next out-edge around each node, and faces are traced by always taking the
 * successor of the reverse edge. The constructor pairs the edges, adding missing reverses to the
 * graph, reads the rotation from out-edge order and calls update. splitFace changes the rotation
 * locally and traces only the two new faces, while update retraces everything. faceOf and faces
 * are current only after one of the two has run following a rotation change.
 */
package y.layout.planar;

import java.util.ArrayList;
import java.util.HashMap;

import y.algo.GraphConnectivity;
import y.b.ArrayCursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.NodeCursor;

/**
 * Combinatorial embedding of a graph in the plane. Every edge has a reverse edge in the graph, and
 * the edges leaving a node have a cyclic order, read counterclockwise. The edge after u->v on its
 * face is the successor of v->u around v, so a face lies to the right of its edges: inner faces run
 * clockwise, the outer face counterclockwise.
 */
public class PlanarEmbedding {
  private final Graph graph;
  /**
   * Stores both directions of each pair, so its size is the number of paired edges.
   */
  private final HashMap reverse = new HashMap();
  /**
   * Cyclic per node: following successor from an out-edge returns to it after as many steps as the
   * node has out-edges.
   */
  private final HashMap successor = new HashMap();
  private final HashMap faceOf = new HashMap();
  private final ArrayList faces = new ArrayList();
  private Face outerFace;

  /**
   * Embeds the graph. An edge is paired with an opposite edge not yet paired, or gets a new reverse
   * edge. The cyclic order at a node is the order of its out-edges in the graph after that.
   */
  public PlanarEmbedding(Graph graph) {
    this.graph = graph;
    for (EdgeCursor ec = graph.edges(); ec.isValid(); ec.next()) {
      Edge edge = ec.edge();
      // Skips edges already paired as another edge's opposite, so each pair is handled once.
      if (reverse.containsKey(edge)) continue;
      Edge opposite = null;
      // Takes the first unpaired out-edge of the target that leads back. other != edge keeps a
      // self-loop from pairing with itself, and with two parallel copies each direction finds its
      // own partner.
      for (EdgeCursor oc = edge.target().outEdges(); oc.isValid() && opposite == null; oc.next()) {
        Edge other = oc.edge();
        if (other.target() == edge.source() && other != edge && !reverse.containsKey(other)) opposite = other;
      }
      if (opposite == null) {
        // No partner: a new reverse edge is created and both directions are entered in reverse.
        createReverseEdge(edge);
      } else {
        reverse.put(edge, opposite);
        reverse.put(opposite, edge);
      }
    }
    for (NodeCursor nc = graph.nodes(); nc.isValid(); nc.next()) {
      EdgeCursor ec = nc.node().outEdges();
      // Counting to ec.size() visits each out-edge once; cyclicNext wraps around, so the last
      // edge's successor is the first.
      for (int n = 0; n < ec.size(); n++) {
        Edge edge = ec.edge();
        ec.cyclicNext();
        successor.put(edge, ec.edge());
      }
    }
    // Faces can be traced only once every edge has both a reverse and a successor.
    update();
  }

  public Graph getGraph() {
    return graph;
  }

  /** Cursor over all faces. */
  public FaceCursor faces() {
    return new Faces(faces.toArray());
  }

  /** The outer face; until one is set, the first face traced. */
  public Face getOuterFace() {
    return outerFace;
  }

  public void setOuterFace(Face face) {
    outerFace = face;
  }

  /** The reverse edge of the edge. */
  public Edge getReverse(Edge edge) {
    return (Edge) reverse.get(edge);
  }

  /** The face to whose border the edge belongs. */
  public Face getFace(Edge edge) {
    return (Face) faceOf.get(edge);
  }

  /** Adds the reverse edge of a new edge to the graph; splitFace places both. */
  public Edge createReverseEdge(Edge edge) {
    Edge back = graph.createEdge(edge.target(), edge.source());
    reverse.put(edge, back);
    reverse.put(back, edge);
    return back;
  }

  /**
   * Splits the face by an edge between the targets of two of its border edges. Of the edge and its
   * reverse, the one leaving the target of border1 follows border1 on its face, the other follows
   * border2. Returns the two new faces, that of border1 first; the caller sets the outer face again
   * if it split it.
   */
  public Face[] splitFace(Face face, Edge edge, Edge border1, Edge border2) {
    if (getFace(border1) != face || getFace(border2) != face)
      throw new IllegalArgumentException("border edges not on the face");
    // edge may come in either direction; first is the one starting where border1 ends. If edge
    // touches neither end, first is still its reverse, so the caller must pass an edge between the
    // two targets.
    Edge first = edge.source() == border1.target() ? edge : getReverse(edge);
    Edge second = getReverse(first);
    // After the two insertions the walk goes border1 -> first -> the edge that used to follow
    // border2, and border2 -> second -> the edge that used to follow border1, so the old cycle
    // falls into two. The two new edges must not already be in any cyclic order.
    insertAfter(getReverse(border1), first);
    insertAfter(getReverse(border2), second);
    // Only the old Face object is dropped; the two traces overwrite faceOf for all of its border
    // edges, since together they cover them.
    faces.remove(face);
    return new Face[] {trace(first), trace(second)};
  }

  /** Traces all faces again from the cyclic orders; the outer face becomes the face of its first edge. */
  public void update() {
    // The Face objects are all rebuilt, so the outer face is remembered by its first border edge
    // and that edge's new face becomes the outer one.
    Edge outerEdge = outerFace == null ? null : (Edge) outerFace.border.get(0);
    faces.clear();
    faceOf.clear();
    for (EdgeCursor ec = graph.edges(); ec.isValid(); ec.next()) {
      // Each edge lies on exactly one face, so edges already seen are skipped and every face is
      // traced once, from its first edge in graph order.
      if (!faceOf.containsKey(ec.edge())) trace(ec.edge());
    }
    // An edge that no longer has a face here makes getFace, and so the outer face, null.
    if (outerEdge != null) outerFace = getFace(outerEdge);
    else if (!faces.isEmpty()) outerFace = (Face) faces.get(0);
  }

  /** Whether the faces satisfy Euler's formula, each component with edges counting two. */
  public boolean isPlanar() {
    // Each component with edges satisfies V - E + F = 2. A node with o() == 0 has no traced face
    // and adds only 1, so the right side is twice the component count less those nodes. Example: a
    // triangle stored as six directed edges has 3 nodes, 3 undirected edges and 2 faces, and 3 - 3
    // + 2 = 2.
    int isolated = 0;
    for (NodeCursor nc = graph.nodes(); nc.isValid(); nc.next()) {
      if (nc.node().o() == 0) isolated++;
    }
    return reverse.size() == graph.j()
        && graph.g() - graph.j() / 2 + faces.size() == 2 * GraphConnectivity.componentCount(graph) - isolated;
  }

  private void insertAfter(Edge previous, Edge edge) {
    // Splices edge into the cyclic order directly after previous; edge must not already be in that
    // order.
    successor.put(edge, successor.get(previous));
    successor.put(previous, edge);
  }

  private Face trace(Edge start) {
    ArrayList border = new ArrayList();
    Face face = new Face(border);
    Edge edge = start;
    do {
      border.add(edge);
      faceOf.put(edge, face);
      // Goes back along the reverse and takes the next out-edge around the current edge's target.
      // A missing entry means the reverse was never placed by the constructor or by splitFace.
      edge = (Edge) successor.get(getReverse(edge));
      if (edge == null) throw new IllegalStateException("edge not placed in the cyclic order");
    } while (edge != start);
    faces.add(face);
    return face;
  }

  /** Cursor over a snapshot of faces. */
  private static class Faces extends ArrayCursor implements FaceCursor {
    Faces(Object[] faces) {
      super(faces);
    }

    public boolean isValid() {
      return d();
    }

    public void next() {
      c();
    }

    public Face face() {
      return (Face) e();
    }
  }
}
