package y.base;

import y.b.h;

/** Cursor over objects with the readable members. */
public interface ObjectCursor extends h {
  boolean ok();

  void next();

  Object current();
}
