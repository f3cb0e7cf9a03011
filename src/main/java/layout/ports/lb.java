package layout.ports;

/** Monitor of a port-assignment run, handed through by the caller; the port placer itself reads nothing from it. */
public interface lb {
}
