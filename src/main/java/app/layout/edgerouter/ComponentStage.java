/*
 * After the core has run, the nodes are grouped into connected parts. Each part is moved so that
 * its box starts at the first part's top and at a running x, which advances by the part's width
 * plus distance.
 */
package app.layout.edgerouter;

import java.util.ArrayList;
import java.util.HashMap;

import y.b.ab;
import y.b.f;
import y.b.z;
import y.j.l;

/**
 * Component stage: runs its core, then puts the connected parts of the drawing side by side from left to
 * right in the order of their first nodes, their tops aligned and the minimum distance between them.
 */
public class ComponentStage extends gc {
  private int distance = 20;

  /** Sets the minimum distance between two parts. */
  public void xe(int distance) {
    this.distance = distance;
  }

  public void i(uc graph) {
    gd(graph);
    ArrayList parts = parts(graph);
    double x = 0, top = 0;
    for (int index = 0; index < parts.size(); index++) {
      ArrayList part = (ArrayList) parts.get(index);
      // Each part holds at least its first node, so bounds never returns null here; it covers node
      // boxes and bends.
      l box = LayoutTranslator.bounds(graph, part);
      // Example: a first box at x 10 with width 100 stays put, and with distance 20 the next part
      // starts at x 130.
      if (index == 0) {
        x = box.sd();
        top = box.td();
      }
      LayoutTranslator.translate(graph, part, x - box.sd(), top - box.td());
      x += box.pd() + distance;
    }
  }

  public boolean h(uc graph) {
    return fd(graph);
  }

  /** The nodes of each connected part, breadth first from the first node of the part. */
  private static ArrayList parts(uc graph) {
    HashMap seen = new HashMap();
    ArrayList parts = new ArrayList();
    for (f c = graph.n(); c.d(); c.c()) {
      if (seen.containsKey(c.j())) continue;
      ArrayList part = new ArrayList();
      part.add(c.j());
      seen.put(c.j(), part);
      // part doubles as the breadth-first queue: index walks it while neighbours not yet in seen
      // are appended to it.
      for (int index = 0; index < part.size(); index++) {
        for (ab edges = ((z) part.get(index)).j(); edges.d(); edges.c()) {
          z other = edges.l().e((z) part.get(index));
          if (seen.containsKey(other)) continue;
          seen.put(other, part);
          part.add(other);
        }
      }
      parts.add(part);
    }
    return parts;
  }
}
