package layout.simplex;

/** The default settings of the orthogonal layout builder. */
public class DefaultBuilderSettings implements BuilderSettings {
}
