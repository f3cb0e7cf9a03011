package y.i.c;

/** Marks an object that lives on a node realizer, such as a node port. */
public interface j {
}
