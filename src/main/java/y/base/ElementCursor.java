package y.base;

/** Cursor over the elements of a list, under the name label code uses. */
public interface ElementCursor extends ObjectCursor {
}
