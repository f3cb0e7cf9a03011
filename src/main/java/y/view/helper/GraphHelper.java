package y.view.helper;

/** Helper object that a view keeps on behalf of its host program. */
public interface GraphHelper {
}
