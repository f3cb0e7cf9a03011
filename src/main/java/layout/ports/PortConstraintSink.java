package layout.ports;

import y.b.i;
import y.h.mb;

/** Receives the port constraint chosen for each edge end. */
public interface PortConstraintSink {
  /** The constraint chosen for the source (atSource) or target end of the edge. */
  void b(i edge, boolean atSource, mb constraint);
}
