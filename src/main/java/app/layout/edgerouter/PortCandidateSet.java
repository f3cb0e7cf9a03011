/*
 * Entries keep their insertion order. Each Allocator keeps its own use counts, so a fresh
 * allocator starts every entry at 0, and several allocators on one set do not see each other's
 * uses.
 */
package app.layout.edgerouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import y.b.i;

/** The port candidates of a node, each with how many edge ends may use it; registered per node under KEY. */
public class PortCandidateSet {
  /** Node to its candidate set. */
  public static final Object KEY = "PortCandidateSet";

  private final ArrayList entries = new ArrayList();

  /** A candidate of the set and how many edge ends may use it. */
  public interface Entry {
    /** How many edge ends may use the candidate. */
    int getUseCount();

    /** The candidate. */
    n_2 getCandidate();
  }

  /** Adds the candidate; useCount edge ends may use it. */
  public void add(n_2 candidate, int useCount) {
    entries.add(new ListedEntry(candidate, useCount));
  }

  /** The entries (PortCandidateSet.Entry) in the order they were added. */
  public Iterator iterator() {
    return entries.iterator();
  }

  /** A new allocator that hands the entries out to edge ends. */
  public Allocator allocator() {
    return new Allocator();
  }

  /** Hands entries to edge ends and counts their uses. */
  public class Allocator {
    /**
     * Keyed by entry; ListedEntry does not override equals or hashCode, so counts are kept per
     * entry object.
     */
    private final HashMap used = new HashMap();

    /**
     * The entry for the edge end: the cheapest on the side (a mask of side codes) with uses left, else the
     * cheapest on the side, else the cheapest with uses left, else the first; null when the set is empty.
     */
    public Entry allocate(i edge, boolean atSource, int side) {
      Entry entry = cheapest(side, true);
      if (entry == null) entry = cheapest(side, false);
      // -1 has every bit set, so any candidate whose side is nonzero matches.
      if (entry == null) entry = cheapest(-1, true);
      // A candidate with side 0 matches no mask and can only be returned here, as the first entry.
      if (entry == null && !entries.isEmpty()) entry = (Entry) entries.get(0);
      // Counts grow on fallback too, so a use count can be exceeded. Example: with A (cost 2) and
      // B (cost 1), both on side 1 with one use each, side 1 gets B, then A, then B again.
      if (entry != null) used.put(entry, Integer.valueOf(uses(entry) + 1));
      return entry;
    }

    private int uses(Entry entry) {
      Integer count = (Integer) used.get(entry);
      return count == null ? 0 : count.intValue();
    }

    private Entry cheapest(int side, boolean withUsesLeft) {
      Entry best = null;
      for (int n = 0; n < entries.size(); n++) {
        Entry entry = (Entry) entries.get(n);
        if (!entry.getCandidate().b(side) || withUsesLeft && uses(entry) >= entry.getUseCount()) continue;
        // Strict less-than keeps the earliest added entry among equal costs.
        if (best == null || entry.getCandidate().g() < best.getCandidate().g()) best = entry;
      }
      return best;
    }
  }

  private static class ListedEntry implements Entry {
    private final n_2 candidate;
    private final int useCount;

    ListedEntry(n_2 candidate, int useCount) {
      this.candidate = candidate;
      this.useCount = useCount;
    }

    public int getUseCount() {
      return useCount;
    }

    public n_2 getCandidate() {
      return candidate;
    }
  }
}
