package y.base;

/** Cursor over objects, under the name views use. */
public interface ObjectCursor extends YCursor {
}
