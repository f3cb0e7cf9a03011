package app.layout.edgerouter;

/** The translator stage under its readable name. */
public class LayoutTranslator extends r_2 {
}
