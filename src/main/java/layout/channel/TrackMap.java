/*
 * Maps each edge to its track, and adding a second track for the same edge replaces the first. The
 * changed flag starts false and only changes when a caller sets it.
 */
package layout.channel;

import java.util.HashMap;

import y.base.Edge;

/** The track of each edge, and whether routing changed the tracks. */
public class TrackMap {
  private final HashMap tracks = new HashMap();
  private boolean changed;

  /** Adds the track under its edge. */
  public void add(Track track) {
    tracks.put(track.getEdge(), track);
  }

  /** The track of the edge, or null. */
  public Track getTrack(Edge edge) {
    return (Track) tracks.get(edge);
  }

  /** Whether routing inserted segments into the tracks. */
  public boolean isChanged() {
    return changed;
  }

  public void setChanged(boolean changed) {
    this.changed = changed;
  }
}
