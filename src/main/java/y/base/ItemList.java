package y.base;

/** General list of objects under the name some callers use. */
public class ItemList extends NodeQueue {
}
