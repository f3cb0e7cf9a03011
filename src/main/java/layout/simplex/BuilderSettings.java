package layout.simplex;

/** Settings of the orthogonal layout builder that ShapeRouter hands them to. */
public interface BuilderSettings {
}
