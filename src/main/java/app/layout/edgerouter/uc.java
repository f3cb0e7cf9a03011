package app.layout.edgerouter;

/** Layout graph of this package; every coordinate member is that of y.h.uc. */
public abstract class uc extends y.h.uc {
}
